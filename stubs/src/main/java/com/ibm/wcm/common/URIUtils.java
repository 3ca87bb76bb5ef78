package com.ibm.wcm.common;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/*
 * Stand-in for the host product's common class of this name (com.ibm.wcm.common, not served by
 * any registry): only the members the tools call, written from their callers.
 */
public class URIUtils
{
    /**
     * A URI with a scheme comes back unchanged; any other id is a file path or relative reference,
     * resolved against the current directory to an absolute file: URI.
     */
    public static String expandSystemId(String systemId)
    {
        if (systemId == null || systemId.length() == 0)
            return systemId;
        File dir = new File(System.getProperty("user.dir"));
        try
        {
            URI uri = new URI(systemId);
            String scheme = uri.getScheme();
            if (scheme != null && scheme.length() > 1)
                return systemId;
            if (scheme == null)
                return dir.toURI().resolve(uri).toString();
        }
        catch (URISyntaxException e)
        {
            // not a URI reference: a plain path
        }
        File file = new File(systemId);
        if (!file.isAbsolute())
            file = new File(dir, systemId);
        return file.toURI().toString();
    }

    /** Escapes what a URI path may not hold (spaces, '%', non-ASCII and the like). */
    public static String encode(String path)
    {
        if (path == null)
            return null;
        try
        {
            return new URI(null, null, path.replace(File.separatorChar, '/'), null).getRawPath();
        }
        catch (URISyntaxException e)
        {
            return path;
        }
    }
}
