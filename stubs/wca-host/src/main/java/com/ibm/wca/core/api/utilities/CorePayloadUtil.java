// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.utilities;

import org.eclipse.core.runtime.IPath;

/**
 * The texts with which a chat request names an action on a piece of code.
 */
public class CorePayloadUtil {
    /** Example: ("unit-test", "/w/A.java:4:4-9:5", "add") gives "/unit-test add @/w/A.java:4:4-9:5". */
    public static String constructActionString(String action, String locationId, String name) {
        return "/" + action + " " + name + " @" + locationId;
    }

    /** A file and a range in it: path:lineStart:colStart-lineEnd:colEnd (as the caller counts them). */
    public static String constructLocationId(IPath path, int lineStart, int colStart, int lineEnd, int colEnd) {
        return path.toString() + ":" + lineStart + ":" + colStart + "-" + lineEnd + ":" + colEnd;
    }
}
