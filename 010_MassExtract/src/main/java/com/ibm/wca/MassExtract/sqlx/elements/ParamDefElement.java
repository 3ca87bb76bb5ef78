package com.ibm.wca.MassExtract.sqlx.elements;

import com.ibm.wca.MassExtract.extract.Resource;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;

/**
 * 
 * Defines a parameter to be substituted during an &lt;execute&gt; expression.
 * The class constructs an instance of &lt;param&gt;.
 *
 * <P><strong>Example:</strong>
 * <P><PRE>       &lt;params&gt;
 *           &lt;param 
 *                   name=":WINEID" 
 *                   type="wine_id_type"
 *                   mode="IN"
 *                   defaultValue="123"
 *           /&gt;
 *       &lt;/params&gt;</PRE>
 * <P><hr>
 * <H2>Attributes</H2>
 * <TABLE ALIGN="CENTER" WIDTH="100%" BORDER="1" CELLPADDING="3" CELLSPACING="1">
 * 	<TR>
 * 		<TH VALIGN="TOP">name</TH>
 * 		<TH VALIGN="TOP">default</TH>
 * 		<TH ALIGN="CENTER">description</TH>
 * 	</TR>
 * 	<TR>
 * 		<TD VALIGN="TOP">name</TD>
 * 		<TD VALIGN="TOP">none</TD>
 * 		<TD VALIGN="TOP">Must have a ':' as the first character, and
 *                    must not overlap any other parameter's name.</TD>
 * 	</TR>
 * 	<TR>
 * 		<TD VALIGN="TOP">type</TD>
 * 		<TD VALIGN="TOP">none</TD>
 * 		<TD VALIGN="TOP">Datatype of the parameter.</TD>
 * 	</TR>
 * 	<TR>
 * 		<TD VALIGN="TOP">mode</TD>
 * 		<TD VALIGN="TOP">IN</TD>
 * 		<TD VALIGN="TOP">I/O Mode of the parameter.</TD>
 * 	</TR>
 * 	<TR>
 * 		<TD VALIGN="TOP">value</TD>
 * 		<TD VALIGN="TOP">none</TD>
 * 		<TD VALIGN="TOP">The run-time value of the parameter.</TD>
 * 	</TR>
 * 	<TR>
 * 		<TD VALIGN="TOP">defaultValue</TD>
 * 		<TD VALIGN="TOP">none</TD>
 * 		<TD VALIGN="TOP">Used as the run-time value when no value is given.</TD>
 * 	</TR>
 * 	<TR>
 * 		<TD VALIGN="TOP">description</TD>
 * 		<TD VALIGN="TOP">none</TD>
 * 		<TD VALIGN="TOP">Documentation for the parameter.</TD>
 * 	</TR>
 * </TABLE>
 */
public class ParamDefElement implements Cloneable {


	private String name = null;
	private String type = null;
	private String mode = MODE_IN;
	private String value = null;
	private String defaultValue = null;
	private String description = null;

	/**
	 * Represents the name of an <tt>SQLXParser</tt> "paramdef" element.
	 */
	public static final String PARAMDEF = Resource.getEnglishString("elementPARAMDEF");
	/**
	 * Represents the name of an <tt>SQLXParser</tt> "param" element.
	 */
	public static final String PARAM = Resource.getEnglishString("elementPARAM");

	/**
	 * Represents the name of the "name" attribute of an <tt>SQLXParser</tt> paramdef element.
	 */
	public static final String NAME = Resource.getEnglishString("attributeNAME");
	/**
	 * Represents the name of the "type" attribute of an <tt>SQLXParser</tt> paramdef element.
	 */
	public static final String TYPE = Resource.getEnglishString("attributeTYPE");
	/**
	 * Represents the name of the "mode" attribute of an <tt>SQLXParser</tt> paramdef element.
	 */
	public static final String MODE = Resource.getEnglishString("attributeMODE");
	/**
	 * Represents the name of the "value" attribute of an <tt>SQLXParser</tt> paramdef element.
	 */
	public static final String VALUE = Resource.getEnglishString("attributeVALUE");
	/**
	 * Represents the name of the default value attribute of an <tt>SQLXParser</tt> paramdef element.
	 */
	public static final String DEFAULTVALUE = Resource.getEnglishString("attributeDEFAULTVALUE");
	/**
	 * Represents the name of the "description" attribute of an <tt>SQLXParser</tt> paramdef element.
	 */
	public static final String DESCRIPTION = Resource.getEnglishString("attributeDESCRIPTION");
        
