package com.ibm.wca.xmltransformer.ui;

/**
 * This panel is a container for the source schema view.
 */
public class SchemaSourceView extends SchemaViewPanel {
	/** Creates a new <code>SchemaSourceView</code> */
	public SchemaSourceView() {
		// Only the border title distinguishes this view from the base schema view panel.
		theBorderTitle = Resource.getMessage("text.sourceView");
	}
}
