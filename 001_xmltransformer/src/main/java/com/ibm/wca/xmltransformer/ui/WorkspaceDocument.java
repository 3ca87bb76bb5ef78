package com.ibm.wca.xmltransformer.ui;

import com.ibm.wcm.w3c.dom.Document;

/**
 * This class holds the document opened by the workspace.
 */

public class WorkspaceDocument {


  public WorkspaceDocument() {

  }

  public Document getDoc() {
    return theDoc;
  }
  /**
   * Null is accepted here. WorkspaceComboBox.loadFile stores null when no document was parsed.
   */
  public void setDoc(Document aDoc) {
    theDoc = aDoc;
  }

  private Document theDoc = null;
}
