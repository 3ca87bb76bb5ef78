package com.ibm.wca.IdResGen.Handler;

import COM.objectspace.jgl.HashMap;
import COM.objectspace.jgl.HashMapIterator;
import COM.objectspace.jgl.HashSet;
import COM.objectspace.jgl.HashSetIterator;

import com.ibm.wca.IdResGen.ErrorReporter.ErrorProcessor;
import com.ibm.wca.IdResGen.Parser.Record;
import com.ibm.wca.IdResGen.Parser.RecordAttributes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class encapsulates a set of columns that have same structure.
 * The columns are to be resolved against a same key group which is seperated
 * by the primary tables.
 */
public class Foreign
{
	/**
	 * Create and set the maps for the columns and 
	 * identify the primary table that the maps are tagged with.
	 */
	public Foreign( String aColumn, String aPrimTab, ErrorProcessor anErrProcessor )
	{
		// Maps each primary table name to one HashSet of foreign column names. A column may appear
		// under several tables.
		theColumnMaps = new HashMap();
		HashSet aFCSet = new HashSet();
		aFCSet.add( aColumn );
		theColumnMaps.add( aPrimTab, aFCSet );
		if( anErrProcessor != null )
		{
			theErrorProcessor = anErrProcessor;
		}
		else
		{
			// Without an error processor, the stack trace marks the caller and construction
			// continues with no processor set.
			Exception e = new Exception();
			e.printStackTrace();
		}
	}
	
	/**
	 * Create a new conditionally dependent Foreign class
	 * @param aForeignColumn the foreign column that is depedent
	 * @param aPrimTab the primary table
	 * @param anExpressionCol the col containing the expression value
	 * @param anExpressionValue the value column needs to equal to be a part of this
	 */
	public Foreign( String aForeignColumn, String aPrimTab,  String anExpressionCol, String anExpressionValue, ErrorProcessor anErrProcessor )
	{
		theColumnMaps = new HashMap();
		HashSet aFCSet = new HashSet();
		aFCSet.add( aForeignColumn );
		theColumnMaps.add( aPrimTab, aFCSet );
		if( anErrProcessor != null )
		{
			theErrorProcessor = anErrProcessor;
		}
		else
		{
			Exception e = new Exception();
			e.printStackTrace();
		}
		// The conditional entry is what makes doResolve gate this column on its expression value.
		addExpression( aForeignColumn, aPrimTab, anExpressionCol, anExpressionValue );
	}

	/**
	 * Add a new column to the foreign structure of a specified 
	 * primary table key group
	 */
	public void addColumn( String aColumn, String aPrimTab )
	{
		// The table's existing column set is reused, so each primary table keeps a single set and
		// adding a column twice leaves one entry.
		Enumeration aE = theColumnMaps.values( aPrimTab );
		if( aE != null && aE.hasMoreElements() )
		{
			HashSet aSmap = (HashSet)aE.nextElement();
			aSmap.add( aColumn );
		}
		else
		{
			HashSet aFCSet = new HashSet();
			aFCSet.add( aColumn );
			theColumnMaps.add( aPrimTab, aFCSet );
		}
	}
	/**
	 * Add a new column to the foreign structure of a specified 
	 * primary table key group. Set condition with this column.
	 */
	public void addColumn( String aForeignColumn, String aPrimTab, String anExpressionCol, String anExpressionValue )
	{
		Enumeration aE = theColumnMaps.values( aPrimTab );
		if( aE != null && aE.hasMoreElements() )
		{
			HashSet aSmap = (HashSet)aE.nextElement();
			aSmap.add( aForeignColumn );
		}
		else
		{
			HashSet aFCSet = new HashSet();
			aFCSet.add( aForeignColumn );
			theColumnMaps.add( aPrimTab, aFCSet );
		}
		addExpression( aForeignColumn, aPrimTab, anExpressionCol, anExpressionValue );
	}
	/**
	 * Specify that this foreign columns key values are to be 
	 * resolved by a set of cascading of key values.
	 */
	public void setCascadePrimary( String aColumnName )
	throws Exception
	{
		if( theCascadeCol == null )
			theCascadeCol = aColumnName;
		else
		{
			// The first cascade column is kept. Repeating it in any letter case is accepted, while
			// a different name throws.
			if( theCascadeCol.equalsIgnoreCase( aColumnName ) == false )
			{
				throw new Exception( "Column cascade overrun" );
			}
		}
	}

