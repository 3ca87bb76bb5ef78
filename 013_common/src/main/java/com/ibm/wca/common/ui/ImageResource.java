package com.ibm.wca.common.ui;

import com.ibm.wca.common.util.ResourceManager;

/**
 * Maps an image key, such as tree.element, to the image's file name (bundle
 * com.ibm.wca.common.ui.images); ImageLoader loads that name.
 */
public class ImageResource {

    private static final ResourceManager r = new ResourceManager("com.ibm.wca.common.ui.images");

    public static String getName(String aKey) {
        return r.getMessage(aKey);
    }
}
