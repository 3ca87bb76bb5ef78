package com.ibm.wca.common.util;

/**
 * Collection of utility functions to handle URIs and such.
 *
 * <p>URI conforms to RFC 2396.<br>
 * 
 * Expands system id and returns the system id.  If the system id
 * is a relative URI, expand the URI.  If the system id is an absolute
 * URI, return the system id.
 */

public class URIUtils
{
	static boolean debug = false;
	
	public static String expandSystemId(String systemId)
	{
		return expandSystemId(systemId, null);
	}
    
	/**
	 * Expand system id and return the system id.  If the system id
	 * is a relative URI, expand the URI.  If the system id is an absolute
	 * URI, return the system id.
	 *
	 * @param systemId the system id as defined in REC-xml-19980210.
	 * @param baseId the base id as defined in URI RFC
	 * @return the expanded system id as an URI string refer to RFC 2396.
	 */
	public static String expandSystemId(String systemId, String baseId)
	{
		//
		// check for bad parameters id
		//
		String G_NULL_STR = "";
		boolean absFlag = false;
		String id = systemId;
		// A null or empty id is returned unchanged.
		if((id == null) || (id.length() == 0)) 
			return systemId;
        
		//
		// if id already absolute
		//
		try 
		{
			// An id that already parses as a URI with a scheme is returned as given, with no
			// expansion.
			com.ibm.wcm.apache.xerces.utils.URI tempUri
			= new com.ibm.wcm.apache.xerces.utils.URI(id);
			if(tempUri != null)
				return systemId;
		}
		catch(com.ibm.wcm.apache.xerces.utils.URI.MalformedURIException e) 
		{
		}

		// The drive-letter check runs before fixURI because fixURI prepends "/", after which the
		// second character is no longer ':'.
		absFlag = isAbsoluteFile(id);
		id = fixURI(id);
		//
		// if id relative
		//
		com.ibm.wcm.apache.xerces.utils.URI   expandedUri = null;
		com.ibm.wcm.apache.xerces.utils.URI   baseUri = null;
		try 
		{ 
			if(absFlag) 
			{
				if(debug)
					System.err.println("expanded by absFlag");
				// For example, "C:\data\a.xml" becomes the file-scheme path "/C:/data/a.xml".
				expandedUri = new com.ibm.wcm.apache.xerces.utils.URI("file", G_NULL_STR, id, null, null);
			}
			else 
			{
				if(baseId == null) 
				{
					G_NULL_STR = "";
					try 
					{
						// Without a base, relative ids resolve against user.dir. If the property
						// cannot be read, the base falls back to "/".
						G_NULL_STR = fixURI( System.getProperty("user.dir") );
					}
					catch(SecurityException e) 
					{
					}
					// The trailing slash keeps the last directory during resolution. With base
					// "/work/", "a.xml" resolves to "/work/a.xml", not "/a.xml".
					if(!G_NULL_STR.endsWith("/"))
						G_NULL_STR += "/";
					baseUri = new com.ibm.wcm.apache.xerces.utils.URI("file", "", G_NULL_STR, null, null);
				}
				else 
				{
					baseUri = new com.ibm.wcm.apache.xerces.utils.URI(baseId);
				}
				expandedUri = new com.ibm.wcm.apache.xerces.utils.URI(baseUri, id);
			}
		}
		catch(Exception e) 
		{
		}
        
		// Any failure while building the URI falls back to returning the original id.
		if(expandedUri == null)
			return systemId;
		return expandedUri.toString();
	}
    
	// Breaks apart a path and rejoins it as a URI
	private static String fixURI( String str ) 
	{
		// handle platform dependent strings
		str = str.replace(java.io.File.separatorChar, '/');    
		// Windows fix
		if (str.length() >= 2 &&
		str.charAt(1) == ':') 
		{
			char ch = Character.toUpperCase(str.charAt(0));
			if (ch >= 'A' && ch <= 'Z') 
			{
				str = "/" + str;
			}
		}        
		return str;
	}
        
	//
	// determine if a file is absolute or relative
	//
	private static boolean isAbsoluteFile(String str)
	{
		boolean absFlag = false;
		// Windows fix
		if (str.length() >= 2 &&
		str.charAt(1) == ':') 
		{
			char ch = Character.toUpperCase(str.charAt(0));
			if (ch >= 'A' && ch <= 'Z') 
			{
				absFlag = true;
			}
		}        
		return absFlag;
	}
    
    public static void enableDebug(boolean enableFlag) 
    {
        debug = enableFlag;
    }
}
