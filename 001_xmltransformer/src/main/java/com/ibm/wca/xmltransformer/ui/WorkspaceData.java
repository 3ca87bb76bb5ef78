/*
 * Plain holder for one workspace entry: a name, a description, source, target and rule file names,
 * and an integer ID, each read and written through its own getter and setter with no checks.
 */
package com.ibm.wca.xmltransformer.ui;

public class WorkspaceData {

    public WorkspaceData(){
    }

    /**
     * Puts every field back to the value a new instance starts with: null strings and ID 0.
     */
    public void cleanUp() {
	theName = null;
	theDescription = null;
	theSourceFile = null;
	theTargetFile = null;
	theRuleFile = null;
	theID = 0;
    }

    public void setName(String aString) {
	theName = aString;
    }
    public void setDescription(String aString) {
	theDescription = aString;
    }
    public void setSourceFileName(String aString) {
	theSourceFile = aString;
    }
    public void setTargetFileName(String aString) {
	theTargetFile = aString;
    }
    public void setRuleFileName(String aString) {
	theRuleFile = aString;
    }
    public void setID(int anInt) {
	theID = anInt;
    }

    public String getName() {
	return theName;
    }
    public String getDescription() {
	return theDescription;
    }
    public String getSourceFileName() {
	return theSourceFile;
    }
    public String getTargetFileName() {
	return theTargetFile;
    }
    public  String getRuleFileName() {
	return theRuleFile;
    }
    public int getID() {
	return theID;
    }

    private String theName = null;
    private String theDescription = null;
    private String theSourceFile = null;
    private String theTargetFile = null;
    private String theRuleFile = null;
    private int theID = 0;
}
