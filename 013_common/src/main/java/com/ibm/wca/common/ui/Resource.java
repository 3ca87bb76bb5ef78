package com.ibm.wca.common.ui;

import com.ibm.wca.common.util.ResourceManager;

/**
 * The texts of the common.ui and common.xml classes (bundle com.ibm.wca.common.ui.common). A
 * missing key comes back as the same String object.
 */
public class Resource {

    private static final ResourceManager r = new ResourceManager("com.ibm.wca.common.ui.common");

    public static String getMessage(String aKey) {
        return r.getMessage(aKey);
    }

    public static String getMessage(String aKey, Object[] args) {
        return r.getMessage(aKey, args);
    }
}
