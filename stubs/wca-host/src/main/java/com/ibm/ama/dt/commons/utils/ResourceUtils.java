// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.ama.dt.commons.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.FileLocator;

public class ResourceUtils {
    /** A platform:/plugin/... URL as a file: URL whose path may hold spaces (URI-encoded). */
    public static URL convertAndSanitizePluginURLPath(String platformUrl) throws IOException {
        URL fileUrl = FileLocator.toFileURL(new URL(platformUrl));
        return new File(fileUrl.getPath()).toURI().toURL();
    }

    public static String readFile(File file) throws IOException {
        return Files.readString(file.toPath(), StandardCharsets.UTF_8);
    }
}
