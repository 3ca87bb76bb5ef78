package com.ibm.wca.transformer;

/**
* This class contains the tag and attribute names which are used in XML
* schema documents.
**/
public class XMLSchemaKeywords
{
   /**
    * Tag names carry the xsd prefix while attribute names do not; keep that split when adding
    * entries.
    */
   public static final String theSchemaElementTag    = "xsd:schema";
   public static final String theElementElementTag   = "xsd:element";
   public static final String theAttributeElementTag = "xsd:attribute";
   public static final String theTypeElementTag      = "xsd:complexType";

   public static final String theNameAttrName       = "name";
   public static final String thetypeAttrName       = "type";
   public static final String theRequiredAttrName   = "required";

}// end of class
