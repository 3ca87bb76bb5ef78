package com.ibm.wca.common.util;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads an image named by com.ibm.wca.common.ui.ImageResource: first from the class path, under
 * com/ibm/wca/common/ui/images/, then as a file path. A missing image gives null.
 */
public class ImageLoader
{
	public static final String IMAGE_PATH = "/com/ibm/wca/common/ui/images/";

	public static ImageIcon loadIcon(String anImageName)
	{
		if (anImageName == null || anImageName.length() == 0)
			return null;
		URL aURL = ImageLoader.class.getResource(IMAGE_PATH + anImageName);
		if (aURL != null)
			return new ImageIcon(aURL);
		if (new File(anImageName).isFile())
			return new ImageIcon(anImageName);
		return null;
	}
}