	/**
	 *  Resolve all the keys of the set using the join map.
	 *  Some fields may not be updated or resolved, in which case
	 *  an error is reported.
         *  @param myTable is the name, for doing lookaside primaries
	 */
	public boolean resolveKeys( String myTable, Handler aHandler, Record aRecord, char aDelim )
	throws Exception
	{
		// Becomes false when any column update throws. The error is reported and processing
		// continues with the next column.
		boolean resolved = true;
		HashMapIterator begin = theColumnMaps.begin();
		HashMapIterator end = theColumnMaps.end();
		RecordAttributes recAttrs = aRecord.getAttributes();
		while( begin.equals( end ) == false )
		{
			String primaryTable = (String)begin.key();
			HashSetIterator sbegin = ((HashSet)(begin.value())).begin();
			HashSetIterator send = ((HashSet)(begin.value())).end();
			while( sbegin.equals( send ) == false )
			{ 
				// Cleared for each column because doResolve sets it as a side effect when a
				// conditional entry matches, redirecting the lookup to that entry's primary table.
				theCurrentPrimaryTable = null;
				primaryTable = (String)begin.key();
				Vector aVec = null;
				String aCol = (String)sbegin.get();		
				String cval = recAttrs.getValue( aCol );
				int startPoint = 0;
				boolean doResolve = doResolve( aCol, recAttrs );
				if( doResolve == false )
				{
					sbegin.advance();
					continue;
				}
				if( theCurrentPrimaryTable != null )
				{
					primaryTable = theCurrentPrimaryTable;
				}
				// Only values that start with the delimiter and have at least one more character
				// are split; other values are left unchanged. With delimiter '|', "|A||B" gives
				// [A, null, B], "||B" gives [null, B], and "|A|" gives [A] because a trailing
				// empty field is dropped.
				if ( cval != null && cval.length() > 1 && cval.charAt(startPoint) == aDelim )
				{
					aVec = new Vector();
					int endPoint = 0;
					char lastDelimiter = ' ';
					int aLen = cval.length();
					startPoint++;
					// The length check above guarantees this second character exists.
					if( cval.charAt(startPoint) == aDelim )
					{
						aVec.addElement( null );
						startPoint++;
					}
					endPoint = startPoint;
					while( endPoint < aLen )
					{
						char aPoint =  cval.charAt(endPoint);	
						if( aPoint == aDelim )
						{
							if( ( (endPoint - startPoint) == 1 && cval.charAt( startPoint ) == aDelim ) ||
							( (endPoint == startPoint) && cval.charAt( startPoint-1 ) == aDelim )	)
							   aVec.addElement( null );
							else
							{
								String aString = cval.substring( startPoint, endPoint );
								aVec.addElement( aString );
							}
							endPoint ++;
							startPoint = endPoint;
						}
						else
						{
							endPoint++;
						}				
					}
					if (startPoint != endPoint )
					{
						String aString = cval.substring(startPoint );
						if( aVec == null )
						{
							aVec = new Vector();
						}
						aVec.addElement( aString );
					}
					// Here we have the Vector of 1 or more values
					// The process loop through or assume only 1.
					
					String tLook = null;
					// A lookaside for the record's own table is kept only for the cascade column,
					// and only when the reference has exactly one non-null value.
					if( theCascadeCol != null && theCascadeCol.equals( aCol ) )
					{
						if( aVec.size() == 1 && aVec.elementAt(0) != null )
							tLook = (String)aVec.elementAt(0);
					}
					String aNewVal = aHandler.getKeyFromReference( primaryTable, aVec );
					if( aNewVal == null )
					{
							// An unresolved key overwrites the column with null, except for the
							// cascade column, which keeps its original value.
							if( theCascadeCol == null || theCascadeCol.equals( aCol ) == false )
							{
								try
								{
								recAttrs.updateValue( aCol, aNewVal );
								}
								catch( Exception e )
								{
									String locus = this.getClass().getName();
									String msgId = "UnresolvedID";
									theErrorProcessor.addError( aRecord, locus, msgId, e.getMessage() );
									resolved = false;
								}
 							}
					}
					else
					{
						try
						{
							recAttrs.updateValue( aCol, aNewVal );
						}
						catch( Exception e )
						{
							String locus = this.getClass().getName();
							String msgId = "UnresolvedID";
							theErrorProcessor.addError( aRecord, locus, msgId, e.getMessage() );
							resolved = false;
						}
					}
					if( tLook != null && aNewVal != null )
					{
						aHandler.setSecondaryLookaside( myTable, tLook, aNewVal ); 
					}
					// All parts are joined with the delimiter as the lookaside key for the referenced
					// table, as HandlerToken joins lookup values: [A, null, B] gives "A||B" for
					// delimiter '|'.
					String anotherLook = new String(), aSep = "";
					Enumeration e = aVec.elements();

					while (e.hasMoreElements()) 
					{
						String str = (String)e.nextElement();
						if (str != null)
						{
							anotherLook = anotherLook + aSep + str;
							aSep = "";
						}
						aSep += aDelim;
					}
					if (anotherLook.length() > 0 && aNewVal != null)
					{
						aHandler.setSecondaryLookaside( primaryTable, anotherLook, aNewVal );
					}
					
				}
				sbegin.advance();
			}
			begin.advance();
		}
		return resolved;
	}
	/**
	 * Dump the contents of the Foreign Set
	 * for information reasons.
	 */
	public void dump()
	{
		HashMapIterator begin = theColumnMaps.begin();
		HashMapIterator end = theColumnMaps.end();
		while( begin.equals( end ) == false )
		{
			String aPrimTab = (String)begin.key();
			HashSet aHs = (HashSet) begin.value();
			HashSetIterator b = aHs.begin();
			HashSetIterator e = aHs.end();
			while( b.equals( e ) == false )
			{
				b.advance();
			}
			begin.advance();
		}
	}


