package com.ibm.wca.common.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files with any of a list of extensions (without the dot, any case).
 */
public class MultiFileFilter extends FileFilter {

    private String[] theExtensions;
    private String theDescription;

    public MultiFileFilter(String[] anExtensions, String aDescription) {
        theExtensions = anExtensions;
        theDescription = aDescription;
    }

    public boolean accept(File aFile) {
        if (aFile.isDirectory())
            return true;
        String aName = aFile.getName().toLowerCase();
        for (int i = 0; i < theExtensions.length; i++) {
            if (aName.endsWith("." + theExtensions[i].toLowerCase()))
                return true;
        }
        return false;
    }

    public String getDescription() {
        return theDescription;
    }
}