  /**
   * Represents the IN mode value.
   */
  public static final String MODE_IN = Resource.getEnglishString("attributeMODE_IN");
  /**
   * Represents the OUT mode value.
   */
  public static final String MODE_OUT = Resource.getEnglishString("attributeMODE_OUT");
  /**
   * Represents the INOUT mode value.
   */
  public static final String MODE_INOUT = Resource.getEnglishString("attributeMODE_INOUT");
	/**
	 * Constructor for <tt>ParamDefelement</tt> class.
	 *
	 * @param root ElementImpl Node below the parser document.
	 */
	public ParamDefElement(ElementImpl root) {
		this ( root.getAttribute(NAME)            ,
		       root.getAttribute(TYPE)            ,
               root.getAttribute(MODE)            ,
               root.getAttribute(VALUE)           ,
               root.getAttribute(DEFAULTVALUE)    ,
               root.getAttribute(DESCRIPTION)     );
	}
    /**
     * Constructor for <tt>ParamDefElement</tt> class.
     *
     * @param aName Parameter name.
     * @param aType Parameter datatype.
     * @param aMode Parameter mode.
     * @param aValue Parameter's value.
     * @param aDefaultValue Parameter's default value.
     * @param aDescription Parameter's description.
     */
    public ParamDefElement ( String aName,
                       	     String aType,
		       			     String aMode,
			       			 String aValue,
			       			 String aDefaultValue,
			       			 String aDescription  ) {

	    setName(aName);
	    setType(aType);
	    if(aMode != null)
	      setMode(aMode);
	    
	    setValue(aValue);
	    setDefaultValue(aDefaultValue);
	    setDescription(aDescription);

    }
    /**
     * This returns the value attribute if it is present, or it returns the 
     * default value if there is not value attribute.
     * 
     * @return A String that may be a NULL pointer.
     */
    public String getRuntimeValue() {
    	
    	if (getValue() != null )
    		return getValue();
    	else
    		return getDefaultValue();
    }
    /**
     * Returns a display representation of the parameter definition.
     * @return Display representation of the parameter definition.
     */
    public String asString () {
        String result = PARAMDEF + "\n";
        result += "  " + NAME        + ": " + "'" + getName()         + "'" + "\n";
        result += "  " + TYPE        + ": " + "'" + getType()         + "'" + "\n";
        result += "  " + MODE        + ": " + "'" + getMode()         + "'" + "\n";
        result += "  " + VALUE       + ": " + "'" + getValue()        + "'" + "\n";
        result += "  " + DEFAULTVALUE + ": " + "'" + getDefaultValue() + "'" + "\n";
        result += "  " + DESCRIPTION + ": " + "'" + getDescription()  + "'" + "\n";
        return result;
    }


    public synchronized Object clone() {
        try {
             return (ParamDefElement) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, this class is Cloneable.
            throw new InternalError();
        }
    }
    public  String getName() {
        return name;
    }
    public  void setName(String param) {
        this.name = param;
    }
    public  String getType() {
        return type;
    }
    public  void setType(String param) {
        this.type = param;
    }
    public  String getMode() {
        return mode;
    }
    public  void setMode(String param) {
        this.mode = param;
    }
    public  String getValue() {
        return value;
    }
    public  void setValue(String param) {
        this.value = param;
    }

    public  String getDefaultValue() {
        return defaultValue;
    }
    public  void setDefaultValue(String param) {
        this.defaultValue = param;
    }
    public  String getDescription() {
        return description;
    }
    public  void setDescription(String param) {
        this.description = param;
    }
}
