/*
 * Parses a filter file with the shared SQLX parser and swaps in a filter execute collection, so
 * execute tags become elements that only prepare SQL. It then runs those elements in collection
 * order.
 */
package com.ibm.wca.MassExtract.filter;

import com.ibm.wca.MassExtract.sqlx.elements.ExecuteElement;
import com.ibm.wca.MassExtract.sqlx.elements.FunctionDefElements;
import com.ibm.wca.MassExtract.sqlx.parser.SQLXParser;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.IOException;

/**
 * SQLX parser for filter files. Its execute elements only prepare their SQL
 * body instead of running it.
 */
public class FilterSQLXParser extends SQLXParser
{

   public FilterSQLXParser( String filename )
         throws IOException, SAXException, Exception
   {
      super( filename );
   }

   /**
    * Creates each collection only if it is still null, so collections that are already set are
    * kept. Choosing FilterExecuteElements here is what makes parsed execute tags into filter
    * elements.
    */
   public void initialize()
   {
      if ( functionDefElements == null )
      {
         functionDefElements = new FunctionDefElements();
      }
      if ( executeElements == null )
      {
         executeElements = new FilterExecuteElements();
      }
   }

   /**
    * Runs each element with a null argument array, so no runtime values are applied and each body
    * uses its parameter definitions as parsed. The first failure stops the loop and is wrapped.
    */
   public void processExecuteElements() throws FilterException
   {
      String[] params = (String[])null;
      int i = 0;
      while ( i < getExecuteElements().size() )
      {
         ExecuteElement executeElement = ( ExecuteElement ) getExecuteElements().elementAt( i );
         try
         {
            executeElement.execute( params );
            i++;
         }
         catch( Exception exc )
         {
            FilterException aFE = new FilterException( exc );
            throw aFE;
         }
      }
   }
   
}
