// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types.metadata;

import java.util.ArrayList;
import java.util.List;

public class Core {
    /** The file paths, or the project name, that the request is about. */
    private final List<String> files = new ArrayList<>();

    public List<String> getFiles() {
        return files;
    }
}
