package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BasicXMLTextArea;

/**
 * The text tab of a schema view: shows the raw text of the source or target file.
 */
public class SchemaTextArea extends BasicXMLTextArea
{
}
