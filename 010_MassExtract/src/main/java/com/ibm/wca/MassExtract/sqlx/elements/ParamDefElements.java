/*
 * Keeps an ordered list of parameter definitions read from "paramdef" or "param" nodes, and turns
 * them into SQL text by textual replacement. process builds a definition from a node, checks its
 * name with checkParameterNameSemantics, then stores it with update. update appends, replaces or
 * removes by exact name. Names must start with ':' and may not contain, or sit inside, another
 * stored name, because substitute replaces raw substrings in list order.
 */
package com.ibm.wca.MassExtract.sqlx.elements;

import com.ibm.wca.Logger.ErrorMessage;
import com.ibm.wca.Logger.LogEntity;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.common.StringUtilities;

import java.util.Vector;

/**
 * SQLX "params" element.
 *
 * A <TT>java.util.Vector</TT> of <TT>ParamDefElement</TT> instances with
 * lookup, update and substitution helpers.
 */
public class ParamDefElements extends Vector implements Cloneable {

  /**
   * Return codes of update, telling the caller whether the definition was appended, replaced in
   * place or removed.
   */
  public static final int ADD    =  1;
  public static final int UPDATE =  0;
  public static final int DELETE = -1;
  
  /**
   * Null until setFunctionID is called; it is only passed as the last argument of both name
   * errors, and clone does not carry it over.
   */
  private String theFunctionID = null;

  
  /**
 * @param functionID Function id reported in parameter name errors.
 */
public void setFunctionID(String functionID) {
	theFunctionID = functionID;
}
  /**
   * Processes a "paramdef" or "param" element node.
   *
   * @param root Root element node.
   *
   * @throws Exception  If the parameter name is invalid or ambiguous.
   */
  public void process (ElementImpl root) throws Exception {
    // A node with any other name is ignored and nothing is stored.
    if ( ((root.getNodeName()).equals(ParamDefElement.PARAMDEF)) ||
         ((root.getNodeName()).equals(ParamDefElement.PARAM   )) ) {
      ParamDefElement pde = new ParamDefElement ( root );
      // The check runs before update, and an identical name counts as overlapping, so on this path
      // a repeated name throws and update only ever appends.
      checkParameterNameSemantics (pde);
      update(pde);
    }
  }
  public int update(ParamDefElement pde) {
    // Update the ParameterDefinition Elements

    int foundIndex = -1;
    // Linear search for an exact, case-sensitive name match; the first hit wins.
    for ( int i = 0; i < this.size(); i++ ) {
      ParamDefElement temp_pde = (ParamDefElement)elementAt(i);
      if ((temp_pde.getName()).equals(pde.getName())) {
        foundIndex = i;
        break;
      }
    }
    
    if (foundIndex == -1) {
      addElement(pde);
      return ParamDefElements.ADD;
    }
    else if ( (pde.getRuntimeValue()  == null) && (pde.getType() == null) ) {
      // An incoming definition with no value, no default value and no type acts as a request to
      // remove the stored one of the same name.
      removeElementAt(foundIndex);       // null params means removal from list
      return ParamDefElements.DELETE;
    }
    else {
		// Replacing at the found index keeps the parameter's original position, which fixes its
		// turn in substitute.
		setElementAt(pde, foundIndex);
		return ParamDefElements.UPDATE;
    }

	
  }
  public void checkParameterNameSemantics(ParamDefElement pde) throws Exception {
    // If the incoming parameter's namecontains another parameter name, 
    // or the parameter's name is subset of another parameter's name, then 
    // there existed ambiguity with sequence of substitution. Assists with 
    // avoiding runtime errors reported by DB.
    LogEntity le = null;
    String paramName = pde.getName();
    
    // indexOf(":") != 0 catches both a missing colon and one that is not first; "WINEID" and "A:B"
    // both fail, and a null name throws NullPointerException here instead.
    if (paramName.indexOf(":") != 0 ) {
      le = new ErrorMessage ( this.getClass()                       , 
                              "checkParameterNameSemantics"         ,
                              "ParamNameError"                      , 
                              "com.ibm.wca.MassExtract.Extract"     , 
                              new Object[] { paramName ,
                                             ":"       ,
                                             theFunctionID } );
      throw new Exception (le.toString());
    }
    
    for ( int i = 0; i < this.size(); i++ ) {
      ParamDefElement temp_pde = (ParamDefElement)elementAt(i);
      String currentParamName = temp_pde.getName();
      // Example: with ":ID" stored, adding ":IDX" fails because ":IDX" contains ":ID"; otherwise
      // substitute, handling ":ID", would replace the first three characters of ":IDX".
      if ( currentParamName.indexOf(paramName) != -1  ||
           paramName.indexOf(currentParamName) != -1   ) {
        le = new ErrorMessage (this.getClass()                      , 
                          "checkParameterNameSemantics"         ,
                          "ParamNameAmbiguous"                  , 
                          "com.ibm.wca.MassExtract.Extract"     , 
                          new Object[] { currentParamName       ,
                                         paramName              ,
                                         theFunctionID  } );
        throw new Exception(le.toString());                         
      }
    }

  }
  /**
   * Returns the first definition whose name equals the argument exactly, or null when none does.
   */
  public ParamDefElement get(String name) {
    
    for (int i = 0; i < this.size(); i++) {
      ParamDefElement pde = (ParamDefElement)elementAt(i);
      if ( (pde.getName()).equals(name) ) {
        return pde;
      }
    }
    
    return null;
  }


