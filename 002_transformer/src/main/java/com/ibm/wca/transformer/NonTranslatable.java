package com.ibm.wca.transformer;

/**
 * This class contains strings that are used by the textual transformer but
 * may not be translated into other languages for proper execution.
 */
public class NonTranslatable
{
   //Document parser implementation class used for parsing XML data
   public static final String DEFAULT_PARSER_NAME = "com.ibm.wcm.apache.xerces.parsers.SAXParser";

   //schema/dtd file extension type
   public static final String SchemaFileExtension        = ".xsd";
   /**
    * The extensions include the leading dot, so they can be appended straight to a base name.
    */
   public static final String DTDFileExtension           = ".dtd";

   //default string to use for field delimiter in index map file
   public static final String manifestFieldDelimiter     = ",";

   public static final String RootElementName            = "RootElement";

   public static final String CreateString = "CREATE";
   public static final String AppendString = "APPEND";

   //Delimiters used in the creation of the DTD schema data
   public static final String dtdElementStart      = "<!ELEMENT";
   /**
    * Some of these tokens end with a space and some do not, and text built by joining them relies
    * on that spacing. Keep the whitespace exactly as written.
    */
   public static final String dtdElementGroupStart = "( ";
   public static final String dtdElementGroupEnd   = ")";
   public static final String dtdElementSeperator  = "| ";
   public static final String dtdElementCardinality   = "* ";
   public static final String dtdElementEnd        = ">";
   public static final String dtdAttlistStart      = "<!ATTLIST ";
   public static final String dtdAttlistEnd        = ">";
   public static final String dtdAttType           = "CDATA";
   public static final String dtdAttImplied        = "#IMPLIED";
   public static final String dtdAttRequired       = "#REQUIRED";
   public static final String dtdEmpty             = "EMPTY";

   //XML header string for DTD
   public static final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

   //declarations for XML schema output file
   public static final String schemaStart             = "<!DOCTYPE schema PUBLIC \"-//W3C//DTD XMLSCHEMA 19991216//EN\"\n\"http://www.w3.org/TR/1999/WD-xmlschema-1-19991217/structures.dtd\">";
   /**
    * Binds the xsd prefix used by schemaAttrDeclTag, schemaElementTag and the complexType tags
    * below.
    */
   public static final String schemaRootStart         = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"http://www.vendor.example/Wcm\" xmlns=\"http://www.vendor.example/Wcm\" >";
   public static final String schemaRootEnd           = "</xsd:schema>";
   public static final String schemaElementStart      = "<element";
   public static final String schemaElementEnd        = "</element>";
   public static final String schemaName              = "name";
   public static final String schemaType              = "type";
   public static final String schemaStringType        = "xsd:string";
   /**
    * Tags are built from pieces: schemaAttrDeclOpen followed by schemaAttrDeclTag gives
    * "<xsd:attribute", and schemaAttrDeclClose ends an empty tag.
    */
   public static final String schemaAttrDeclOpen      = "<";
   public static final String schemaAttrDeclTagComplete = ">";
   public static final String schemaAttrDeclClose     = "/>";
   public static final String schemaAttrDeclEnd       = "</";
   public static final String schemaAttrDeclTag       = "xsd:attribute";
   public static final String schemaNameTag           = "name";
   public static final String schemaRequiredTag       = "required";
   public static final String schemaTypeTag           = "type";
   /**
    * These hold the same values as the attribute pieces above, under separate names for element
    * tags.
    */
   public static final String schemaElementDeclOpen   = "<";
   public static final String schemaElementDeclTagComplete  = ">";
   public static final String schemaElementDeclClose  = "/>";
   public static final String schemaElementDeclEnd    = "</";
   public static final String schemaEmptyElementType  = "<empty/>";
   public static final String schemaElementTag        = "xsd:element";
   public static final String schemaTypeTagStart      = "<xsd:complexType>";
   public static final String schemaTypeTagEnd        = "</xsd:complexType>";

}//end of class
