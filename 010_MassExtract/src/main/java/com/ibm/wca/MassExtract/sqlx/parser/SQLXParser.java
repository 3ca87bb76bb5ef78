/*
 * Reads one SQLX document into two lists, function definitions and execute statements, then binds
 * and runs them. parse expands the filename to a URI, builds a DOM and walks it for
 * FunctionDefElement.FUNCTIONDEF and ExecuteElement.EXECUTE elements. Only after the whole tree is
 * read does it bind each execute element, through inherit, to the function carrying its id. Both
 * lists stay null until initialize or parse runs, so the other methods need one of those first.
 * Callers can then merge parameters, pass runtime values and run every execute element to collect
 * one document each.
 */
package com.ibm.wca.MassExtract.sqlx.parser;

import com.ibm.wca.Logger.ErrorMessage;
import com.ibm.wca.MassExtract.sqlx.elements.ExecuteElement;
import com.ibm.wca.MassExtract.sqlx.elements.ExecuteElements;
import com.ibm.wca.MassExtract.sqlx.elements.FunctionDefElement;
import com.ibm.wca.MassExtract.sqlx.elements.FunctionDefElements;
import com.ibm.wca.MassExtract.sqlx.elements.ParamDefElement;
import com.ibm.wca.MassExtract.sqlx.elements.ParamDefElements;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.apache.xerces.framework.XMLParser;
import com.ibm.wcm.apache.xerces.parsers.DOMParser;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.common.URIUtils;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;
import com.ibm.wcm.xml.sax.InputSource;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.IOException;
import java.util.Vector;


/**
 * <p><strong>Top level of SQLXParser</strong>
 * <hr>
 * An SQLXParser instance represents all of the functions and execute
 * statements appearing in one SQLX file.
 * Multiple SQLX functions may appear in a single SQLX file, and each
 * execute element is bound to the function whose id it references.
 */
public class SQLXParser {
	
  /**
   * Null after construction; initialize creates only the lists still null, so lists given through
   * the setters survive a later parse.
   */
  protected FunctionDefElements functionDefElements = null;
  protected ExecuteElements     executeElements     = null;

  
  public SQLXParser() {
		super();
  }

  public SQLXParser(String filename) throws IOException, SAXException, Exception {
	this();
	// A null filename skips parsing, leaving both lists null.
	if(filename != null) parse(filename);
  }

  public void initialize() {
  	
    if (functionDefElements == null) functionDefElements = new FunctionDefElements();
    if (executeElements     == null) executeElements     = new ExecuteElements();

  }

  public void parse(String filename) throws IOException, SAXException, Exception {
  	
    // Existing lists are kept, so parsing another file with the same instance feeds the same list
    // objects.
    initialize();

    DOMParser parser = new DOMParser();
    String    inFileURIString = new String();
    
    try {                                                  
        inFileURIString = URIUtils.expandSystemId(filename);
      // The URI object is discarded at once; building it makes a malformed expanded string fail
      // here, before any parsing.
      URI uri = new URI(inFileURIString);
      uri = null;
    } catch (Exception e) {
      throw e;
    }
  
    InputSource insource = new InputSource(inFileURIString);

    ((XMLParser)parser).parse(insource);  

    // The walk starts at the Document node itself, not at its document element.
    locateSQLXRoot( (Node) parser.getDocument() );

    // Binding runs after the whole tree is read, so an execute element may appear before the
    // function definition it names.
    executeElementsInheritFunctionDefProperties();

  }

  // embedded routines supporting constructors  ===========================
  private void locateSQLXRoot (Node node) throws Exception {
   	
  	// 
  	// SQLX will be deeply embedded, so the method itself will call the processSQLXRoot method.
  	// 	
    if ( processSQLXRoot ( node ) )
		   return;                // <=== POINT OF RETURN

    // Reached only when this node is neither kind; once a matching element is handed to its list,
    // elements nested inside it are not reached by this walk.
    NodeList children = node.getChildNodes();
    for ( int i = 0; i < children.getLength(); i++ ) {
      Node child = children.item(i);
      // Only element nodes are descended into; text, comment and other node types are skipped.
      if ( child instanceof ElementImpl ) {
        locateSQLXRoot((ElementImpl)child);
      }
    }
  
  }
  