        /**
         * Add an expression to the set
         * to determine if it exists for the validity of this object
         * If the column name is not unique for the set
         * then this is a way to test for unambiguity
         * by simply adding the column name as anExpressionCol
         * to this object.
         */
	public void addExpression( String aForeignColumn, String aPrimTable, String anExpressionColumn, String anExpressionColumnValue )
	{
		// The foreign table is always passed as null.
		theContitionalForeignRefVector.addElement( new ConditionalForeignRef( null, aForeignColumn, aPrimTable, anExpressionColumn, anExpressionColumnValue ) );
        }

	/**
         * Answer with a boolean whether column should be resolved
	 */
	public boolean doResolve( String aForeignColumn, RecordAttributes aRecord )
	{	
		// A column with no entry in the conditional list always resolves. A column with entries
		// resolves only if one entry has both expression fields null or both empty, or its stored
		// value equals the record's value in its expression column.
		Enumeration e = theContitionalForeignRefVector.elements();
		boolean doResolve = false; // If no conditional entry matches this column
                                           // it is resolved as a plain foreign relationship.
                boolean isDBForeignRelationship = true;
		// Stops at the first matching entry, so that entry's primary table is the one reported.
		while( e.hasMoreElements() && ! doResolve )
		{
			ConditionalForeignRef condition = (ConditionalForeignRef) e.nextElement();
			if( condition != null && aForeignColumn.equals( condition.getForeignColumn() ) )
			{
				isDBForeignRelationship = false;
				String storedConditionalColName = condition.getExpressionCol();
				String storedConditionalColValue = condition.getExpressionColValue();
				if( storedConditionalColName == null && storedConditionalColValue == null )
				{
					doResolve = true;
					theCurrentPrimaryTable = condition.getPrimaryTable();
				}
				if( storedConditionalColName != null && storedConditionalColName.length() == 0 && 
                                        storedConditionalColValue != null && storedConditionalColValue.length() == 0 )
				{
					doResolve = true;
					theCurrentPrimaryTable = condition.getPrimaryTable();
				}
				if( ! doResolve ) // otherwise test the conditional value
				{
					String currentConditionValue = aRecord.getValue( storedConditionalColName );
					if( currentConditionValue != null && storedConditionalColValue != null && currentConditionValue.equals(storedConditionalColValue) )
					{
						doResolve = true;
						theCurrentPrimaryTable = condition.getPrimaryTable();
					}
				} 
			} 
		}
                if (isDBForeignRelationship)
                {
			doResolve = true;
                }
                return doResolve;
	}

	private HashMap theColumnMaps = null;
	private String theCascadeCol = null;
	/**
	 * Written by doResolve and read right after in resolveKeys, so one instance cannot resolve two
	 * records at the same time.
	 */
	private String theCurrentPrimaryTable = null;
	private Vector theContitionalForeignRefVector = new Vector();
	private ErrorProcessor theErrorProcessor = null;

}
