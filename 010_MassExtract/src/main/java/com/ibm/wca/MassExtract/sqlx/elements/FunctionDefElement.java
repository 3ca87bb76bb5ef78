/*
 * Reads a function definition from one XML element: id, description and schema entity attributes,
 * plus parameter, result and body children. process may run again on the same object, as
 * ExecuteElement does for nested function children. Each run overwrites the three attributes,
 * replaces the result and body when the node has them, and passes all parameter children to the
 * same ParamDefElements. The body and parameters then feed substitution in ExecuteElement.
 */
package com.ibm.wca.MassExtract.sqlx.elements;

import com.ibm.wca.MassExtract.extract.Resource;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.apache.xerces.dom.ParentNode;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;

/**
* Function Definition class contains all the values for Function elements. 
**/
public class FunctionDefElement {
	private String id = null;
	private String description = null;
	private String schemaEntity = null;
	/**
	 * Created up front so process and asString can use it without null checks.
	 */
	private ParamDefElements paramDefElements = new ParamDefElements();
	/**
	 * Default result definition, used until a result child replaces it.
	 */
	private ResultDefElement resultDefElement = new ResultDefElement();
	/**
	 * Stays null until a body child is processed; asString checks for that.
	 */
	private BodyElement bodyElement = null;

	public static final String FUNCTIONDEF = Resource
			.getEnglishString("elementFUNCTIONDEF");
	public static final String FUNCTION = Resource
			.getEnglishString("attributeFUNCTION");
	public static final String ID = Resource.getEnglishString("attributeID");
	public static final String DESCRIPTION = Resource
			.getEnglishString("attributeDESCRIPTION");
	public static final String SCHEMAENTITY = Resource
			.getEnglishString("attributeSCHEMAENTITY");

	/**
	 * The function ID is passed to the parameter collection once, before the children are read;
	 * later process calls do not update it.
	 */
	public FunctionDefElement(ElementImpl root) throws Exception {
		super();
		paramDefElements.setFunctionID(root.getAttribute(ID));
		process(root);
	}

	public void process(ElementImpl root) throws Exception {
		// DOM getAttribute returns an empty string for a missing attribute, so these fields become
		// "" rather than null.
		setId(root.getAttribute(ID));
		
		setDescription(root.getAttribute(DESCRIPTION));
		setSchemaEntity(root.getAttribute(SCHEMAENTITY));

		NodeList nl = ((ParentNode) root).getChildNodes();

		// Only direct element children are read; text and deeper nodes are ignored, and a later
		// result or body child replaces an earlier one.
		for (int i = 0; i < nl.getLength(); i++) {
			Node ch = nl.item(i);
			if (ch instanceof ElementImpl) {
				ElementImpl el = (ElementImpl) ch;

				// The parameter-definition tag and the parameter tag both go to the same
				// collection.
				if (el.getNodeName().equals(ParamDefElement.PARAMDEF)
						|| el.getNodeName().equals(ParamDefElement.PARAM)) {
					getParamDefElements().process(el);
				} else if (el.getNodeName().equals(ResultDefElement.RESULTDEF)) {
					setResultDefElement(new ResultDefElement(el));
				} else if (el.getNodeName().equals(BodyElement.BODY)) {
					setBodyElement(new BodyElement(el));
				}
			}
		}
	}

	/**
	 * Dumps the header, id and description, then the parameter and result dumps, and the body dump
	 * only when a body exists; the schema entity is not shown.
	 */
	public String asString() {
		String result = new StringBuffer(String.valueOf(FUNCTIONDEF)).append("\n")
				.toString();
		result = new StringBuffer(String.valueOf(result)).append("  ").append(ID)
				.append(": '").append(getId()).append("'\n").toString();
		result = new StringBuffer(String.valueOf(result)).append("  ").append(
				DESCRIPTION).append(": '").append(getDescription()).append(
				"'\n").toString();
		result = new StringBuffer(String.valueOf(result)).append(
				getParamDefElements().asString()).toString();
		result = new StringBuffer(String.valueOf(result)).append(
				getResultDefElement().asString()).toString();

		if (getBodyElement() != null) {
			result = new StringBuffer(String.valueOf(result)).append(
					getBodyElement().asString()).toString();
		}

		return result;
	}

	public String getId() {
		return id;
	}

	public void setId(String param) {
		id = param;
	}

	public void setSchemaEntity(String aSchemaEntity) {
		schemaEntity = aSchemaEntity;
	}

	public String getSchemaEntity() {
		return schemaEntity;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String param) {
		description = param;
	}

	public ParamDefElements getParamDefElements() {
		return paramDefElements;
	}

	public void setParamDefElements(ParamDefElements param) {
		paramDefElements = param;
	}

	public ResultDefElement getResultDefElement() {
		return resultDefElement;
	}

	public void setResultDefElement(ResultDefElement param) {
		resultDefElement = param;
	}

	public BodyElement getBodyElement() {
		return bodyElement;
	}

	public void setBodyElement(BodyElement param) {
		bodyElement = param;
	}
}
