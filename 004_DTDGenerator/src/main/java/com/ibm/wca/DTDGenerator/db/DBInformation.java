package com.ibm.wca.DTDGenerator.db;

import java.io.FileInputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This class builds information on the database to be used.  This can be 
 * set by customizing the DBConnectionCustomizer.properties file or by using a 
 * customized file.
 */

public class DBInformation {
	// the customized message bundle file
	private String theCustomizedPropertyFileName = "com.ibm.wca.DTDGenerator.db.DBConnectionCustomizer";
	// the customized message bundle 
	private PropertyResourceBundle theCustomizedBundle = null;	
	
	//database information
	private String theDBVendorName = null;
	/**
	 * Vendor, driver and URL have no public setter; they come only from the customized bundle.
	 */
	private String theDBDriverName = null;
	private String theDBURL = null;
	private String theDBName = null;
	private String theDBUserName = null;
	private String theDBPassword = null;
	private String theDBSchemaName = null;
	
	/**
	 * Method DBInformation
	 * @param aCustomizedProperty
	 * @exception Exception
	 */
	public DBInformation(String aCustomizedProperty) throws Exception {
	   // A null argument keeps the default bundle name.
	   if (aCustomizedProperty != null){
		   this.setCustomizedPropertyFileName(aCustomizedProperty);
	   } 
	   // Values are read once here. The public setters may override the name, user, password and
	   // schema afterwards.
	   init();	  	  
	}

   /**
    * Method setDBName
    * @param aDBName
    */
   public void setDBName(String aDBName) {
		theDBName = aDBName;
	}
	
    /**
     * Method setDBUserName
     * @param aDBUserName
     */
    public void setDBUserName(String aDBUserName){
		theDBUserName = aDBUserName;
   }

   /**
    * Method setDBPassword
    * @param aDBPassword
    */
   public void setDBPassword(String aDBPassword) {
		theDBPassword = aDBPassword;
	}

   /**
    * Method setDBSchemaName
    * @param aDBSchemaName
    */
   public void setDBSchemaName(String aDBSchemaName) {
		// A null schema leaves the current value. The stored name is upper case, e.g. dbo becomes
		// DBO.
		if (aDBSchemaName != null)
			theDBSchemaName = aDBSchemaName.toUpperCase();
	}

    /**
     * Method getDBVendorName
     * @return String
     */
    public String getDBVendorName() {
		return theDBVendorName;
	}

    /**
     * Method getDBDriverName
     * @return String
     */
    public String getDBDriverName() {
		return theDBDriverName;
	}

 
   /**
    * Method getDBURL
    * @return String
    */
   public String getDBURL() {
		return theDBURL;
	}
	
    /**
     * Method getDBName
     * @return String
     */
    public String getDBName(){
		return theDBName;
	}
	
   /**
    * Method getDBUserName
    * @return String
    */
   public String getDBUserName() {
		return theDBUserName;
	}

   /**
    * Method getDBPassword
    * @return String
    */
   public String getDBPassword() {
		return theDBPassword;
	}

	/**
	 * Method getDBSchemaName
	 * @return String
	 */
	public String getDBSchemaName() {
			return theDBSchemaName;
	}
	
	/**
	 * Method init
	 * @exception Exception
	 */
	private void init()  throws Exception {
       	setCustomizedBundle(theCustomizedPropertyFileName);
       	setDBVendorName();
   		setDBDriverName();
   		setDBURL();
   		setDBSchemaName();
      }

  /**
   * Method setCustomizedPropertyFileName
   * @param aPropertyFileName
   */
  private void setCustomizedPropertyFileName(String aPropertyFileName) {
     theCustomizedPropertyFileName = aPropertyFileName;   	
   }

   /**
    * Method setCustomizedBundle
    * @param aPropertyFileName
    * @exception Exception
    */
   private void setCustomizedBundle(String aPropertyFileName) throws Exception {
	   theCustomizedBundle = getResourceBundle(aPropertyFileName);
   }

   /**
    * Method setDBVendorName
    */
   private void setDBVendorName() {
	   theDBVendorName = getCustomizedResourceValue("DBVendorName");
   }

   /**
    * Method setDBDriverName
    */
   private void setDBDriverName() {
	   theDBDriverName = getCustomizedResourceValue("DBDriverName");
   }

   /**
    * Method setDBURL
    */
   private void setDBURL() {
	   theDBURL = getCustomizedResourceValue("DBURL");
   }

	/**
	 * Method setDBSchemaName
	 */
	private void setDBSchemaName() {
		setDBSchemaName(getCustomizedResourceValue("DBSchemaName"));
	}

   /**
    * Method getResourceBundle
    * @param aPropertyFileName
    * @return PropertyResourceBundle
    * @exception Exception
    */
   private PropertyResourceBundle getResourceBundle(String aPropertyFileName) throws Exception {
       PropertyResourceBundle rb = null;
       FileInputStream is = null;
    
       // The name is tried first as a file path. If the file cannot be opened, it is taken as a
       // bundle base name on the class path, and getBundle throws MissingResourceException if that
       // is absent too.
       try {
          is =  new FileInputStream(aPropertyFileName);
       } catch ( Exception e) {
         is = null;
         rb = null;
       }
    
       if (is != null) {
         rb = new PropertyResourceBundle(is);
         is.close();
       } else
           rb = (PropertyResourceBundle) ResourceBundle.getBundle(aPropertyFileName);
    
       return rb;
   }

   	/**
     	* Method getCustomizedResourceValue
   	 * @param anID
   	 * @return String
   	 */
  private String getCustomizedResourceValue(String anID) {
   	// A missing key, or any other failure, gives null instead of an exception, so an absent
   	// setting shows up as a null field.
   	String resourceValue = null;
   	try {   		
   	   resourceValue = theCustomizedBundle.getString(anID);
   	} catch ( Exception e) {   		
   	   resourceValue = null;
   	} 
   	return resourceValue;
   }
}
