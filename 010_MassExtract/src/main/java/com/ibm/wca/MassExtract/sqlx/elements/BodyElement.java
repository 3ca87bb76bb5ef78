/*
 * Holds a body element's text and its language, which defaults to the SQL marker. ExecuteElement
 * and FilterExecuteElement only use bodies whose language equals that marker. Tag and attribute
 * names come from resource strings.
 */
package com.ibm.wca.MassExtract.sqlx.elements;

import com.ibm.wca.MassExtract.extract.Resource;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.apache.xerces.dom.ParentNode;
import com.ibm.wcm.w3c.dom.NodeList;

public class BodyElement {
	private String body = null;

	/**
	 * The default is kept unless the language attribute has a non-empty value.
	 */
	private String language = SQL;

	public static final String BODY = Resource.getEnglishString("elementBODY");

	public static final String LANGUAGE = Resource
			.getEnglishString("elementLANGUAGE");

	public static final String SQL = Resource.getEnglishString("elementSQL");

	public BodyElement(ElementImpl root) {
		setBody(getElementText(root));
		// DOM getAttribute returns an empty string for a missing attribute, so the empty check is
		// what keeps the default.
		if (root.getAttribute(LANGUAGE) != null
				&& !root.getAttribute(LANGUAGE).equals("")) {
			setLanguage(root.getAttribute(LANGUAGE));
		}
	}

	/**
	 * Returns "" for no children, the single child's node value for one child, and otherwise all
	 * child values joined. Body text split across nodes, such as text around a CDATA section,
	 * therefore becomes one string.
	 */
	public String getElementText(ElementImpl anElement) {

		NodeList children = ((ParentNode) anElement).getChildNodes();

		int length;
		if ((children == null) || ((length = children.getLength()) == 0))
			return "";

		// if there's only one child, return its value
		if (length == 1)
			return children.item(0).getNodeValue();

		// otherwise, concatenate the values of all of the children
		StringBuffer sb = new StringBuffer(128);
		for (int i = 0; i < length; i++) {
			sb.append(children.item(i).getNodeValue());
		}

		// Only the joined multi-child result is interned.
		return sb.toString().intern();
	}

	/**
	 * Builds a header line, then indented body and language lines with their values in quotes.
	 */
	public String asString() {
		String result = new StringBuffer(String.valueOf(BODY)).append("\n")
				.toString();
		result = new StringBuffer(String.valueOf(result)).append("  ").append(BODY)
				.append(": '").append(getBody()).append("'\n").toString();

		result = new StringBuffer(String.valueOf(result)).append("  ")
				.append(LANGUAGE).append(": '").append(getLanguage()).append(
						"'\n").toString();

		return result;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String param) {
		body = param;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String param) {
		language = param;
	}
}