  public String substitute(String text) {
    String name, value1;
    int preindex, postindex, from;
    
    // Parameters are applied in list order and each scan restarts at 0, so a later parameter can
    // also match text that an earlier one inserted.
    for (int i = 0; i < this.size(); i++) {
      ParamDefElement pde = (ParamDefElement)elementAt(i);
      name = pde.getName();
      // replace every occurrence of the parameter name with its escaped run-time value
      from = 0;
      while ( text.indexOf(name, from) > -1) {
          preindex           = text.indexOf(name, from);
          postindex          = preindex + name.length();
          String runTimeValue         = pde.getRuntimeValue();
          value1       = StringUtilities. escapeSinglequoteCharForDBQuery (runTimeValue);
          text       = text.substring(0, preindex) + value1 + text.substring(postindex);
          // Scanning resumes after the inserted value, so a value that itself contains the name is
          // not replaced again and the loop ends; "a=:ID or b=:ID" with escaped value v becomes
          // "a=v or b=v" in two passes.
          from       = preindex + value1.length();
      }
    }
    
    return text;
  }


  public boolean containsNullValues () {
    
    for (int i = 0; i < this.size(); i++) {
      ParamDefElement pde = (ParamDefElement)elementAt(i);
      // Only the default value is checked, so a definition that has a value but no default still
      // makes this return true.
      if ( pde.getDefaultValue() == null ) {
        return true;
      }
    }
    return false;
  }
  public String asString() {
    String result = ParamDefElement.PARAMDEF + " size " + this.size() + "\n";
    if (this.size() == 0) return result;
    
    for (int i = 0; i < this.size(); i++) {
      ParamDefElement element = (ParamDefElement)this.elementAt(i);
      result += "#" + (i + 1) + " ---------------\n" + element.asString() + "\n";
    }
    return result;
  }
  public synchronized Object clone() {
    
    // The shallow Vector copy is used only for iteration; the result is a fresh ParamDefElements
    // holding a clone of each definition, so editing a copied definition leaves the original's
    // untouched.
    Vector copy = (Vector) super.clone();

    ParamDefElements Pdfclone = new ParamDefElements(); 
    
    for (int i = 0 ; i < copy.size(); i++) {
      ParamDefElement pdf = (ParamDefElement) ((ParamDefElement) copy.elementAt(i)).clone() ;
      Pdfclone.addElement(pdf);
    }
     
    return Pdfclone;
  }


}
