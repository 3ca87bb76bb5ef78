/*
 * Builds an XML error report. Each addError call turns a message into an error element and imports
 * it into a DOM whose root is made by createEmptyDOM. When a Record is given, the error is first
 * nested inside an element built from the record's lowercased name and attributes. Elements are
 * assembled as text, with values escaped by normalizeValue, and parsed back into nodes.
 * writeDocument then serializes the DOM to the output file name set through the constructor or
 * setOutputFileName.
 */
package com.ibm.wca.IdResGen.ErrorReporter;

import com.ibm.wca.IdResGen.Parser.Record;
import com.ibm.wca.IdResGen.Parser.RecordAttributes;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.XMLDocumentProcessor;
import com.ibm.wcm.w3c.dom.Node;

import java.util.Locale;

/**
 * ErrorProcessor contains the generated DOM
 */
public class ErrorProcessor extends XMLDocumentProcessor {

  /**
   * The empty DOM is created here, so addError can import nodes straight after construction.
   */
  public ErrorProcessor(String aDocRootName, String anOutFileName) throws Exception  {
    theDocumentRootName = aDocRootName;
    theOutputFileName = anOutFileName;
    super.createEmptyDOM(theDocumentRootName);
  }

  /**
   * Leaves both names null; setDocumentRootName is what creates the DOM for this form.
   */
  public ErrorProcessor() throws Exception {
  }

  public void setDocumentRootName(String aDocRootName) throws Exception {
    theDocumentRootName = aDocRootName;
    super.createEmptyDOM(theDocumentRootName);
  }

  public void setOutputFileName(String anOutFileName) throws Exception  {
    theOutputFileName = anOutFileName;
  }

  /**
   * With a record, the result under the root is <record attrs><error/></record>; with a null
   * record, the bare error element is imported under the root.
   */
  public void addError(Record aRecord, String aLocus, String aMsgId, String aMsg) throws Exception  {
    if (aRecord != null) {
      Node errNode = createErrorNode(aLocus, aMsgId, aMsg);
      Node recNode = createRecordNode(aRecord);
      // The error is attached before the record node is imported, so the imported record element
      // already holds its error child.
      super.appendChildNode(recNode,errNode);
      super.importNode(recNode);
    }
    else  {
      Node errNode = createErrorNode(aLocus, aMsgId, aMsg);
      super.importNode(errNode);
    }
  }

  private Node createErrorNode(String aLocus, String aMsgId, String aMsg) throws Exception {
    String nodeString = new String();
    nodeString=nodeString + " <error";
    nodeString=nodeString + " locus =" +'"'+aLocus+'"';
    nodeString=nodeString  + " id =" +'"'+aMsgId+'"'+" >";
    nodeString=nodeString  + " <message>";
    // A null message gives an empty message element rather than the text "null".
    if (aMsg != null)
      nodeString=nodeString + this.normalizeValue(aMsg);
    nodeString=nodeString  + " </message>";
    nodeString=nodeString  + " </error>";

    Debug.print(nodeString);
    Node node = super.stringToNode(nodeString);
    Debug.print(super.nodeToString(node));
    return node;
  }

  private Node createRecordNode(Record aRecord) throws Exception {
    String nodeString = new String();
    // Locale.ENGLISH keeps lowercasing independent of the default locale, so "ORDER" always
    // becomes "order".
    String recName = aRecord.getName().toLowerCase( Locale.ENGLISH );
    nodeString=nodeString + " <" + recName ;

    // lets do attributes
    RecordAttributes attrs = aRecord.getAttributes();
    int attCount = attrs.getCount();
    Debug.print("Count of attrs: "+attCount);
    for (int x=0; x<attCount; x++)  {
      String attrName = attrs.getName(x).toLowerCase( Locale.ENGLISH );
      Debug.print("attrName: "+attrName);

      String attrValue = null;
      // A null attribute value is written as an empty attribute, for example name="".
      if( (attrs.getValue(x)) == null)  {
        attrValue = "";
        Debug.print("-attrValue: "+attrValue);
      }
      else  {
        // Escaping the double quote keeps the value inside its quoted attribute: a"b is written as
        // a&quot;b.
        attrValue = this.normalizeValue(attrs.getValue(x).toString());
        Debug.print("--attrValue: "+attrValue);
      }

      nodeString=nodeString + " " + attrName + '=' + '"' + attrValue + '"';
    }
    // The record element is written with no content; its error child is appended after parsing.
    nodeString=nodeString  + " >";
    nodeString=nodeString  + " </" + recName + ">";
    Node node = super.stringToNode(nodeString);

    return node;
  }

  public void writeDocument() throws Exception  {
    super.serializeTo(getOutputFileName());
  }

  protected String getOutputFileName()  {
    return theOutputFileName;
  }

  protected String getDocumentRootName()  {
    return theDocumentRootName;
  }

  /**
   * Escapes XML markup characters and writes tabs and line breaks
   * as character references.
   */
  protected String normalizeValue( String s)
  {
	StringBuffer str = new StringBuffer();

	// A null input yields an empty string.
	int len = (s != null) ? s.length() : 0;
	for (int i = 0; i < len; i++) {
	    char ch = s.charAt(i);
	    switch (ch) {
                case '<': {
	            str.append("&lt;");
                    break;
	        }
                case '>': {
                    str.append("&gt;");
                    break;
                }
	        case '&': {
	            str.append("&amp;");
	            break;
	        }
	        case '"': {
	            str.append("&quot;");
	            break;
	        }
	        // CR, LF and tab become &#13;, &#10; and &#9;. Literal whitespace inside an attribute
	        // value would be normalized to spaces when the string is parsed back into a node.
	        case '\r':
	        case '\n': {
	            str.append("&#");
	            // Integer.toString on the char gives its decimal code, so '\n' becomes "&#10;" and
	            // '\r' becomes "&#13;".
	            str.append(Integer.toString(ch));
	            str.append(';');
	            break;
	        }
                case '\'': {
                    str.append("&apos;");
                    break;
                }
                case '\t': {
                    str.append("&#");
                    str.append(Integer.toString(ch));
                    str.append(';');
                    break;
                }

	        default: {
	            str.append(ch);
	        }
	    }
	}

	return str.toString();

    }

  /**
   * Both names stay null until they are set by the two-argument constructor or the setters.
   */
  String theDocumentRootName = null;
  String theOutputFileName = null;

}
