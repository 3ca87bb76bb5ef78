package com.ibm.wca.MassExtract.sqlx.elements;

import com.ibm.wca.MassExtract.extract.Resource;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;

/**
 * Class for &lt;resultdef&gt; ELEMENT.<BR>
 * Implements detail provision for a result definition.  This class represents
 * each of the attributes of the &lt;resultdef&gt; ELEMENT.
 * The class constructs an instance of &lt;resultdef&gt;.
 * P<h2>Extract tree example:</h2>
 * <PRE>
 *    &lt;resultdef<br>
 *       resultname="foo"<br>
 *       instancename="foo_row"<br>
 *       mode="extended"<br>
 *    /&gt;
 * </PRE>
 * <h3>Attribute definitions for &lt;resultdef&gt; attributes</h3>
 * <TABLE WIDTH="100%" BORDER="1" CELLPADDING="3" CELLSPACING="1"><TR><TH VALIGN="TOP">Attribute</TH><TH VALIGN="TOP">Type</TH><TH VALIGN="TOP">Default Value</TH><TH VALIGN="TOP">Description</TH></TR><TR><TD VALIGN="TOP">resultname<BR></TD><TD VALIGN="TOP">string<BR></TD><TD VALIGN="TOP">"resultset"<BR></TD><TD VALIGN="TOP">The name of the top-level container for result tuples.<BR></TD></TR><TR><TD VALIGN="TOP">instancename<BR></TD><TD VALIGN="TOP">string<BR></TD><TD VALIGN="TOP">"row"<BR></TD><TD VALIGN="TOP"> The name of each individual result tuple.<BR></TD></TR><TR><TD VALIGN="TOP">mode<BR></TD><TD VALIGN="TOP">BASIC | EXTENDED<BR></TD><TD VALIGN="TOP">BASIC<BR></TD><TD VALIGN="TOP"> Constraint: This enumeration constrains the "mode" attribute either to basic or extended.<BR></TD></TR></TABLE>
 *
 */

public class ResultDefElement {

    /**
     * Represents the name of a "resultdef" element.
     */
    public static final String RESULTDEF = Resource.getEnglishString("elementRESULTDEF");

	  /**
   	 * Represents the name of the "resultname" attribute.
   	 */
    public static final String RESULTNAME = Resource.getEnglishString("attributeRESULTNAME");
	  /**
   	 * Represents the name of the "instancename" attribute.
   	 */
    public static final String INSTANCENAME = Resource.getEnglishString("attributeINSTANCENAME");
    /**
   	 * Represents the name of the "mode" attribute.
   	 */
    public static final String MODE = Resource.getEnglishString("attributeMODE");

    /**
   	 * Basic value of the "mode" attribute.
   	 */
    public static final String BASIC = Resource.getEnglishString("attributeBASIC");
    /**
   	 * Extended value of the "mode" attribute.
   	 */
    public static final String EXTENDED = Resource.getEnglishString("attributeEXTENDED");


/**
 * Default constructor for <tt>ResultDefElement</tt> class.  All
 * of the attributes keep their default values.
 */
	  public ResultDefElement () {
  }


/**
 * Constructor for <tt>ResultDefElement</tt> class.
 * @param root ElementImpl Node below the parser document.
 */
  public ResultDefElement ( ElementImpl root ) {
    process (root);
  }

/**
 * This is called from the constructor with the same name.
 * @param root Element node.
 */
  public void process  ( ElementImpl root ) {

	if ( root.getAttribute(RESULTNAME) != null &&
           ! (root.getAttribute(RESULTNAME)).equals("") )
      setResultName(root.getAttribute(RESULTNAME));
    if ( root.getAttribute(INSTANCENAME) != null &&
    ! (root.getAttribute(INSTANCENAME)).equals("") )
      setInstanceName(root.getAttribute(INSTANCENAME));
    if ( root.getAttribute(MODE) != null &&
         ! (root.getAttribute(MODE)).equals("") )
      setMode(root.getAttribute(MODE));

  }


/**
 * Returns a display representation of the result definition.
 * @return Display representation of the result definition.
 */
  public String asString () {
    String result = RESULTDEF + "\n";
    result += "  " + RESULTNAME + ": " + "'" + getResultName() + "'" + "\n";
    result += "  " + INSTANCENAME + ": " + "'" + getInstanceName() + "'" + "\n";
    result += "  " + MODE + ": " + "'" + getMode() + "'" + "\n";
    return result;
  }


  public  String getResultName() {
    return resultName;
  }
  public  void setResultName(String param) {
    this.resultName = param;
  }
  public  String getInstanceName() {
    return instanceName;
  }
  public  void setInstanceName(String param) {
    this.instanceName = param;
  }
  public  String getMode() {
    return mode;
  }
  public  void setMode(String param) {
    this.mode = param;
  }
  private String resultName   = "resultset";
  private String instanceName = "row";
  private String mode         = BASIC;

}
