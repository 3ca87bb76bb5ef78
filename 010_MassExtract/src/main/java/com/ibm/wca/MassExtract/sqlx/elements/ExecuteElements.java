/*
 * Collection of execute elements built on FunctionDefElements, so lookup by id and node handling
 * are shared, and an execute node also goes through the function-definition check.
 */
package com.ibm.wca.MassExtract.sqlx.elements;

import com.ibm.wcm.apache.xerces.dom.ElementImpl;

public class ExecuteElements extends FunctionDefElements {
	/**
	 * FilterExecuteElements overrides this to create its own element type, and process reaches
	 * that override through this call.
	 */
	public void addElement(ElementImpl root) throws Exception {
		addElement(new ExecuteElement(root));
	}

	/**
	 * After an execute node is added, the node still goes to FunctionDefElements.process, which
	 * adds a FunctionDefElement only if the name also matches one of its tags.
	 */
	public void process(ElementImpl root) throws Exception {
		if (root.getNodeName().equals(ExecuteElement.EXECUTE)) {
			addElement(root);
		}
		super.process(root);
	}

	/**
	 * Header with the count, then each element numbered from 1.
	 */
	public String asString() {
		String result = new StringBuffer(String.valueOf(ExecuteElement.EXECUTE))
				.append(" size ").append(size()).append("\n").toString();
		if (size() == 0) {
			return result;
		}
		for (int i = 0; i < size(); i++) {
			ExecuteElement element = (ExecuteElement) elementAt(i);
			result = new StringBuffer(String.valueOf(result)).append("#").append(
					i + 1).append(" ---------------\n").append(element.asString())
					.append("\n").toString();
		}
		return result;
	}
}
