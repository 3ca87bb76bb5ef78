package com.ibm.wca.IdResGen.Parser;

/**
 *
 *  Class to hold the Parser error message
 *  
 */
public class ParserException extends Exception
{

  //setter method to set the value of the message instance variable
  //used for getMessage method override
  public void setMessageString( String parserErrorString )
  {
    message = parserErrorString;
  }
  
  //Override of the getMessage method
  public String getMessage()
  {
    // Returns only the value given to setMessageString, null until it is set, whatever message the
    // superclass holds.
    return message;
  }
  
  //local instance variable
  private String message = null;
}
