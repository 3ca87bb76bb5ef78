/*
 * Execute element for filter files that never touches a database. execute only builds the final
 * SQL text: it substitutes parameter values into the body, turns line feeds into spaces and trims,
 * then keeps the result for getBody.
 */
package com.ibm.wca.MassExtract.filter;

import com.ibm.wca.MassExtract.sqlx.elements.BodyElement;
import com.ibm.wca.MassExtract.sqlx.elements.ExecuteElement;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;

public class FilterExecuteElement extends ExecuteElement
{
   private String theSql = null;
   
   public FilterExecuteElement( ElementImpl root ) throws Exception
   {
      super( root );
   }
   
   /**
    * Non-SQL bodies leave theSql untouched, so getBody keeps its previous value, which is null
    * before any SQL body is prepared.
    */
   public void prepareBody()
   {
      if (!getBodyElement().getLanguage().equals( BodyElement.SQL ) )
      {
         return;
      }
      theSql = getBodyElement().getBody();

      if (getParamDefElements() != null)
      {
         theSql = getParamDefElements().substitute(theSql);
      }

      theSql = theSql.replace( '\n',' ' );
      theSql = theSql.trim();
   }

   /**
    * The inherited execute(String[]) applies argument values and then dispatches here, so both
    * entry points only prepare the text.
    */
   public void execute()
   {
      prepareBody();
   }
   
   public String getBody()
   {
      return theSql;
   }
   
}
