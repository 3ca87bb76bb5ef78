/*
 * Builds the workspace dialog's content: a workspace selector with name and description fields on
 * top, source, target and rule file fields in the middle, and OK (open), Save, Remove and Cancel
 * buttons below, all routed through actionPerformed. At construction the workspace file is parsed
 * into a vector of WorkspaceData whose positions match the selector's entries, with one extra
 * position, indexOfNew, for a workspace not yet stored. Each selector change first copies the
 * panel fields back into the entry at oldIndex and then shows the chosen one, so edits survive
 * switching. OK, Save and Remove rewrite the whole file from the vector. OK and Cancel then
 * release the components through cleanUp and close the parent dialog, after which this panel
 * cannot be used again.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.FileBrowserDialog;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.NamedNodeMap;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is the panel that houses both the other panel and
 * the button panel.
 */

public class FramePanel extends JPanel
    implements ActionListener
{
    // members
    private OpenWorkspaceDialog theParent = null;
    private WorkspaceData theOrigWorkspace = null;
    private WorkspacePanel theWorkspacePanel = null;
    private SchemaPanel theSchemaPanel = null;
    private JPanel theButtonPanel = null;
    private Vector theWorkspaceVector = null;
    private JButton theOkayButton = null;
    private JButton theRemoveButton = null;
    private JButton theSaveButton = null;
    private JButton theCancelButton = null;

    /**
     * Relative path, so the file is read and written in the process's working directory.
     */
    private static final String theWSFilename = "XMLTransformWP.xml";

    /**
     * Selector position of the not-yet-stored workspace, one past the last stored entry; it starts
     * as the parsed child count and moves up or down as workspaces are added or removed.
     */
    int indexOfNew = 0;
    /**
     * Only parseDocument uses this field; actionPerformed and the command methods declare a local
     * of the same name that hides it.
     */
    int index = -1;
    /**
     * Selector position whose data the panels currently show; -1 until the first selection, so the
     * first combo change saves nothing back.
     */
    int oldIndex = - 1;

    public FramePanel(OpenWorkspaceDialog aParent,
		      WorkspaceData aWS)
    {
	super();
	theParent = aParent;
	theOrigWorkspace = aWS;
        initialize();
    } 

    /**
     * This method will initialize some of the components on the panel
     */
    public void initialize() 
    {
	try {
	    setLayout(new BorderLayout(5,5));

	    // The vector must exist before populatePanels, because parseDocument fills it and
	    // initializeList reads it.
	    theWorkspaceVector = new Vector();
	    theWorkspacePanel = new WorkspacePanel();
	    theSchemaPanel = new SchemaPanel();
	    add(theWorkspacePanel,"North");
	    add(theSchemaPanel,"Center");
	    add(setupButtonPanel(),"South");
	    theWorkspacePanel.addWorkspaceActionListener(this);

	    populatePanels();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Adds an outside listener next to this panel's own, so each button press reaches both; the
     * outside listener can tell the buttons apart by the action command strings set in
     * setupButtonPanel.
     */
    public void addButtonsListener(ActionListener aListener)
    {
	theOkayButton.addActionListener(aListener);
	theSaveButton.addActionListener(aListener);
	theRemoveButton.addActionListener(aListener);
	theCancelButton.addActionListener(aListener);
    }

    /**
     * This method initializes theButtonPanel	
     *	
     * @return javax.swing.JPanel	
     */
    private JPanel setupButtonPanel() 
    {
        try {
            if (theButtonPanel == null) {
                theButtonPanel = new JPanel(new FlowLayout());
            }
	    theButtonPanel.setName("theButtonPanel");

            // The panel is reused when it already exists, but the four buttons are created anew on
            // each call.
            theOkayButton = new JButton();         
            theOkayButton.setName("theOkayButton");
            theOkayButton.setText(Resource.getMessage("button.open"));
	    theOkayButton.setToolTipText(Resource.getMessage("button.tip." +
							     "openWorkspace"));
	    theOkayButton.setActionCommand("OK_BUTTON_ACTION_COMMAND");

            theSaveButton = new JButton();         
            theSaveButton.setName("theSaveButton");
            theSaveButton.setText(Resource.getMessage("button.save"));
	    theSaveButton.setToolTipText(Resource.getMessage("button.tip." +
							     "saveWorkspace"));
	    theSaveButton.setActionCommand("SAVE_BUTTON_ACTION_COMMAND");

            theRemoveButton = new JButton();         
            theRemoveButton.setName("theRemoveButton");
            theRemoveButton.setText(Resource.getMessage("button.remove"));
	    theRemoveButton.setToolTipText(Resource.getMessage("button.tip." +
							       "removeWorkspace"));
	    theRemoveButton.setActionCommand("REMOVE_BUTTON_ACTION_COMMAND");

            theCancelButton = new JButton();         
            theCancelButton.setName("theCancelButton");
            theCancelButton.setText(Resource.getMessage("button.cancel"));
	    theCancelButton.setToolTipText(Resource.getMessage("button.tip." +
							       "cancelWorkspace"));
	    theCancelButton.setActionCommand("CANCEL_BUTTON_ACTION_COMMAND");

	    //may want to change order of button panel
            theButtonPanel.add(theOkayButton);
            theButtonPanel.add(theSaveButton);
            theButtonPanel.add(theRemoveButton);
            theButtonPanel.add(theCancelButton);
 
	    // Without this registration, actionPerformed would never see the four command strings it
	    // compares against.
	    theOkayButton.addActionListener(this);
	    theSaveButton.addActionListener(this);
	    theRemoveButton.addActionListener(this);
	    theCancelButton.addActionListener(this);
        }
       catch (Exception e) 
	    {
		e.printStackTrace();
	    }
        return theButtonPanel;
    }

    public void setNewWorkspace()
    {
	if (theWorkspacePanel != null)
	    theWorkspacePanel.setNewWorkspaceIndex();
    }

    /**
     * Populates the WorkspacePanel and the SchemaPanel fields from
     * the XMLTransformWP.xml file.
     */
    public void populatePanels()
    {
	try {
	    boolean isOkay;
	    WorkspaceDocument aDoc = new WorkspaceDocument();
	    isOkay = theWorkspacePanel.loadFile(theWSFilename,aDoc);
	    // A failed load closes the dialog with a false result instead of showing empty panels.
	    if (isOkay) {
		if (aDoc.getDoc() != null)	
		    parseDocument(aDoc.getDoc());
		// The selector is filled only after parsing, so its entries line up with the vector's
		// positions.
		theWorkspacePanel.initializeList(theWorkspaceVector);
	    }
	    else {
		//need method that will cause cancel action:
		//close up the whole owdialog and return to main frame
		processCancelCommand();
		theParent.close(false);
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void parseDocument(Document aDoc)
    {
	try {
	    int len;
	    Node aNode = aDoc.getDocumentElement();
	    aNode.getNodeType();
	    aNode.getNodeName();
	    NodeList element = aNode.getChildNodes();

	    if (element != null) {
		len = element.getLength();
		
		// Each child of the root becomes one WorkspaceData, filled from the attributes Name,
		// Description, Source, Target, Rule and id; other attribute names are ignored.
		for (int i = 0; i < len; i++) {
		    WorkspaceData aWorkspace = new WorkspaceData();
		    Node elNode = element.item(i);
		    NamedNodeMap attNodeMap = elNode.getAttributes();

		    Node aAttribute = null;
		    String attName;
		    String attValue;
		    int attInt;


		    for (int j = 0; ((attNodeMap != null) && 
				     (j < attNodeMap.getLength()));j++) {
			aAttribute = attNodeMap.item(j);
			attName = aAttribute.getNodeName();
			attValue = aAttribute.getNodeValue();

			if (attName.compareTo("Name")==0) {
			    aWorkspace.setName(attValue);
			}
			else if (attName.compareTo("Description")==0){
			    aWorkspace.setDescription(attValue);
			}
			else if (attName.compareTo("Source") ==0){
			    aWorkspace.setSourceFileName(attValue);
			}
			else if (attName.compareTo("Target") ==0){
			    aWorkspace.setTargetFileName(attValue);
			}
			else if (attName.compareTo("Rule") ==0){
			    aWorkspace.setRuleFileName(attValue);
			}
			else if (attName.compareTo("id") ==0){
			    // A non-numeric id throws NumberFormatException, which the outer catch reports and
			    // which ends the parse, leaving only the entries read so far.
			    attInt = Integer.parseInt(attValue);
			    aWorkspace.setID(attInt);
			    // The insert position is the child's own position i, and it is recorded only when
			    // the child has an id attribute.
			    index = i;
			}
		    }
		    theWorkspaceVector.add(index,aWorkspace);
		}//end for
		// Counts every child node, so the new-workspace slot sits right after the parsed ones.
		indexOfNew = element.getLength();
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void actionPerformed(ActionEvent evt)
    {
	try {
	    String aCmd = evt.getActionCommand();
	    WorkspaceData aWS = null;
	    int index = -1;

	    // The selector's own change event; any position at or beyond indexOfNew is the new slot,
	    // so aWS stays null and both panels are cleared.
	    if (aCmd.compareTo("comboBoxChanged") == 0) {
		index = theWorkspacePanel.getSelectedIndex();
		if (index < indexOfNew) {
		    aWS = (WorkspaceData)theWorkspaceVector.elementAt(index);
		}
		// Saves the edits of the entry that was shown before switching. Example: showing entry 1
		// and picking 2 stores the fields into vector[1], sets oldIndex to 2, then displays entry
		// 2.
		updateWorkspaceVector(oldIndex);
		oldIndex = index;//old index = selected index
		updateWorkspacePanel(aWS);
		updateSchemaPanel(aWS);
	    }
	    else if (aCmd.compareTo("OK_BUTTON_ACTION_COMMAND") == 0) {
		// get selected Data and set Workspace fields with them
		processOKCommand();
	    }
	    else if (aCmd.compareTo("SAVE_BUTTON_ACTION_COMMAND") == 0) {
		processSaveCommand();
	    }
	    else if (aCmd.compareTo("REMOVE_BUTTON_ACTION_COMMAND") == 0) {
		processRemoveCommand();
	    }
	    else if (aCmd.compareTo("CANCEL_BUTTON_ACTION_COMMAND") == 0) {
		processCancelCommand();
	    }
	}
	catch (Exception e)
	    {
		e.printStackTrace();
	    }
    }

    private void updateWorkspaceVector(int oldIndex)
    {
	try {	    
	    // Skips -1 and the new slot, which has no vector entry yet.
	    if ((-1 < oldIndex) && 
		(oldIndex < (theWorkspaceVector.size()))) {
		WorkspaceData aWorkspace = 
		    (WorkspaceData) theWorkspaceVector.elementAt(oldIndex);
		aWorkspace.setName(theWorkspacePanel.getName());
		aWorkspace.setDescription(theWorkspacePanel.getDescription());
		aWorkspace.setSourceFileName(theSchemaPanel.getSourceFileName());
		aWorkspace.setTargetFileName(theSchemaPanel.getTargetFileName());
		aWorkspace.setRuleFileName(theSchemaPanel.getRuleFileName());

		theWorkspaceVector.setElementAt(aWorkspace,oldIndex);
            }
	}
	catch (Exception e) 
	    {
		e.printStackTrace();
	    }
    } 

    private void updateWorkspacePanel(WorkspaceData aWS) 
    {
	String aName = null;
	String aDesc = null;

	try
	    {
		// A null workspace shows empty name and description, which is how the new slot and an
		// emptied list are displayed.
		if (aWS != null) {
		    aName = aWS.getName();
		    aDesc = aWS.getDescription();
		}
		else {
		    aName = "";
		    aDesc = "";
	    	}
		
		theWorkspacePanel.updateName(aName);
		theWorkspacePanel.updateDescription(aDesc);
	    }
	catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
    }

    private void updateSchemaPanel(WorkspaceData aWS) 
    {
		theSchemaPanel.updatePanel(aWS);
    }

    private void processOKCommand()
    {
	// An incomplete form shows its errors from isComplete and leaves the dialog open.
	if (isComplete()) {

	    // Whichever entry is shown, the caller's workspace receives the panel values.
	    theOrigWorkspace.setName(theWorkspacePanel.getName());
	    theOrigWorkspace.
		setDescription(theWorkspacePanel.getDescription());
	    theOrigWorkspace.
		setSourceFileName(theSchemaPanel.getSourceFileName());
	    theOrigWorkspace.
		setTargetFileName(theSchemaPanel.getTargetFileName());
	    theOrigWorkspace.
		setRuleFileName(theSchemaPanel.getRuleFileName());

	    // The form holds a new workspace, so it is appended with an id equal to its position and
	    // the new slot moves one further.
	    if (oldIndex == indexOfNew) {
		WorkspaceData aWS = createWorkspaceData(indexOfNew); 
		theWorkspaceVector.insertElementAt(aWS,indexOfNew);
		indexOfNew++;
	    }
	    else {
		updateWorkspaceVector(oldIndex);
	    }

	    // writeToFile() must run before cleanUp(), which nulls the vector and panels it reads. When
	    // the file cannot be written the dialog stays open, as after Save.
	    if (!writeToFile()) return;
	    cleanUp();
	    theParent.close(true);
	}
    }

    private void processSaveCommand()
    {
	if (isComplete()) {

	    int index = -1;

	    // Read before any change, so for a new workspace it is the old indexOfNew, which becomes
	    // the inserted entry's position.
	    index = theWorkspacePanel.getSelectedIndex();

	    if (oldIndex == indexOfNew) {
		WorkspaceData aWS = createWorkspaceData(indexOfNew); 
		theWorkspaceVector.insertElementAt(aWS,indexOfNew);
		indexOfNew++;
		// Unlike OK, Save keeps the dialog open, so the selector needs the new entry too; the
		// write result is ignored and the dialog stays open either way.
		theWorkspacePanel.addToComboBox(aWS);
		oldIndex = index;
		writeToFile();
	    }
	    else {
		updateWorkspaceVector(oldIndex);
		oldIndex = index;
		writeToFile();
	    }
	}
    }

    private void processRemoveCommand()
    {
	int index = -1;

	index = theWorkspacePanel.getSelectedIndex();

	// Selecting the new slot has nothing stored to delete, so Remove only clears the fields.
	if (index == indexOfNew) {
	    updateWorkspacePanel(null);
	    updateSchemaPanel(null);//set back to default(none displayed)
	}
	else {
	    // The listener is detached while the selector is edited, so removeFromComboBox and
	    // setSelectedIndex raise no comboBoxChanged that would copy the fields into the wrong
	    // entry.
	    theWorkspacePanel.removeWorkspaceActionListener(this);

	    WorkspaceData aWS = 
		(WorkspaceData) theWorkspaceVector.elementAt(index);

	    theWorkspaceVector.removeElementAt(index);

	    aWS = null;

	    theWorkspacePanel.removeFromComboBox(index);
	
	    // The neighbour takes the removed entry's place. Example: removing position 2 of 3 leaves
	    // size 2, so index drops to 1; removing position 0 keeps 0 and shows the former entry 1.
	    if (theWorkspaceVector.size() > 0) {
		if (index > (theWorkspaceVector.size()-1)) {
		    index--;
		}
		aWS = (WorkspaceData) theWorkspaceVector.elementAt(index);
	    }

	    // When the last entry is removed, index stays 0, which is now also indexOfNew, so the new
	    // slot is selected with empty panels.
	    indexOfNew--;
	    oldIndex = index;

	    updateWorkspacePanel(aWS);
	    updateSchemaPanel(aWS);

	    theWorkspacePanel.setSelectedIndex(index); //to set selected in GUI
	    theWorkspacePanel.addWorkspaceActionListener(this);

	    writeToFile();
	}
    }

    private void processCancelCommand()
    {	 
	// cleanUp must run before close, and afterwards every field it nulls is gone.
	cleanUp();
 	theParent.close(false);
    }

    private boolean isFileValid(String aFileName)
    {
	boolean isValid = false;
	isValid = FileBrowserDialog.validateFilePath(aFileName);
	return isValid;
    }

    private boolean fileExists(String aFileName, String message)
    {
	boolean isOkay = false;

	// With a null message a missing file only yields false; otherwise the message is a
	// MessageFormat pattern whose {0} becomes the file name.
	File aFile = new File(aFileName);
	if (!(aFile.exists())) { // check to see if the file exists
	    if (message != null) {
		Object[] argument = { aFileName };
		String result = MessageFormat.format(message,argument);
		JOptionPane.showMessageDialog(null,result,
					  Resource.getMessage("text.error"),
					  JOptionPane.ERROR_MESSAGE);
	    }
        }
	else {
	    isOkay = true;
	}
	return isOkay;
    }

    private void cleanUp()
    {
	theWorkspacePanel.cleanUp();
	theWorkspacePanel = null;
	theSchemaPanel.cleanUp();
	theSchemaPanel = null;
	theOkayButton = null;
	theRemoveButton = null;
	theSaveButton = null;
	theCancelButton = null;
	theButtonPanel = null;
	// The vector must not be null here, so cleanUp works only once.
	for (int i = 0; i < theWorkspaceVector.size(); i++) {
	    WorkspaceData aWS = 
		(WorkspaceData) theWorkspaceVector.elementAt(i);	    
	    aWS.cleanUp();
	    aWS = null;
	}
	theWorkspaceVector = null;
    }

   /**
    * Collects every problem into one message, shown in a single error dialog, and returns true
    * only when all checks pass and the user did not decline an overwrite.
    */
   private boolean isComplete()
    {
	boolean isComplete = true;
	boolean isNewRuleFile = true;
	String finalMessage = "";
	String message = "";
	String aTitle = "";
	String newLine = "\n";
	int setFocus = -1;

	// Target and source must be non-empty and exist; a missing file is reported with its name
	// filled into the message.
	if (theSchemaPanel.getTargetFileName().length() == 0) {
	    isComplete = false;
		message = Resource.getMessage("text.targetRequired");
		finalMessage = finalMessage + message + newLine;
		message = null;
	    	setFocus = 0;
	}
	else if (fileExists(theSchemaPanel.getTargetFileName(), null) == 
		 false) {
	    isComplete = false;
	    Object[] argument  = { theSchemaPanel.getTargetFileName() };
	    message = Resource.getMessage("text.fileTNotFound");
	    String s = MessageFormat.format(message,argument);
                finalMessage = finalMessage + s + newLine;
		message = null;
	    	setFocus = 0;
	}
		
	if (theSchemaPanel.getSourceFileName().length() == 0) {
	    isComplete = false;
		message = Resource.getMessage("text.sourceRequired");
		finalMessage = finalMessage + message + newLine;
		message = null;
		setFocus = 1;
	}
	else if (fileExists(theSchemaPanel.getSourceFileName(),null) == 
		 false) {
	    isComplete = false;
	    Object[] argument = { theSchemaPanel.getSourceFileName() };
	    message = Resource.getMessage("text.fileSNotFound");
	    String s = MessageFormat.format(message,argument);
	    finalMessage = finalMessage + s + newLine;
	    message = null;
	    setFocus = 1;
	}
	// The rule file must be non-empty and a valid path; it must already exist for a stored
	// workspace, while an existing file for a new workspace asks before overwriting.
	if (theSchemaPanel.getRuleFileName().length() == 0) {
	    isComplete = false;
	    message = Resource.getMessage("error.ruleFileRequired");
	    finalMessage = finalMessage + message + newLine;
	    message = null;
	    setFocus = 1;
        }
	else if (isFileValid(theSchemaPanel.getRuleFileName()) == false) {
	    isComplete = false;
	    message = Resource.getMessage("error.ruleFileRequired");
	    finalMessage = finalMessage + message + newLine;
	    message = null;
	    setFocus = 1;
	}

	else if (!(fileExists(theSchemaPanel.getRuleFileName(), null)) && 
		 !theWorkspacePanel.isNewWorkspace()) {
	    isComplete = false;
	    message = Resource.getMessage("error.ruleFileRequired");
	    finalMessage = finalMessage + message + newLine;
	    message = null;
	    setFocus = 1;
	}
	else if (fileExists(theSchemaPanel.getRuleFileName(), null) &&
		 theWorkspacePanel.isNewWorkspace()) {
	    Object[] argument = { theSchemaPanel.getRuleFileName() };
	    String[] args = { theSchemaPanel.getRuleFileName() };
	    message = Resource.getMessage("error.fmt.ruleFileExist", args);
	    aTitle = Resource.getMessage("text.warning");
	    
	    int aOption = 
		JOptionPane.showConfirmDialog(null,message,
					      aTitle,
					      JOptionPane.YES_NO_OPTION);
	    // Yes deletes the rule file and a file of the same base name ending in .dat, for example
	    // /w/rules.xsl also removes /w/rules.dat.
	    if (aOption == JOptionPane.YES_OPTION) {		
		//delete the old compiled file
		File aFile = new File(theSchemaPanel.getRuleFileName());
		if (aFile != null) {
		    String aOldPath = aFile.getAbsolutePath();
		    aFile.delete();
		    aFile = null;
		    String aNewPath = "";
		    int aPeriodPos = aOldPath.lastIndexOf(".");
		    aNewPath = aOldPath.substring(0, aPeriodPos);
		    aNewPath = aNewPath +"."+"dat";
		    aFile = new File(aNewPath);
		    if (aFile.exists()) {
			aFile.delete();
		    }
		    aFile = null;
		}
	    }
	    else {
		// No gives false without an error dialog, so OK or Save does nothing.
		isNewRuleFile = false;
	    }
	    setFocus = 1;
	}
	
	// For a new workspace with a valid, not-yet-existing rule path, the field is rewritten as an
	// absolute path with the xsl extension applied by checkExtension.
	if (!(fileExists(theSchemaPanel.getRuleFileName(), null)) &&
	    theWorkspacePanel.isNewWorkspace() && 
	    isFileValid(theSchemaPanel.getRuleFileName())) 
	    {			
		String aFileName = theSchemaPanel.getRuleFileName();
		aFileName = FileBrowserDialog.
		    checkExtension(aFileName, "xsl");
		File aFile  = new File(aFileName);
		aFileName = aFile.getAbsolutePath();
		theSchemaPanel.getRuleFileField().setText(aFileName);
	    }

	// Checked last, so an empty name takes focus over any earlier failure.
	if (theWorkspacePanel.getName().length() == 0) {
	    isComplete = false;
	    message = Resource.getMessage("text.wsNameRequired");
	    finalMessage = finalMessage + message + newLine;
	    message = null;
	    setFocus = 2;
	}

	if (isComplete == false) {
	    aTitle = Resource.getMessage("text.error");
	    JOptionPane.showMessageDialog(null,finalMessage,
					  aTitle, JOptionPane.ERROR_MESSAGE);
	    // Focus follows the last failed check: 0 the target field, 1 the source field (rule
	    // failures included), 2 the name field.
	    if (setFocus == 0) {
		theSchemaPanel.setTargetFocus();	    
	    }
	    else if (setFocus == 1){
		theSchemaPanel.setSourceFocus();	    	    
	    }
	    else if (setFocus == 2){
		theWorkspacePanel.setNameFocus();	    
	    }
	}

	if ((isComplete == true)&&(isNewRuleFile == true)) {
	    return true;
	}
	return false;
    }

    private WorkspaceData createWorkspaceData(int index)
    {
	WorkspaceData newData = null;

	try {
	    newData = new WorkspaceData();

	    newData.setName(theWorkspacePanel.getName());
	    newData.setDescription(theWorkspacePanel.getDescription());
	    // The id is the position given by the caller, indexOfNew at both call sites; exceptions
	    // are swallowed, so a partly filled object can be returned.
	    newData.setID(index);
	    
	    newData.setSourceFileName(theSchemaPanel.getSourceFileName());
	    newData.setTargetFileName(theSchemaPanel.getTargetFileName());
	    newData.setRuleFileName(theSchemaPanel.getRuleFileName());
	}
	catch (Exception e) {
	}

 	return newData;
    }

    /**
     * Rewrites the whole workspace file from the vector, passing the current combo selection to
     * the writer. A file that cannot be written is reported, and false is returned.
     */
    private boolean writeToFile()
    {
	boolean rc = false;

	try {
	    // Resolved against the working directory, like the read in populatePanels.
	    File aFile = new File(theWSFilename);
	    // A read-only file is first made writable through an OS command: attrib on Windows, chmod
	    // on other systems.
	    if (!(aFile.canWrite())) {
		try {
		    String osname = System.getProperty("os.name");
		    osname = osname.toUpperCase();
		    String win_cmd = "attrib -r " + theWSFilename;
		    String unix_cmd = "chmod u+w " + theWSFilename;
		    if ( osname.indexOf("WINDOWS") > -1 ) {
			Runtime.getRuntime().exec(win_cmd).waitFor();
		    }
		    else {
			Runtime.getRuntime().exec(unix_cmd).waitFor();
		    }
		    //give the system time to finish the 
		    //command before writing to the file
		    Thread.sleep(30);
		}
		catch ( Exception e ) {
		    e.printStackTrace();
		}
	    }
	    WorkspaceSchemaWriter aText = new WorkspaceSchemaWriter(theWSFilename);
	    
	    // The writer receives the vector and the selector's current position.
	    int start = theWorkspacePanel.getSelectedIndex();
	    aText.write(theWorkspaceVector,start);

	    aText = null;
	    // the writer reports no error of its own; a file that is not there or not writable was
	    // not written
	    rc = aFile.isFile() && aFile.canWrite();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	// Every failure, whether caught or found by the check above, shows one error naming the file,
	// so callers only need the returned flag.
	if (!rc) {
	    Object[] argument = { theWSFilename };
	    JOptionPane.showMessageDialog(null,
					  MessageFormat.format(Resource.getMessage("error.fmt.workspaceNotWritten"),argument),
					  Resource.getMessage("text.error"),
					  JOptionPane.ERROR_MESSAGE);
	}
	return rc;
    }
}
