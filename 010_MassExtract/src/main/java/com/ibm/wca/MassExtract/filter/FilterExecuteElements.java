/*
 * Collection whose addElement creates FilterExecuteElement objects, so execute tags parsed into it
 * only prepare SQL.
 */
package com.ibm.wca.MassExtract.filter;

import com.ibm.wca.MassExtract.sqlx.elements.ExecuteElements;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;

public class FilterExecuteElements extends ExecuteElements
{
   public void addElement(ElementImpl root) throws Exception
   {
      addElement(new FilterExecuteElement(root));
   }
}