  private boolean processSQLXRoot (Node node)  throws Exception {
   	
    if ( (node.getNodeName()).equals(FunctionDefElement.FUNCTIONDEF) ) 
  	  getFunctionDefElements().process ( (ElementImpl)node );
  	else if ( (node.getNodeName()).equals(ExecuteElement.EXECUTE) ) 
  	  getExecuteElements().process( (ElementImpl)node );
  	else
  	  return false;
  	
  	// True tells locateSQLXRoot to stop descending below this node.
  	return true;
  
  }

  public ParamDefElements getAllParamDefElements () {
    
    // Merging with update rather than process skips the name checks: a later same-named parameter
    // replaces the earlier one in its slot, or removes it when it has no runtime value and no
    // type.
    ParamDefElements pdes = new ParamDefElements();
    
    // only the execute elements' parameters are collected
    for (int i = 0; i < getExecuteElements().size(); i++) {
      ExecuteElement ee = (ExecuteElement)getExecuteElements().elementAt(i);

      for (int ii = 0; ii < ee.getParamDefElements().size(); ii++) {
        ParamDefElement pde = (ParamDefElement)ee.getParamDefElements().elementAt(ii);
        pdes.update(pde);
      }
    }
    
    return pdes;
    
  }
  public boolean requiresParamRuntimeValue() {
    ParamDefElements pdes = getAllParamDefElements();
    for (int i = 0; i < pdes.size(); i++) {
      ParamDefElement pde = (ParamDefElement )pdes.elementAt(i);  
      // True as soon as any merged parameter has neither a value nor a default value.
      if ( pde.getRuntimeValue() == null ) 
        return true;
    }
    return false;
  }

  private void executeElementsInheritFunctionDefProperties () throws Exception {
    
    for (int i = 0; i < getExecuteElements().size(); i++) {
      ExecuteElement executeElement = (ExecuteElement)getExecuteElements().elementAt(i);
      FunctionDefElement fde = getFunctionDefElements().get(executeElement.getId());  
      
      // An execute id with no matching function stops binding with an exception; elements earlier
      // in the list have already inherited.
      if (fde == null) {                                                                
        new ErrorMessage(  this.getClass()                      ,
        					         "execute"				                      ,
        				           "WrongFunctionID"                    ,
        				           "com.ibm.wca.MassExtract.Extract"    ,
                           new Object[] {executeElement.getId()}  );
        throw new Exception("Error");
      }
      
      executeElement.inherit(fde);

    }
    
  }

  public Vector execute() throws Exception {

  	// Runs every execute element with an empty parameter array.
  	return execute (new String[] {});
  	
  }
  
    public Vector execute(String params[]) throws Exception {
    Vector documents = new Vector();
  
	  for (int i = 0; i < getExecuteElements().size(); i++) {
      
      ExecuteElement executeElement = (ExecuteElement)getExecuteElements().elementAt(i);
      // Elements run in list order; an exception ends the loop, and the documents gathered so far
      // are not returned.
      executeElement.execute(params);
      
      // The document at index i belongs to the execute element at index i.
      documents.addElement(executeElement.getDocument());
    }
   
    return documents;
    
  }

  public void updateParamRuntimeValues(String params[]) {
    
    for (int i = 0; i < getExecuteElements().size(); i++) {
      
      ExecuteElement executeElement = (ExecuteElement)getExecuteElements().elementAt(i);
      // Each execute element receives the same whole params array.
      executeElement.updateParamRuntimeValues(params);
    }

  }

  public String asString() {
    // SQLXParser does not override toString, so this prints Object's class-name-and-hash form;
    // empty lists are left out.
    String result = "SQLXParser " + this + "\n";
    
    if (getFunctionDefElements().size() > 0)  result += getFunctionDefElements().asString();
    if (getExecuteElements().size() > 0)      result += getExecuteElements().asString();
    
    return result;
  }

  public FunctionDefElements getFunctionDefElements() {
    return functionDefElements;
  }
  public void setFunctionDefElements(FunctionDefElements param) {
    this.functionDefElements = param;
  }
  public ExecuteElements getExecuteElements() {
    return executeElements;
  }
  public void setExecuteElements(ExecuteElements param) {
    this.executeElements = param;  
  }
}
