/*
 * Builds an XML error document in memory and writes it to a file. The constructor starts an empty
 * DOM with the given root element. Each addError call writes the error, and optionally its record,
 * as markup text, parses that text into nodes and imports them under the root. writeDocument then
 * serializes the whole document to the output file name given at construction, so addError calls
 * must come before it to be included.
 */
package com.ibm.wca.MassLoader.ErrorReporter;

import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.XMLDocumentProcessor;
import com.ibm.wcm.w3c.dom.Node;

public class ErrorProcessor extends XMLDocumentProcessor {
	String theDocumentRootName = null;
	String theOutputFileName = null;

	/**
	 * Creates ErrorProcessor by receiving the document root name and the output 
	 * filename, and starts an empty document with that root.
	 */
	public ErrorProcessor(String aDocRootName,String anOutFileName) throws Exception {
		theDocumentRootName = aDocRootName;
		theOutputFileName = anOutFileName;
		super.createEmptyDOM(theDocumentRootName);
	}

	/**
	 * Adds an error element; if a record is given, the error is nested in an element for the record.
	 */
	public void addError(Record aRecord,String aLocus,String aMsgId,String aMsg) throws Exception {
        // With a record, the error element becomes a child of an element for that record, and only
        // the record element is imported. Without a record, the error element is imported directly
        // under the root.
        if(aRecord != null){
           Node errNode = createErrorNode(aLocus,aMsgId,aMsg);
           Node recNode = createRecordNode(aRecord);
           super.appendChildNode(recNode,errNode);
           super.importNode(recNode);
        }else{
           Node errNode = createErrorNode(aLocus,aMsgId,aMsg);
           super.importNode(errNode);
        }

	}

	/**
	 * Every value is escaped by normalizeValue before it goes into the markup, so quotes or angle
	 * brackets in a locus or message cannot break the parse. For example, a locus of a"b is
	 * written as a&quot;b.
	 */
	private Node createErrorNode(String aLocus,String aMsgId,String aMsg) throws Exception {
		String nodeString = new String();

		nodeString += " <error";
		nodeString += " locus =\""+ normalizeValue(aLocus)+"\"" ;
		nodeString += " id =\""+ normalizeValue(aMsgId)+"\" >";
		nodeString += " <message>";
        nodeString += normalizeValue(aMsg);
		nodeString += " </message>";
		nodeString += " </error>";
		Debug.print(nodeString);
		Node node = super.stringToNode(nodeString);
		Debug.print(super.nodeToString(node));
		return node;
	}

    /**
     * Record and attribute names are lowercased but not escaped, while each attribute value is its
     * object's toString result, escaped. For example, record Customer with attribute ID of 5
     * yields <customer id="5" > </customer>.
     */
    private Node createRecordNode(Record aRecord) throws Exception{
       String nodeString = new String();
       String recName = (aRecord.getName()).toLowerCase();
       nodeString += " <"+recName;

       RecordAttributes attrs = aRecord.getAttributes();
       int attCount = attrs.getCount();
       for(int x = 0;x < attCount;x++){
          String attrName = (attrs.getName(x)).toLowerCase();
          String attrValue = normalizeValue((attrs.getValueAsObject(x)).toString());
          nodeString += " "+attrName+"=" + "\""+attrValue+"\"";
       }
       nodeString += " >";
       nodeString += " </"+recName+">";
       return super.stringToNode(nodeString);
    }

	public void writeDocument() throws Exception {
		super.serializeTo(getOutputFileName());
	}

	protected String getOutputFileName() {
	   return theOutputFileName;
	}

	protected String getDocumentRootName() {
	   return theDocumentRootName;
	}

    /**
     * Null or empty input gives "". CR, LF and tab become numeric references because XML
     * attribute-value normalization would turn them into spaces. For example "a<b\n" becomes
     * "a&lt;b&#10;".
     */
    protected String normalizeValue(String value) {
        StringBuffer result = new StringBuffer();

        // A null value is treated as length zero, so the loop is skipped and the empty result is
        // returned.
        int len = (value != null) ? value.length() : 0;
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            switch(ch){
            case '>':
               result.append("&gt;");
               break;
            case '<':
               result.append("&lt;");
               break;
            case '&':
               result.append("&amp;");
               break;
            case '\r':
            case '\n':
                // Integer.toString of the char gives its numeric code, so '\r' becomes "&#13;".
                result.append("&#");
                result.append(Integer.toString(ch));
                result.append(';');
               break;
            case '\'':
               result.append("&apos;");
               break;
            case '\"':
               result.append("&quot;");
               break;
            case '\t':
                // Tab is written as "&#9;".
                result.append("&#");
                result.append(Integer.toString(ch));
                result.append(';');
                break;
            default:
                result.append(ch);
                break; 
            }
        }
        return result.toString();
    }
}
