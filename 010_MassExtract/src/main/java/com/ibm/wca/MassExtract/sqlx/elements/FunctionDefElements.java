/*
 * Vector of function definitions built from XML nodes and searched by id.
 */
package com.ibm.wca.MassExtract.sqlx.elements;

import com.ibm.wcm.apache.xerces.dom.ElementImpl;

import java.util.Vector;

public class FunctionDefElements extends Vector {
	/**
	 * Only a function-definition or function node adds an element; any other node is ignored.
	 */
	public void process(ElementImpl root) throws Exception {
		if (root.getNodeName().equals(FunctionDefElement.FUNCTIONDEF)
				|| root.getNodeName().equals(FunctionDefElement.FUNCTION)) {
			addElement(new FunctionDefElement(root));
		}
	}

	/**
	 * Linear search in insertion order that returns the first element whose id equals the
	 * argument, or null, so with duplicate ids the earliest one wins.
	 */
	public FunctionDefElement get(String id) {
		for (int i = 0; i < size(); i++) {
			FunctionDefElement fde = (FunctionDefElement) elementAt(i);
			if (fde.getId().equals(id)) {
				return fde;
			}
		}
		return null;
	}

	/**
	 * Header with the count, then each element's dump numbered from 1.
	 */
	public String asString() {
		String result = new StringBuffer(String
				.valueOf(FunctionDefElement.FUNCTIONDEF)).append(" size ")
				.append(size()).append("\n").toString();
		if (size() == 0) {
			return result;
		}
		for (int i = 0; i < size(); i++) {
			FunctionDefElement element = (FunctionDefElement) elementAt(i);
			result = new StringBuffer(String.valueOf(result)).append("#").append(
					i + 1).append(" ---------------\n").append(element.asString())
					.append("\n").toString();
		}
		return result;
	}
}
