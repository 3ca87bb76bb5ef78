package com.ibm.wca.MassExtract.utility;

import com.ibm.wca.MassExtract.extract.Resource;

/**
 * ParamInfo.java
 */

/**
 * Description: Simple data-holder class for information about a parameter
 */
public class ParamInfo
{
  //****************************data members*************************************

  private String theParamName = null;

  /**
   * Fields left unset stay null and are returned as null by the getters.
   */
  private String theParamType = null;

  private String theParamReside = null;

  private String theParamValue = null;

  private static final String NAME = Resource
      .getEnglishString("attributeNAME");

  private static final String TYPE = Resource
      .getEnglishString("attributeTYPE");

  private static final String RESIDE = Resource
      .getEnglishString("attributeRESIDE");

  private static final String VALUE = Resource
      .getEnglishString("attributeVALUE");

  /**
   * ParamInfo Constructor
   * 
   * @param aParamName
   *          String
   * @param aParamType
   *          String
   * @param aParamReside
   *          String
   * @param aParamValue
   *          String
   */
  public ParamInfo(String aParamName, String aParamType,
      String aParamReside, String aParamValue)
  {
    // Set the Param values
    theParamName = aParamName.toLowerCase();
    // Name, type and reside are lowercased here, but not by setParam, so values from parsed input
    // keep their case. Any null argument throws NullPointerException.
    theParamType = aParamType.toLowerCase();
    theParamReside = aParamReside.toLowerCase();
    // The value is stored unchanged.
    theParamValue = aParamValue;
  }

  /**
   * ParamInfo Default Constructor
   */
  public ParamInfo()
  {
  }

  /**
   * Sets the value of the input parameters whose name is passed as a String
   * 
   * @param aParamName
   *          String
   * @param aParamValue
   *          String
   */
  public void setParam(String aParamName, String aParamValue)
      throws UtilityException
  {
    // Attribute names are matched case-sensitively against the resource strings. A repeated
    // attribute overwrites the earlier value.
    if (aParamName.equals(NAME))
    {
      theParamName = aParamValue;
    }
    else if (aParamName.equals(TYPE))
    {
      theParamType = aParamValue;
    }
    else if (aParamName.equals(RESIDE))
    {
      theParamReside = aParamValue;
    }
    else if (aParamName.equals(VALUE))
    {
      theParamValue = aParamValue;
    }
    else
    {
      // Any name other than the four known attributes is rejected.
      UtilityException aUE = new UtilityException(UtilityResource
          .getResourceString("WRONGPARAMETER"));
      throw (aUE);
    }
  }

  /**
   * Get methods for the parameter fields
   * 
   * @return String
   */
  public String getParamName()
  {
    return theParamName;
  }

  public String getParamType()
  {
    return theParamType;
  }

  public String getParamReside()
  {
    return theParamReside;
  }

  public String getParamValue()
  {
    return theParamValue;
  }
}
