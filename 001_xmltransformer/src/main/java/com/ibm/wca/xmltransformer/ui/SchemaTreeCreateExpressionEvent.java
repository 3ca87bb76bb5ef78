/*
 * Event from a schema tree carrying the DOM node where an expression is to be created; the node is
 * set once in the constructor and never changed.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseEvent;
import com.ibm.wcm.w3c.dom.Node;

public class SchemaTreeCreateExpressionEvent extends BaseEvent 
{

    public SchemaTreeCreateExpressionEvent(Object aSource, Node aTargetNode)
    {
        super (aSource);
        theTargetNode = aTargetNode;
    }

    public Node getTargetNode()
    {
        return theTargetNode;
    }
    
    private Node theTargetNode = null;

}
