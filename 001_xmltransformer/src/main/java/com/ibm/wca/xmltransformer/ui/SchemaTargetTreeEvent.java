package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseEvent;

/**
 * This event signals to the action listeners that
 * a tree node has been been dragged (drag and drop).
 * The listeners will then need to process this event 
 * and inform the schema table panel about the selected
 * node so we can show the expression panel for that node 
 * with values in the field if they exists. 
 */
public class SchemaTargetTreeEvent extends BaseEvent {
	/**
	 * This carries the dragged target-tree node. It is stored as passed, null included, and
	 * returned unchanged by getNode.
	 */
	public SchemaTargetTreeEvent(Object aSource, XMLNode aNode) {
		super(aSource);
		theNode = aNode;
	}
			
	public XMLNode getNode() { return theNode; }
		
	private XMLNode theNode = null;
}
