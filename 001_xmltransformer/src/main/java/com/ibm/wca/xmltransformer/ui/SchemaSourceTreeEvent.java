package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseEvent;

/**
 * This event signals to the action listeners that
 * a tree node has been selected. The listeners will
 * then need to process this event and inform the schema 
 * table panel about the selected node so it can be 
 * processed for inserting into the table. 
 */
public class SchemaSourceTreeEvent extends BaseEvent {
	/**
	 * The node is stored as passed, null included, and getNode returns it unchanged.
	 */
	public SchemaSourceTreeEvent(Object aSource, XMLNode aNode) {
		super(aSource);
		theNode = aNode;
	}
	
	public XMLNode getNode() { return theNode; }
	
	private XMLNode theNode = null;
}
