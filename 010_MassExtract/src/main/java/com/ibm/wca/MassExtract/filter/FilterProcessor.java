/*
 * Loads a filter file. The constructor builds a FilterSQLXParser for it and at once calls process,
 * which prepares the SQL of the parsed execute elements. Afterwards the getters hand out the
 * parser's execute and function-definition collections. Because construction and processing happen
 * as one step, the getters are never reached on an unprocessed parser.
 */
package com.ibm.wca.MassExtract.filter;

import com.ibm.wca.MassExtract.sqlx.elements.ExecuteElements;
import com.ibm.wca.MassExtract.sqlx.elements.FunctionDefElements;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.IOException;

public class FilterProcessor
{
   private FilterSQLXParser theFilterParser = null;
   private String theFilterFile = null;

   public FilterProcessor( String aFilterFile ) throws FilterException, Exception
   {
      // IOException and SAXException are rewrapped as FilterException; other exceptions pass
      // through unchanged, as the throws clause allows.
      try
      {
         theFilterFile = aFilterFile;
         theFilterParser = new FilterSQLXParser( theFilterFile );
         process();
      }
      catch( IOException e )
      {
         FilterException aFE = new FilterException( e );
         throw aFE;
      }
      catch( SAXException e )
      {
         FilterException aFE = new FilterException( e );
         throw aFE;
      }
   }

   /**
    * Every failure, even one that is already a FilterException, is wrapped in a new
    * FilterException whose message falls back to the inner one.
    */
   protected void process() throws FilterException
   {
      try
      {
         theFilterParser.processExecuteElements();
      }
      catch( Exception exc )
      {
         FilterException aFE = new FilterException( exc );
         throw aFE;
      }
   }

   public ExecuteElements getExecuteElements()
   {
      return theFilterParser.getExecuteElements();
   }
   
   public FunctionDefElements getFunctionDefElements()
   {
      return theFilterParser.getFunctionDefElements();
   }
   
}
