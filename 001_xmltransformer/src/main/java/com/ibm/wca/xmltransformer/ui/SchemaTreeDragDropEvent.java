/*
 * Event describing a drag and drop between schema tree nodes: it carries the dragged source DOM
 * node and the drop target node, both fixed at construction, alongside the source object passed to
 * the base event.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseEvent;
import com.ibm.wcm.w3c.dom.Node;

public class SchemaTreeDragDropEvent extends BaseEvent {

        public SchemaTreeDragDropEvent(Object aSource, Node aSourceNode,
                                      Node aTargetNode)
        {
                super(aSource);
                theSourceNode = aSourceNode;
                theTargetNode = aTargetNode;
        }

        public Node getSourceNode()
        {
                return theSourceNode;
        }

        public Node getTargetNode()
        {
                return theTargetNode;
        }


        private Node theSourceNode = null;
        private Node theTargetNode = null;

}
