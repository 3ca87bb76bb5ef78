/*
 * Holds a record's attributes as two index-aligned vectors, so position i in the names vector
 * matches position i in the values vector. Names added through addAttribute are stored uppercased,
 * and the name-based lookups uppercase their argument before searching, so those lookups ignore
 * case. A null value is still stored, but it is reported to the IdResolve given at construction
 * and an exception is thrown, with its text formatted from a resource bundle shared by all
 * instances.
 */
package com.ibm.wca.IdResGen.Parser;

import com.ibm.wca.IdResGen.IdResolve;
import com.ibm.wca.IdResGen.Logging.ErrorMessage;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *
 *  Represents the attributes values for a Record
 *
 *
 */
public class RecordAttributes
{

  public RecordAttributes( IdResolve anIdResolve )
  {
	theNames = new Vector();
	theValues = new Vector();
    setIDResolve( anIdResolve );
  }

  public int getCount() 
  { 
	  return theNames.size();
  }

  public String getName( int anIndex )
  {
	return (String)theNames.elementAt( anIndex );
  }


  public String getValue( int anIndex )
  {
	return (String)theValues.elementAt( anIndex );
  }


  public Object getValueAsObject( int anIndex )
  {
    return theValues.elementAt( anIndex );
  }



  public String getValue( String aName )
  {
     String retValue = null;
     // indexOf finds only the first match, so if a name was added twice (for example ID twice),
     // the earlier value is returned; an absent name yields null.
     int indx = theNames.indexOf( aName.toUpperCase(Locale.ENGLISH ) );
     if ( indx != -1 )
       retValue =  (String)theValues.elementAt( indx );
     return retValue;
  }


  public Object getValueAsObject( String aName )
  {
     Object retValue = null;
     int indx = theNames.indexOf( aName.toUpperCase(Locale.ENGLISH ) );
     if ( indx != -1 )
       retValue =  theValues.elementAt( indx );
     return retValue;
  }


  public Vector getValues()
  {
	  return theValues;
  }


  public void addAttribute ( String aName, String aValue ) throws Exception
  {
	  // Both elements are appended before the null check, so a failing call still leaves the name
	  // paired with a null value and the two vectors stay the same length.
	  theNames.addElement( aName.toUpperCase(Locale.ENGLISH) );
	  theValues.addElement( aValue );
      if ( aValue == null )
      {
          theIdResolve.idNotResolved();

          String msgId = "UnresolvedID";
          Object[] msgArgs = { aName.toUpperCase(Locale.ENGLISH) };
          new ErrorMessage( getClass(), "addAttribute", msgId,
                            thePropertyFileName, msgArgs );

          throw new Exception( formatMessage( msgId, msgArgs ) );

      }
  }
  
  /*
   * setter method for updating a value of an existing key in the Vector
   * throws an exception if the key is invalid/doesnot exist
   * @param aKey : the key whose value has to be updated.
   * @param aValue : new value for this key.
   */
  public void updateValue( String aKey, String aValue ) throws Exception
  {
    String retValue = null;
    int indx = theNames.indexOf( aKey.toUpperCase(Locale.ENGLISH ) );
    // Unlike addAttribute, a name that is not present throws instead of being appended.
    if ( indx != -1 )
    {
         theValues.setElementAt( aValue, indx );
         if ( aValue == null )
         {
             theIdResolve.idNotResolved();
    
             String msgId = "UnresolvedID";
             Object[] msgArgs = { aKey.toUpperCase(Locale.ENGLISH) };
             new ErrorMessage( getClass(), "updateValue", msgId,
                               thePropertyFileName, msgArgs );
    
             throw new Exception( formatMessage( msgId, msgArgs ) );
         }
    }
    else
      {
	throw new Exception( "Invalid index" );
    }  
    
  }
  

  public void setKeyAndValues( Vector a, Vector b ) throws Exception
  {
    // Both vectors must be non-empty and the same size; otherwise an exception without a message
    // is thrown and the current contents are left unchanged.
    if ( a == null || a.size() == 0 ||
	 b == null || b.size() == 0 ||
	 a.size() != b.size() )
	throw new Exception();

    theNames.removeAllElements();
    theValues.removeAllElements();
    int maxSize = a.size();
    for ( int x = 0; x < maxSize; x++ )
    {
	    // Names are copied as given, not uppercased, so the name lookups find them only if the
	    // caller already supplied uppercase names.
	    theNames.addElement( a.elementAt( x ) );
	    theValues.addElement( b.elementAt( x ) );
    }
  }

  public void setIDResolve( IdResolve anIdResolve )
  {
    theIdResolve = anIdResolve;
  }

  private String formatMessage( String aMsgId, Object[] aMsgArgs )
    {
        
        // The bundle is loaded on first use and then reused by every instance.
        if (theMessageBundle == null)
        {
            theMessageBundle = ResourceBundle.getBundle( thePropertyFileName );
        }
    
        MessageFormat msgFmt = new MessageFormat( theMessageBundle.getString( aMsgId ) );
    
        return msgFmt.format( aMsgArgs );
    
    } 

  private Vector theNames;               //Hold the attribute key
  private Vector theValues;              //Hold the attribute value
  

  private IdResolve theIdResolve = null;


  private static ResourceBundle theMessageBundle = null;

  private static String thePropertyFileName = "com.ibm.wca.IdResGen.IdResGenProperties";
}
