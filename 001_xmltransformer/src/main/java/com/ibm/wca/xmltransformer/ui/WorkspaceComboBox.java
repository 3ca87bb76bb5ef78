/*
 * Combo box listing workspaces by name plus a trailing "new" entry, which also loads a workspace
 * file into a shared WorkspaceDocument holder. loadFile reports whether the file exists and always
 * stores its result in the holder, so an earlier document there is replaced even when nothing was
 * parsed.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.xml.XMLFile;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class WorkspaceComboBox extends JComboBox {
    public WorkspaceComboBox() 
    {
	super();
    }
    
    public WorkspaceComboBox(Object[] items) 
	{
	super(items);
    }

    public WorkspaceComboBox(Vector items) 
	{
	super(items);
    }

    public WorkspaceComboBox(ComboBoxModel aModel) 
	{
	super(aModel);
    }

public boolean loadFile(String fileName, WorkspaceDocument origDoc){
    
    boolean rc = false;
    Document aDoc = null;
    
    try {
	File aFile = new File(fileName);

	// Returns true for an existing file even if it is empty or fails to parse; in both cases the
	// holder receives null.
	if (aFile.exists()) {
	    rc = true;
	    XMLFile aWorkspaceFile = new XMLFile(fileName);
	    if (aFile.length() > 0) {
		aDoc = aWorkspaceFile.parseFile();
	    }
	}
	else {
	  // Argument 0 of the message pattern is the file name.
	  Object[] argument = {fileName};
	  String message = Resource.getMessage("text.fileCannotBeCreated");
	  String result = MessageFormat.format(message, argument);
	  JOptionPane.showMessageDialog(null, result, "ERROR", JOptionPane.ERROR_MESSAGE);
	}
    }
    catch (IOException ioe){
	ioe.printStackTrace();
    }
    catch (SAXException saxe){
	saxe.printStackTrace();
    }
    catch (Exception e){
	e.printStackTrace();
    }

    // Runs on every path, including a missing file, so origDoc must not be null.
    origDoc.setDoc(aDoc);
    return rc;
}
    /**
     * Non-null names are inserted in vector order from the top. The "new" entry is then appended last and the
     * first item is selected. With an empty vector, the "new" entry is the only item and is
     * selected.
     */
    public void initializeList(Vector aVector) {
	try {
	    // pos counts only non-null entries, so for [A, null, B] the list becomes A, B, new with A
	    // selected; names go ahead of any items already present.
	    int pos = 0;
	    for (int i = 0; i < aVector.size(); i++) {
		WorkspaceData anElement = (WorkspaceData) aVector.elementAt(i);
		
		if (anElement != null) 
		    insertItemAt(anElement.getName(), pos++);
	    }
	    insertItemAt(Resource.getMessage("text.newString"), getItemCount());
	    setSelectedIndex(0);
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void addNew() {
    }
}
