/*
 * Turns formatted record events into fixed-width load data files and one shared control statement
 * file, cntlstmt.dat. While no termination is under way, event() queues each FormattedRecordEvent,
 * throttling the caller between the environment's high and low marks. A single WriteWorker thread
 * takes elements off that queue and hands each record to writeRecords. writeRecords keeps
 * per-table state in the outer object: on a table change it closes the previous data file, opens
 * one named after the new table and, for a table not yet listed in the control file, appends a
 * header and the column layout of its first record. EndFormatEvent and TerminateEvent both push
 * end elements, wait for the worker and close writers, the first after draining the queue and the
 * second after clearing it.
 */
package com.ibm.wca.MassLoader.Writer;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;
import COM.objectspace.jgl.HashMapIterator;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Director.ColumnDescriptor;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Director.TableDescriptor;
import com.ibm.wca.MassLoader.Events.EndFormatEvent;
import com.ibm.wca.MassLoader.Events.EndWriteEvent;
import com.ibm.wca.MassLoader.Events.FormattedRecordEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.Events.WriterFailEvent;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.MassLoadEnv;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.UTF8Writer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Receives MassLoader events through event() and hands record events to a worker thread. The
 * per-table output state (current table name, open data and control writers, counters) lives in
 * this object's fields, where the worker reads and updates it through its outer reference.
 */
public class OS390LoadWriter extends Writer 
{


  /**
   * Consumer thread for the writer's queue; being a static nested class it reaches the writer only
   * through outer. The constructor starts theNumberOfWorkers instances, which is 1, and
   * writeRecords depends on that single consumer because it updates outer's table state and
   * writers without locking and assumes records arrive in queue order.
   */
  private static class WriteWorker extends Thread {
    final OS390LoadWriter outer;
    /**
     * Name/value pairs of the record now being written, in column-list order; replaced by a fresh
     * Vector at the start of each writeRecords call.
     */
    private Vector ValuePairs;

    public WriteWorker(OS390LoadWriter aWriter) {
      super();
      outer = aWriter;

      MassLoadDirector aDirector = outer.getDirector();
      // The column delimiter is fetched once from the director's resources when the worker is
      // built and is used to split every record's value string.
      theColumnDelimiter = aDirector.getIDResourceString("ColumnDelimiter");
    }

    private String theColumnDelimiter;

    private String getColumnDelimiter() {
      return theColumnDelimiter;
    }

    /**
     * Processes queued records until an end element arrives, then prints totals and closes the
     * files the record loop left open.
     */
    public void run() {
      QueueElement qe = null;

      // Takes elements through the synchronized getEventFromQ and stops at the first end element
      // that event() pushes on EndFormatEvent or TerminateEvent.
      while (! (qe = outer.getEventFromQ()).isEndQueue()) {
	MassLoaderEvent event = qe.getValue();

	if (FormattedRecordEvent.class.isInstance(event)) {
	  FormattedRecordEvent frEvent = (FormattedRecordEvent) event;
	  // A record that throws is printed and reported with a WriterFailEvent, and the loop goes on
	  // with the next queued element; the System.exit calls inside writeRecords end the process
	  // instead.
	  try {
	    writeRecords(frEvent);
	  } catch (Exception anExcept) {
	    anExcept.printStackTrace();
	    MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
	  }
	} else {
	  // Any other event type only produces an ErrorMessage built with the UnknownEventType key and
	  // the event's class name; nothing is written for it.
	  String eventName = event.getClass().getName();
	  new ErrorMessage(getClass(), "run", "UnknownEventType",
			   thePropertyFileName, new Object[] {eventName});
	}
      }
   	 // Final statistics are printed after the end element, when no more records can arrive for the
   	 // last table.
   	 Debug.print("== The Final Table " + outer.preTableName + " Number Records input - " + outer.recNumInput);
   	 Debug.print("** Total number group of Tables Read " + outer.numTableRead);
   	 Debug.print("** Total number of unique Tables Read " + outer.UniqueTableCt);
   	 Debug.print("** Total number of Data Files Written " + outer.numTableWritten);
   	// The last table's count joins the static total here because writeRecords adds a table's count
   	// only when it switches to the next table.
   	TolrecNumInput = TolrecNumInput + outer.recNumInput;
   	 Debug.print("** Final Total number records input " + TolrecNumInput);
    // Close the open files of the last table.
      try {
	      // Closes the control file and the last table's data file; earlier data files were closed
	      // at each table switch. If no record was ever processed, both writers are still null and
	      // the resulting exception is caught and printed.
	      outer.bwCntl.close();
	      Debug.print("  Close Control statement file" );
      
        outer.bwData.close();
	      Debug.print("  Close Data file " + outer.preTableName );
      
      }catch (Exception anExcept) {
	        anExcept.printStackTrace();
	    }
    }
    
    
	  /**
	   * Returns the padding that brings dataStrg up to maxlength bytes, measured with UTF8Length,
	   * and stores that length in outer.UTF8strlen. A shorter value gets one space per missing
	   * byte ("abc" with 5 gives two spaces), an exact fit gets an empty string, and a longer
	   * value gets an error message instead; callers tell the cases apart by whether the result
	   * ends with the digits of maxlength, which a run of spaces never does.
	   */
	  String FillWithBlanks(String dataStrg, int maxlength) throws Exception {
	  	String vlStrg = "";
	  	int dataLength = UTF8Length(dataStrg);
	  	outer.UTF8strlen = dataLength;
	  	if (dataLength < maxlength) { 
	  		int blanks = maxlength - dataLength;
	  		for (int i=0;i< blanks;++i) {
	  		  vlStrg=vlStrg + " "; 
	  		}
	  	} else if (dataLength > maxlength) {
	       vlStrg= "****ERROR: THE LENGTH OF THE DATA '" + dataStrg + "' CAN'T EXCEED " + maxlength;
	  	} else { vlStrg = "";}
	  	return vlStrg;
	   }

	  /**
	   * Counts the bytes aStr takes in UTF-8, char by char: 1 for U+0001 to U+007F, 2 for U+0000
	   * and U+0080 to U+07FF, and 3 for anything above U+07FF, each half of a surrogate pair
	   * included. For example "aé€" gives 1 + 2 + 3 = 6.
	   */
	  int UTF8Length(String aStr) throws Exception {
		   int strlen = aStr.length(); 		   
		   int returnlen = 0;
		   for (int i = 0; i < strlen; i++) {
			        int c = aStr.charAt(i);
			        if ((c >= 0x0001) && (c <= 0x007F)) {
			          returnlen++;
			        } else if (c > 0x07FF) {
			          returnlen++;
			          returnlen++;
			          returnlen++;
			        } else {
			          returnlen++;
			          returnlen++;
			        }
		   }
		   return returnlen; 
		} 

    /**
     * Writes one record as a fixed-width row in the current table's data file. For the first
     * record of a table not yet in cntlstmt.dat it also writes the column descriptions with byte
     * positions. It first switches tables if needed, then pairs the record's columns with values,
     * sizes the row from the table descriptor to decide on truncation, and finally walks the
     * descriptor again to write each field and its control line. Rows are written back to back
     * with no separator, so every row of a table must have the same byte length for the positions
     * to fit.
     */
    protected void writeRecords(FormattedRecordEvent frEvent) throws Exception {
   	 	
   	    String tabName = frEvent.getTableName();
	    Array colVector = frEvent.getFormattedColumns();
	    Array valVector = frEvent.getFormattedValues();
		ValuePairs = new Vector(); 
   	  
	   	String cntlstmt = null;
	   	// 1-based byte positions within a row: begcolPosition is the next free byte,
	   	// endcolPosition the last byte of the latest field, and nullcolPosition the indicator byte
	   	// of the current field.
	   	int begcolPosition = 1;
	   	int endcolPosition = 1;
	   	int  nullcolPosition = 1;
	   	int  iscolNull = 0;
	   	String current_timestamp = "CURRENT TIMESTAMP";
	   	// Columns with this name are left out of both the data row and the control lines.
	   	String aRowid_column = "ROW_ID";
	   	// Relative to the working directory; since it is always opened for appending, its entries
	   	// build up across tables and across runs.
	   	String cntlstmtFile = "cntlstmt.dat";

	   	int curColSize = 0;
	  
	   	int pointPOS = 0;
	   	// Only the part after the first dot is kept, so "S1.ORDERS" becomes "ORDERS"; a name that
	   	// starts with a dot keeps its full text.
	   	pointPOS = tabName.indexOf(".");
	   	if (pointPOS >0) {tabName = tabName.substring(pointPOS + 1, tabName.length());}
	   	outer.upTableName = tabName.toUpperCase();
	   	int tableLength = outer.upTableName.length();
	   	// The data file name splits the uppercase table name into 8-character pieces joined by
	   	// dots and adds .mld390. For example ORDERITEMS (10 characters) gives ORDERITE.MS.mld390,
	   	// and ORDERS gives ORDERS.mld390.
	   	if (tableLength > 24) {outer.loadTableName= outer.upTableName.substring(0,8) + "." + outer.upTableName.substring(8,16) + "." + outer.upTableName.substring(16,24) + "." + 
	   	          outer.upTableName.substring(24,tableLength) + ".mld390";
	    } else if (tableLength > 16) {outer.loadTableName= outer.upTableName.substring(0,8) + "." + outer.upTableName.substring(8,16) + "." + 
            outer.upTableName.substring(16,tableLength) + ".mld390";
	    } else if (tableLength > 8) {outer.loadTableName= outer.upTableName.substring(0,8) + "." + 
            outer.upTableName.substring(8,tableLength) + ".mld390";
	    } else {outer.loadTableName= outer.upTableName + ".mld390";
	    }
	   	
	   	// Used only to end control-file lines; data rows get no separator.
	   	String lineSep = System.getProperty("line.separator");
  	
	   	// The descriptor is looked up by the uppercase name without schema; if none exists the
	   	// writer reports a failure and ends the process, since every later step needs its column
	   	// list.
	   	final TableDescriptor tableDescriptor = outer.getDirector().getTableDescriptor(outer.upTableName);
	    if (tableDescriptor == null) {
	   	   Debug.print("****ERROR - tableDescriptor is null********************");
	   	   MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
	   	   System.exit(1);    	
	    }
	    String schemaName = tableDescriptor.getSchemaName();
	    // Becomes 1 when the table already has an entry in cntlstmt.dat, which suppresses all
	    // control output for this call.
	    int tableInCntl = 0;
	    // A table switch happens on the first record overall and whenever the incoming table
	    // differs from the previous record's table, not only for tables never seen before.
	    if (!outer.preTableName.equals(outer.upTableName)) {
	    	outer.preColSize = 0;
	    	// This is a reference comparison with the literal that preTableName starts with, so it
	    	// is true only before the first switch; that is when the control file is opened for
	    	// appending and outFileNum becomes 1.
	    	if (outer.preTableName == "$null") {
	    		outFileNum = 1;
	    		// Draw new control statement file.
		    	outer.bwCntl = new UTF8Writer(new FileOutputStream(cntlstmtFile, true));	    			
	    		if (outer.bwCntl == null) {
	    			 Debug.print("****ERROR Control Stement file " + cntlstmtFile +" can not be open***************************");
	    			 MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
	    			 System.exit(1);
	    		}
	    		 Debug.print("Create a new Control Statement file " + cntlstmtFile );
	    		
	    	} else {
		    	 // At every later switch the previous table's count is logged and added to the
		    	 // static total before its data file is closed.
		    	 Debug.print("      Closed Data File file " + outer.preTableName );
		    	 Debug.print("== Table " + outer.preTableName + " Number Records input - " + outer.recNumInput);
		    	 TolrecNumInput = TolrecNumInput + outer.recNumInput;
		    	 Debug.print("** Total number records input: " + TolrecNumInput);

		    	 outer.bwData.close();
	    	}
	    	// numTableRead counts switches, so a table that comes back after another one is
	    	// counted again.
	    	++outer.numTableRead;
	    	outer.preTableName = outer.upTableName;
	    	// recNumInput restarts at 0, so the first written record of this run of the table
	    	// becomes number 1, which is what triggers writing column descriptions.
	    	outer.recNumInput = 0;
	    	begcolPosition = 1;
	    	endcolPosition = 1;
	    	// Draw new Data file for a new Table.
    		outer.bwData = new UTF8Writer(new FileOutputStream(outer.loadTableName, true));	    			
    		if (outer.bwData == null) {
    			 Debug.print("****ERROR Data file " + outer.loadTableName +" can not be open***************************");
    			 MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
    			 System.exit(1);
    		}
    		++outer.numTableWritten;
    		Debug.print("*********** Table - " + outer.upTableName + "**********" );
    		Debug.print("Create a new DOS Data file " + outer.loadTableName );
	    			    			    			
	    	// Scans cntlstmt.dat from the start for a type 0 line whose text equals the table
	    	// name. Both this file and the data file are opened for appending, so entries from
	    	// earlier switches and earlier runs count: a returning table keeps its old control
	    	// entry and adds rows to its existing data file.
	    	BufferedReader CntlBr = new BufferedReader(new InputStreamReader(new FileInputStream(cntlstmtFile),"UTF8"));
	    	boolean CntlEof = false;
	    	boolean aReading = true;
	    	String aCntlStr = null;
	    	String aCntlStmt = null;
	    	while ( !CntlEof && aReading) {
	    	  aCntlStr = CntlBr .readLine();
	    	  if (aCntlStr == null) {
	    	    CntlEof = true;
	    	    continue;
	    	  }    
	    	  // The first character is the line's type code and the rest is its text; only type 0,
	    	  // the table-name line, is examined here.
	    	  int num=aCntlStr.charAt(0);
	    	  int strlen = aCntlStr.length();
	    	  aCntlStmt = null;
	    	  aCntlStmt = aCntlStr.substring(1,strlen);
	    	  switch (num) {
	    	  case '0':  // Case 0: Table name
                  if (aCntlStmt.equals(outer.preTableName)) { 
                  	aReading = false;
                  	tableInCntl = 1;
                    Debug.print("***Table Name found - " + outer.preTableName);
                  }  	 
                  break;
		      }
	    	} //while
    		CntlBr.close();
             
	    // If the table was not found, it gets a new header of four lines with type codes 0 (table
	    // name), 6 (schema), 1 and 2, and is counted as a unique table. Its type 3 column lines
	    // follow later in this same call, once recNumInput reaches 1.
	    if (aReading ) {  // Write a new control statement
	       	     Debug.print("***Write a new control statement if Table Name not found in cntlstmt.dat- " + outer.preTableName);
	    	 	 ++ outer.UniqueTableCt;
		    	 cntlstmt = "0" + outer.upTableName; 
                 outer.bwCntl.write(cntlstmt);
                 outer.bwCntl.write(lineSep);
                 cntlstmt = "6" + schemaName; 
                 outer.bwCntl.write(cntlstmt);
                 outer.bwCntl.write(lineSep);
		    	 cntlstmt = "1" + "LOAD DATA "; 
                 outer.bwCntl.write(cntlstmt);
                 outer.bwCntl.write(lineSep);
                 cntlstmt = "2" + " INTO TABLE "; 
                 outer.bwCntl.write(cntlstmt);
                 outer.bwCntl.write(lineSep);
                 
	    } 
	    }
	   	final int colVectorSize = colVector.size();
        final int valVectorSize = valVector.size();
        int lastcolSize = colVectorSize - 1;
	   	String colName = null;
	   	short colType = 0;
	   	boolean colNull = true;
	   	int colSize = 0;
	   	int  colScale = 0;
	   	String colValue = "";
	   	String colDefault = "";
	   	Enumeration it = null;
	   	ColumnDescriptor aCD = null;
	   	int itNum = 0;
    		int dataLength = 0;
    	    byte highByte = (byte)0x0;
    		byte lowByte = (byte)0x0;
    		int mask = 0;
    	    int withLongvar = 0;
    		int withVarchar = 0;
    		int withclob = 0;
    		int tolSize = 0;
    		int truncSize = 0;
    		int firstColumn = 0;
    		
        // Only the first element of each array is used: element 0 of the column array holds the
        // comma-separated column names, and element 0 of the value array holds the
        // delimiter-separated values.
        String myValString = (String) valVector.at(0);
        String myColString = (String) colVector.at(0);

        Debug.print("\nMy Values: " + myValString);
        Debug.print("My Columns: " + myColString);
        
        StringTokenizer colParser = new StringTokenizer(myColString,",");
        boolean vFlag = false;

        // Every listed column starts with an empty value, so a column whose value never appears in
        // the value string is written as empty.
        while(colParser.hasMoreTokens()) {
        	ValuePair aVPair = new ValuePair();
        	aVPair.cName = colParser.nextToken();
        	aVPair.cValue = "";
        	ValuePairs.addElement(aVPair);
         }
        // Parse and set a vector of values.
        // Column list and value list must match 1 to 1
        StringTokenizer valParser = new StringTokenizer(myValString, getColumnDelimiter(), true);
        Debug.print("There're " + valParser.countTokens() + " value tokens"); 

        int colIndex = 0;
        // The delimiter is returned as a token so that empty values can be seen, and vFlag records
        // that the last token was a delimiter. A delimiter right after a value only closes that
        // value; a delimiter at the start or after another delimiter stands for an empty value; a
        // value token fills the next column. With | as delimiter, a||b gives a, empty, b, and |a
        // gives empty, a. More values than listed columns make elementAt throw, which run reports
        // as a writer failure.
        while(valParser.hasMoreTokens()) {
        	String val = valParser.nextToken();
           	if (val.equals(getColumnDelimiter())) {
           		if (colIndex == 0 && !vFlag) {
              		vFlag = true;
           		}
           		if (vFlag) {
               		ValuePair tp = (ValuePair)ValuePairs.elementAt(colIndex);
        			tp.cValue = "";
        			ValuePairs.setElementAt(tp, colIndex);
                    ++colIndex;
           		}
               vFlag = true;
           } else {
           		vFlag = false;
           		ValuePair tp = (ValuePair)ValuePairs.elementAt(colIndex);
    			tp.cValue = val;
    			ValuePairs.setElementAt(tp, colIndex);
                ++colIndex;
           } 
       }
        Debug.print("   ValuePairs:" + ValuePairs.size());
           	curColSize = ValuePairs.size();
           	
            for (int s = 0; s < ValuePairs.size(); s++) {
            	ValuePair vptmp = (ValuePair)ValuePairs.elementAt(s);
           	Debug.print("   col: " + vptmp.cName + " value: " + vptmp.cValue);
            }
           		
        // Writing needs equal, nonzero sizes; unequal sizes take the failure branch at the end of
        // the method.
        if (colVectorSize == valVectorSize ) {
	    	if (colVectorSize > 0) {
	    		/* Create a control statement for a unique table name. */
	        ++outer.recNumInput;
	        // The first record's column count is kept in preColSize, which is reset to 0 at each
	        // table switch.
	        if (outer.recNumInput == 1){outer.preColSize = ValuePairs.size();}
      		// The first pass over the descriptor computes tolSize, the row's byte length: each
      		// type's field width as written below, plus one indicator byte for a nullable column
      		// or one with a default. The with* flags note whether a LONG VARCHAR, VARCHAR or
      		// CLOB-like column exists, which decides which column gets truncated.
      		it =  ((HashMap)tableDescriptor).elements();
        	itNum = 0;
        	tolSize = 0;
        	withLongvar = 0;
        	withVarchar = 0;
        	withclob = 0;
        	truncSize = 0;
        	firstColumn = 0;
		   	while (it.hasMoreElements()) {
		   		++itNum;
		   		aCD = (ColumnDescriptor)it.nextElement();
		   		colName = aCD.getColumnName();
		   		colType = aCD.getColumnType();
		   		colNull = aCD.isNullable();
		   		colSize = aCD.getColumnSize();
		   		colDefault = aCD.getColumnDefault();
		   		if (colNull || colDefault != null) {tolSize++;}  // Add one more length for indicator.
		   		switch (colType) {
		   		    case Types.BIGINT:
		   		    	tolSize = tolSize + 19;      
                 		break;
		   		    case Types.BINARY:
		   		    case Types.CHAR:
		   		    	if (colName.equals(aRowid_column)) {break;}
		   		    	tolSize = tolSize + colSize;      
                 		break;
                    case Types.LONGVARCHAR:
                    	tolSize = tolSize + colSize + 2;      
                    	withLongvar=1;
		           		break;     
                    case Types.NUMERIC:  	
                    	tolSize = tolSize + 16;        
		           		break;     		   			    		   		    	    
                     case Types.DECIMAL:  	
                     	tolSize = tolSize + colSize + 2;
		           		break;
                    case Types.INTEGER:
		   		    	tolSize = tolSize + 10;  
                 		break;    	
                    case Types.SMALLINT:
		   		    	tolSize = tolSize + 5;  
                 		break;    
                    case Types.FLOAT:
		   		    case Types.DOUBLE:
		   		    	tolSize = tolSize + 24;  
                 		break;    	
                    case Types.VARCHAR:
                    	tolSize = tolSize + colSize + 2;      
                    	withVarchar=1;
		           		break; 		   		    		   		    
                    // Type code 15 is sized like Types.CLOB, as a fixed 4000-byte field plus 4.
                    case 15:
                        if (colSize > 4000) {
                        	Debug.print("*** ERROR clob size > 4000 bytes size " + colSize);
                        	colSize = 4000;
                        }
                    	colSize = 4000;
                    	tolSize = tolSize + colSize + 4;
       				    withclob=1;
		           		break;			                    			                    	
                    case Types.DATE:
		   		    	tolSize = tolSize + 10;  
		           		break;			                    			                    	
                    case Types.TIME:
		   		    	tolSize = tolSize + 8;  
                 		break;
                    case Types.TIMESTAMP:
		   		    	tolSize = tolSize + 26;  
                 		break;
                    case Types.CLOB:
                        if (colSize > 4000) {
                        	Debug.print("*** ERROR clob size > 4000 bytes size " + colSize);
                        	colSize = 4000;
                        }
		   		    	colSize = 4000;
		   		    	tolSize = tolSize + colSize + 4;
		       		    withclob = 1;
		           		break;    
                    default:
                    	break;
                }
			}  
		   	// A row above 32760 bytes puts the excess into truncSize, to be taken off one
		   	// variable-length column in the second pass; for example, tolSize 33000 gives
		   	// truncSize 240.
		   	if (tolSize > 32760) {
		   	    truncSize = tolSize - 32760;
		   	    Debug.print("***ERROR - Data will be truncated " + truncSize + " bytes."); 	
		   	} else {truncSize=0;}
		   	Debug.print("truncSize " + truncSize);
    	// The second pass depends on the descriptor enumerating its columns in the same order as
    	// the record's column list, because values are matched by position as well as by name.
    	it =  ((HashMap)tableDescriptor).elements();
    	itNum = 0;
    	String aFieldValue = "";
	   	while (it.hasMoreElements()) {
	   		++itNum;
	   		aCD = (ColumnDescriptor)it.nextElement();
	   		colName = aCD.getColumnName();
	   		colType = aCD.getColumnType();
	   		colNull = aCD.isNullable();
	   		colSize = aCD.getColumnSize();
	   		colScale = aCD.getColumnScale();
	   		colDefault = aCD.getColumnDefault();
	   		// firstColumn makes the opening parenthesis appear exactly once. itNum can drop back
	   		// to 0 on a name mismatch and return to 1, and that later column must get the comma
	   		// form instead.
	   		if (itNum == 1) {
	   		  	if (firstColumn == 0) { 
	   		  	  cntlstmt = "3" + "   (";    	   	  		
	   		  	  firstColumn = 1;
	   		  	} else {
	   		  	  cntlstmt = "3" + "    , " ;    	   	  		
	   		  	}
	   		  	
	   		} else {
	   	  		cntlstmt  = "3" + "    , " ; 
	   		}
	   		// Descriptor column k takes pair k-1 only if the names are equal, case-sensitive. On a
	   		// mismatch itNum is lowered, so the same pair is tried against the next descriptor
	   		// column, and this column is written empty. Example: with descriptor A, B, C and
	   		// record columns A, C, A matches, B mismatches and is empty, and C then meets pair 1
	   		// and matches. Descriptor columns past the end of the pairs are empty too.
	   		if (itNum -1 >= ValuePairs.size()) {
		     	colValue = ""; 
                
	   		} else {
	   			ValuePair tmpPair = new ValuePair();
	   			tmpPair = (ValuePair)ValuePairs.elementAt(itNum - 1); 
                if (colName.equals(tmpPair.cName)) { 
	   		     	colValue = tmpPair.cValue;
	   		    } else {
			      	--itNum;	
			      	colValue = ""; 
		      	}
	   		}
	   		
	   		if (colNull ) { iscolNull = 1;}
	   		else { iscolNull = 0;}
	   		
			String resString = "";
	   		
	   		// Every column except ROW_ID that is nullable or has a default gets its indicator byte
	   		// before the field; the NULLIF or DEFAULTIF clause written below points at that byte's
	   		// position.
	   		if (!colName.equals(aRowid_column)) {
	   		  if  (colNull) { 
	   			if (colValue.equals("")) { aFieldValue = "S";
	   		    } else {aFieldValue = " ";}
	   			// Null indicator: "S" for an empty value, " " otherwise.
	   			outer.bwData.write(aFieldValue);
	   		  }  else {if (colDefault != null ) {
	   				if (colValue.equals("")) { aFieldValue = "S";
	   		    	} else {aFieldValue = " ";}
	   			    outer.bwData.write(aFieldValue);
	   			   }
              }
	   		}

	   	    // Each case pads the value to a fixed byte width and writes it. On the table's first
	   	    // record without a control entry it also appends one type 3 line with the field's byte
	   	    // positions. begcolPosition starts at 1 in each call and moves past each field, so the
	   	    // positions describe the row built in this call.
	   	    switch (colType) {
		    	case Types.BIGINT:
		    	  	resString = FillWithBlanks(colValue , 19);
		    	  	// A value that is too long (see FillWithBlanks) is printed and ends the whole
		    	  	// process here. Every type exits with status 1.
		    	  	if (resString.endsWith("19")){
		    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
	    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	   			    	
			    	   outer.bwData.write(aFieldValue);
			    	   // Example: a nullable BIGINT as the first column puts its indicator at byte
			    	   // 1 and its digits at POSITION(2:20); a non-null INTEGER after it gets
			    	   // POSITION(21:30).
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + 18;
			    	 	  // Clause choice: a nullable column without default gets NULLIF, and a
			    	 	  // nullable or non-null column with a default gets DEFAULTIF; both test
			    	 	  // the indicator byte.
			    	 	  cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") DECIMAL EXTERNAL(19,0) ";
			    	      if (colNull) {
			    	        if (colDefault == null) {	    	      
			    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
			    	        }else {
				    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
			    	        }
			    	      } else {
		    	        	if (colDefault != null) {
	    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
			    	        }
		    	          }
			    	      begcolPosition = endcolPosition + 1;	
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }	   		    
		               break;
		    	case Types.BINARY:
		    	case Types.CHAR:
		    	  	// ROW_ID writes nothing to the data file and gets no control line, so the
		    	  	// comma prefix already put in cntlstmt is dropped.
		    	  	if (colName.equals(aRowid_column)) {
		    	  		Debug.print("----- Skip ROW_ID column");
		    	  		break;
		    	  	}
		    	  	// CHAR and BINARY fields take exactly colSize bytes.
		    	  	resString = FillWithBlanks(colValue , colSize);
		    	  	if (resString.endsWith(Integer.toString(colSize))){
		    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
	    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	   			    	
			    	   outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + colSize - 1;
			    	 	  cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") CHAR(" + colSize + ") ";
			    	      if (colNull) {
			    	        if (colDefault == null) {	    	      
			    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
			    	        }else {
				    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
			    	        }
			    	      } else {
		    	        	if (colDefault != null) {
	    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
			    	        }
		    	          }
			    	      begcolPosition = endcolPosition + 1;	
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }	   		    
		               break;
     		    case Types.LONGVARCHAR:	  
				  	// Only one column absorbs truncSize: the first LONG VARCHAR when the table has
				  	// one, otherwise the first VARCHAR. After shrinking, the flags and truncSize
				  	// are cleared so later columns keep their size; a value longer than the
				  	// reduced size then fails the length check and ends the process. Example: a
				  	// VARCHAR(1000) with truncSize 240 becomes a 760-byte field.
				  	if (truncSize > 0) { 
	  		  			if (withLongvar == 1 && colType == Types.LONGVARCHAR) {
	  		  		    Debug.print("WARNING truncate Column: " + colName + " colSize: " + colSize + " by " + truncSize + " bytes.");
	  		  		    colSize = colSize - truncSize;	
	  		  		    withLongvar = 0;
	  		  		    withVarchar = 0;
	  		  		    truncSize = 0;
	  		  	      }  else 
			    	  if (withLongvar == 0 && colType == Types.VARCHAR) {
				  	    Debug.print("WARNING truncate Column: " + colName + " colSize: " + colSize + " by " + truncSize + " bytes.");
				  	    colSize = colSize - truncSize;	
			  		    withLongvar = 0;
			  		    withVarchar = 0;
			  		    truncSize = 0;
			  		  }  	  			
				  	}
				  	
				  	
				  	dataLength = UTF8Length(colValue);  // Get UTF-8 string length.
				  	outer.UTF8strlen = dataLength;
			    	  mask = 0x000000FF;
			    	  // A low length byte of x'15' is not written; the length is bumped by one.
			    	  byte testByte = (byte)(0x15 & mask);
	  			      // Varying fields start with a two-byte length, high byte first, holding the
	  			      // value's UTF-8 byte count. Example: length 21 has low byte 0x15 and is
	  			      // written as 0x00 0x16; length 277 (0x115) becomes 278 and is written as
	  			      // 0x01 0x16.
	  			      lowByte = (byte)(dataLength & mask);
	    			  if (lowByte == testByte) {++dataLength;
	    			                            lowByte = (byte)(dataLength & mask);	
	    			                           }
	  			      mask = 0x0000FF00; // Selects the high byte.
	  			      highByte = (byte)((dataLength & mask) >>> 8);
	    			  outer.bwData.write(highByte);
	    			  outer.bwData.write(lowByte);
		    	   	  // After the length prefix the value is padded to the full colSize, so the
		    	   	  // field always takes colSize + 2 bytes, whatever the value's length.
		    	   	  resString = FillWithBlanks(colValue , colSize);
		    	  	if (resString.endsWith(Integer.toString(colSize))){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
				    	  } else {
				    	  		aFieldValue = colValue + resString; 
				    	  }	
		    	  	
			    	   outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  // The end position covers the 2 length bytes plus colSize; a VARCHAR(10)
			    	 	  // starting at byte 1 spans 1:12.
			    	 	  endcolPosition = begcolPosition + colSize + 1;
			    	 	  // Both branches write the same VARCHAR clause.
			    	 	  if (colType == Types.LONGVARCHAR) {
			    	 	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") VARCHAR ";
				    	 	  
			    	 	  } else {  
			    	 	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") VARCHAR ";
			    	 	  }
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }
		    	    break;
		    	case Types.VARCHAR:	 
    	   			// Same layout and truncation rule as LONG VARCHAR above. The LONG VARCHAR test
    	   			// inside cannot match here, so this column shrinks only when the table has no
    	   			// LONG VARCHAR.
    	   			if (truncSize > 0) { 
    	  		  			if (withLongvar == 1 && colType == Types.LONGVARCHAR) {
    	  		  		    Debug.print("WARNING truncate Column: " + colName + " colSize: " + colSize + " by " + truncSize + " bytes.");
    	  		  		    colSize = colSize - truncSize;	
    	  		  		    withLongvar = 0;
    	  		  		    withVarchar = 0;
    	  		  		    truncSize = 0;
    	  		  	      }  else 
	    	  			  if (withLongvar == 0 && colType == Types.VARCHAR) {
	    			      Debug.print("WARNING truncate Column: " + colName + " colSize: " + colSize + " by " + truncSize + " bytes.");
		    			  colSize = colSize - truncSize;	
    			  		  withLongvar = 0;
    			  		  withVarchar = 0;
    			  		  truncSize = 0;
	    			  	}  	  			
    	  			}
		    	    dataLength = UTF8Length(colValue);  // Get UTF-8 string length.
		    	    outer.UTF8strlen = dataLength;
		    	  	mask = 0x000000FF;
			    	testByte = (byte)(0x15 & mask);
	  			    lowByte = (byte)(dataLength & mask);
	    			if (lowByte == testByte) {++dataLength;
	    			                          lowByte = (byte)(dataLength & mask);	
	    			                         }
	  			    mask = 0x0000FF00; // Selects the high byte.
	  			    highByte = (byte)((dataLength & mask) >>> 8);
	    			outer.bwData.write(highByte);
	    			outer.bwData.write(lowByte);
	    	    	resString = FillWithBlanks(colValue , colSize);
		    	  	if (resString.endsWith(Integer.toString(colSize))){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	
			    	   outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + colSize + 1;
			    	 	  if (colType == Types.LONGVARCHAR) {
			    	 	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") VARCHAR ";
				    	 	  
			    	 	  } else {  
			    	 	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") VARCHAR ";
			    	 	  }
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }
		    	    break;    
               case Types.NUMERIC:
		       	  // NUMERIC always takes 16 bytes, whatever its declared size; the control line
		       	  // gives 16 digits and the column's scale.
		       	  resString = FillWithBlanks(colValue , 16);
		    	  	if (resString.endsWith("16")){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	
		       	  	outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + 15;
			       	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") DECIMAL EXTERNAL(16, " + colScale + ") ";
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
	    	              outer.bwCntl.write(cntlstmt);
	    	              outer.bwCntl.write(lineSep);
			    	   }
		           break;
               case Types.DECIMAL:
	   		   // DECIMAL takes colSize + 2 bytes; with colSize 7 and scale 2 that is a 9-byte
	   		   // field described as DECIMAL EXTERNAL(9, 2).
	   		   int decLeng = colSize + 2;
		   	   String sdecLeng = Integer.toString(decLeng);
		       	  resString = FillWithBlanks(colValue , decLeng);
		    	  	if (resString.endsWith(sdecLeng)){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	
		       	  	outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + decLeng -1;
			       	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") DECIMAL EXTERNAL(" + decLeng + ", " + colScale + ") ";
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
	    	              outer.bwCntl.write(cntlstmt);
	    	              outer.bwCntl.write(lineSep);
			    	   }
		           break;
               case Types.INTEGER:
            	   	  // INTEGER uses a 10-byte field, described as INT EXTERNAL(10).
            	   	  resString = FillWithBlanks(colValue , 10);
		    	  	if (resString.endsWith("10")){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	
		       	  	outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + 9;
			    	 	  cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") INT EXTERNAL(10) ";
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }
            	   break;
               case Types.SMALLINT:
         	      // SMALLINT uses a 5-byte field; the endsWith("5") test can only match the error
         	      // text, since padding is spaces.
         	      resString = FillWithBlanks(colValue , 5);
		    	  	if (resString.endsWith("5")){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	
		    	  	outer.bwData.write(aFieldValue);
		    	  	if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + 4;
			    	 	  cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") INT EXTERNAL(5) ";
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }
		    	  	 break;
               case Types.FLOAT:
               case Types.DOUBLE:
	   				  // FLOAT and DOUBLE share a 24-byte field described as FLOAT EXTERNAL(24).
	   				  resString = FillWithBlanks(colValue , 24);	
			    	  if (resString.endsWith("24")){
		    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    		    System.exit(1);
					  } else {
			    	  	aFieldValue = colValue + resString; 
			    	  }	
			    	  outer.bwData.write(aFieldValue);
			    	  if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
				    	     begcolPosition = nullcolPosition + 1;  
			    	      }
			    	 	  endcolPosition = begcolPosition + 23;
			    	 	  cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") FLOAT EXTERNAL(24) ";
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }
  		           break;
               case Types.TIMESTAMP:
	   				// TIMESTAMP uses a 26-byte field, described as TIMESTAMP EXTERNAL(26).
	   				resString = FillWithBlanks(colValue , 26);
			    	if (resString.endsWith("26")){
			    	  	 Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		 System.exit(1);
			    	} else {
			    	  	aFieldValue = colValue + resString; 
			    	}	
			    	outer.bwData.write(aFieldValue);
			    	if (outer.recNumInput == 1 && tableInCntl == 0) {
			     	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + 25;
			    	 	  cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ")" + " TIMESTAMP EXTERNAL(26) ";
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	 }
		    	  	break;
               case Types.TIME:
                   	   	// TIME uses an 8-byte field and DATE below a 10-byte one.
                   	   	resString = FillWithBlanks(colValue , 8);
		    	  	if (resString.endsWith("8")){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	
		       	  	outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + 7;
			    	 	  cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") TIME EXTERNAL(8) ";
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }
            	   break;
               case Types.DATE:
                   	   	resString = FillWithBlanks(colValue , 10);
		    	  	if (resString.endsWith("10")){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	
		       	  	outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + 9;
			    	 	  cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") DATE EXTERNAL ";
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }
            	   break;
               case Types.CLOB:
                    // A CLOB field is always 4000 bytes of text after the length prefix, less
                    // truncSize when this is the first CLOB-like column of an oversize row. The
                    // length prefix, padding and VARCHAR control clause work as for VARCHAR.
                    colSize = 4000;
                	if (truncSize > 0 && withclob == 1) {
                		Debug.print("WARNING truncate Column: " + colName + " colSize: " + colSize + " by " + truncSize + " bytes.");
                		colSize = colSize - truncSize;	
                  		withclob = 0;
                  		truncSize = 0;
                	}
                  	
    			    dataLength = UTF8Length(colValue);  // Get UTF-8 string length.
			    	outer.UTF8strlen = dataLength;
			    	mask = 0x000000FF;
				    testByte = (byte)(0x15 & mask);
 			        lowByte = (byte)(dataLength & mask);
	    			if (lowByte == testByte) {++dataLength;
	    			                         lowByte = (byte)(dataLength & mask);	
	    			}
	  			    mask = 0x0000FF00; // Selects the high byte.
	  			    highByte = (byte)((dataLength & mask) >>> 8);
	    			outer.bwData.write(highByte);
	    			outer.bwData.write(lowByte);
	    	    	resString = FillWithBlanks(colValue , colSize);
		    	  	if (resString.endsWith(Integer.toString(colSize))){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	
			    	   outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + colSize + 1;
			    	 	  if (colType == Types.LONGVARCHAR) {
			    	 	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") VARCHAR ";
				    	 	  
			    	 	  } else {  
			    	 	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") VARCHAR ";
			    	 	  }
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }
            	   break;    
               // Type code 15 is written exactly like CLOB, including the shared withclob
               // truncation.
               case 15:
                    colSize = 4000;
                	if (truncSize > 0 && withclob == 1) {
                		Debug.print("WARNING truncate Column: " + colName + " colSize: " + colSize + " by " + truncSize + " bytes.");
                		colSize = colSize - truncSize;	
                  		withclob = 0;
                  		truncSize = 0;
                	}
                  	
    			    dataLength = UTF8Length(colValue);  // Get UTF-8 string length.
			    	outer.UTF8strlen = dataLength;
			    	mask = 0x000000FF;
				    testByte = (byte)(0x15 & mask);
 			        lowByte = (byte)(dataLength & mask);
	    			if (lowByte == testByte) {++dataLength;
	    			                         lowByte = (byte)(dataLength & mask);	
	    			}
	  			    mask = 0x0000FF00; // Selects the high byte.
	  			    highByte = (byte)((dataLength & mask) >>> 8);
	    			outer.bwData.write(highByte);
	    			outer.bwData.write(lowByte);
	    	    	resString = FillWithBlanks(colValue , colSize);
		    	  	if (resString.endsWith(Integer.toString(colSize))){
			    	  		Debug.print("\nTable:"+outer.upTableName+ " column:" + colName + "\n" + resString);          
		    	  		    System.exit(1);
			    	  } else {
			    	  		aFieldValue = colValue + resString; 
			    	  }	
			    	   outer.bwData.write(aFieldValue);
			    	   if (outer.recNumInput == 1 && tableInCntl == 0) {
			    	      if (colNull || colDefault != null) {
			    	    	 nullcolPosition = begcolPosition;		
			    	    	 begcolPosition = nullcolPosition + 1; 
			    	      } 
			    	 	  endcolPosition = begcolPosition + colSize + 1;
			    	 	  if (colType == Types.LONGVARCHAR) {
			    	 	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") VARCHAR ";
				    	 	  
			    	 	  } else {  
			    	 	      cntlstmt = cntlstmt + "\"" + colName + "\" POSITION(" + begcolPosition + ":" + endcolPosition + ") VARCHAR ";
			    	 	  }
			    	      if (colNull) {
				    	        if (colDefault == null) {	    	      
				    	         cntlstmt = cntlstmt + "NULLIF(" + nullcolPosition + ")=X'53'";
				    	        }else {
					    	     cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
				    	      } else {
			    	        	if (colDefault != null) {
		    	        	       cntlstmt = cntlstmt + " DEFAULTIF(" + nullcolPosition + ")=X'53'";
				    	        }
			    	          }
			    	      begcolPosition = endcolPosition + 1;
			    	      outer.bwCntl.write(cntlstmt);
			    	      outer.bwCntl.write(lineSep);
			    	   }
            	    break;
               // A type with no case here reports a failure and ends the process, so every column
               // type of a loaded table must be one of those handled above.
               default:
  		    	    Debug.print("****ERROR - colType is not defined******** " + colType + " colName " + colName);          
		    	    MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
		    	    System.exit(1);
    	  	   }
	   	}
	   	// The first record of a new control entry closes the column list and adds a type 5 line
	   	// holding the last end position, which is the row's byte length: 30 in the
	   	// BIGINT-plus-INTEGER example.
	   	if (outer.recNumInput == 1 && tableInCntl == 0) {
	      if (itNum != 0){
	    	    cntlstmt = "3" + "     )" ;    	   	  		
	   			outer.bwCntl.write(cntlstmt);
  	            outer.bwCntl.write(lineSep);
         	    cntlstmt = "5" + endcolPosition ;
         	    outer.bwCntl.write(cntlstmt);
            	outer.bwCntl.write(lineSep);
            	}
	   		}
	        } 
        } else {
	       // With column and value arrays of different sizes, only a failure event is sent and
	       // nothing is written for this record.
	       MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
        }
     }
  } // End of inner class for Worker.


  /**
   * Per-table registry of output writers keyed by column format, each with its own numbered file
   * under the output directory; created on demand by getTableInfo.
   */
  private class TableInfo {
    public TableInfo(String aTableName) {
      theTableName = aTableName;
    }

    public String getTableName() {
      return theTableName;
    }

    /**
       Returns a <i>UTF8Writer</i> that can be used to write UTF-8
       Strings.
    */

    protected UTF8Writer getOutputWriter(String aColFormat)
      throws Exception {
      // Returns the writer already registered for this format, or else creates the file and
      // registers both the writer and the file's absolute path.
      String key = aColFormat;
      UTF8Writer bw = null;
      HashMapIterator it = theOutputWriters.find(key);

      if (!it.atEnd()) {
	// In table
	bw = (UTF8Writer) theOutputWriters.get(key);
      } else {
	String dirName = getOutputDirectory();

	String ext = null;
	// outFileNum is still 0 only before writeRecords has seen its first table; until then files
	// get the .mld extension.
	if (outFileNum == 0) {
	    ext = ".mld";
	} else {ext=null;}

	String dirSep = System.getProperty("file.separator");
	String lineSep = System.getProperty("line.separator");
	// Example: table ORDERS with no file yet gives MassLoadOutputFiles/ORDERS1.mld where / is the
	// separator. The index comes from theFileIndexMap's size, which grows as each file is
	// registered.
	String fName = dirName + dirSep + getTableName() +
	  getNextFileIndex() + ext;
	int size = 4096;

	File file = new File(fName);
	// The directory is created only when the file does not exist yet.
	if (!file.exists()) {
	  File dir = new File(dirName);
	  dir.mkdirs();
	}
	bw = new UTF8Writer(new FileOutputStream(file));
	theFileIndexMap.put(key, file.getAbsolutePath());
	theOutputWriters.put(key, bw);
      }
      return bw;
    }	// getOutputWriter

    /**
       Closes the data file and the control statement file.
    */

    protected void closeOutputWriters() throws Exception {
      // For each registered format writer, the loop flushes, closes and clears the outer writer's
      // shared data and control writers; with no format writer registered through getOutputWriter,
      // nothing is closed here.
      Enumeration it = theOutputWriters.elements();
      int i = 0;
      while (it.hasMoreElements()) {
	i++;

	UTF8Writer bw = (UTF8Writer) it.nextElement();

	    bwData.flush();
	    bwData.close();
	    bwData = null;
	    bwCntl.flush();
	    bwCntl.close();
	    bwCntl = null;
      }
    }	// closeOutputWriters

    /**
     *  Identifies the index for the next file.
     */
    protected int getNextFileIndex() {
      // The next index is one more than the number of files registered, so numbering starts at 1.
      int indx = theFileIndexMap.size();
      indx++;
      return indx;
    }

    /**
       Returns the name of the file for the format type
       <i>aColFormat</i>.
    */

    protected String getFileName(String aColFormat) {
      // Returns the absolute path that getOutputWriter stored for that format.
      return (String) theFileIndexMap.get(aColFormat);
    }

    //== Member variables
    private String theTableName = null;
    // String table to use for finding the
    // <i>UTF8Writer</i>(s).
    private HashMap theOutputWriters = new HashMap();
    /**
     * Maps each format key to its file's absolute path; its size also drives file numbering.
     */
    private HashMap theFileIndexMap = new HashMap();
  } // End of inner class for TableInfo.


  /**
   * Builds the queue and the event registrations and starts the worker threads at construction,
   * before any event is queued.
   */
  public OS390LoadWriter(){
    super();
    theWriterEventQ = new MassLoadEventQueue();
    addGeneratedEvents();
    addInterestedEvents();
    int nWorkers = getNumberOfWorkers();
    for (int i = 0; i < nWorkers; i++) {
      WriteWorker worker = new WriteWorker(this);
      worker.start();
      theWorkers.add(worker);
    }
  }

  /**
   * Caches the director's environment (source of the queue's high and low marks), its connection
   * and both delimiters. event() reads theEnvironment for every record event, so this must run
   * before the first one.
   */
  public void setDirector(MassLoadDirector aDirector) {
    super.setDirector(aDirector);
    theEnvironment = getDirector().getEnvironment();
    theConnection = theEnvironment.getConnection();
    theColumnDelimiter = getDirector().getIDResourceString("ColumnDelimiter");
    theCharacterDelimiter = getDirector().getIDResourceString("CharacterDelimiter");
  }

  /**
   * Dispatches the three registered event types; after a TerminateEvent every event is ignored.
   */
  public void event(MassLoaderEvent anEvent) {
    if (! theInTerminateFlag) {
      if (anEvent instanceof FormattedRecordEvent) {
	QueueElement qElement = new QueueElement(anEvent);

	// Back-pressure: when a record arrives with the queue at or above the high mark, the caller
	// sleeps in 500 ms steps until the worker drains it to the low mark or below. For example,
	// with marks 100 and 20, a record arriving with 100 pending waits until at most 20 remain.
	if (theWriterEventQ.getQueueLength() >= theEnvironment.getHighMark()) {
	  while (theWriterEventQ.getQueueLength() > theEnvironment.getLowMark()) {
    	    try{
	      Thread.sleep(500);
	    } catch (Exception e) {
	    }
	  } // while
	}
	theWriterEventQ.put(qElement);
      } else if (anEvent instanceof EndFormatEvent) {
	// Handled once; a repeated EndFormatEvent does nothing.
	if (! theEndFormatEvent) {
	  theEndFormatEvent = true;
	  // Got EndFormat Event. Push an END queue element to clean up
	  // threads.

	  QueueElement qElement = new QueueElement(null);
	  // One end element per worker is queued behind all pending records, so each worker finishes
	  // the queue before stopping.
	  int nWorkers = getNumberOfWorkers();

	  for (int i = 0; i < nWorkers; i++) {
	    theWriterEventQ.put(qElement);
	  }

	  boolean finished = false;
	  Enumeration en = theWorkers.elements();

	  do {
	    try {
	      while (en.hasMoreElements()) {
		Thread nextThread = (Thread) en.nextElement();

		nextThread.join();
	      }
	      finished = true;
	    } catch (InterruptedException ie) {
	    }
	  } while (!finished);

	  // Writers are closed only after every worker has been joined; then the worker list is
	  // cleared and EndWriteEvent goes to all listeners.
	  closeOutputWriters();
	  theWorkers.clear();
	  MassLoaderEventHandler.notifyListners(new EndWriteEvent(this));
	} // theEndFormatEvent
      } else if (anEvent instanceof TerminateEvent) {
	// From here on event() ignores everything, and pending records are dropped by clearing the
	// queue before the end elements go in.
	theInTerminateFlag = true;
	theWriterEventQ.clear();

	QueueElement qElement = new QueueElement(null);
	int nWorkers = getNumberOfWorkers();

	for (int i = 0; i < nWorkers; i++) {
	  theWriterEventQ.put(qElement);
	}

	boolean finished = false;
	Enumeration en = theWorkers.elements();

	do {
	  try {
	    while (en.hasMoreElements()) {
	      Thread nextThread = (Thread) en.nextElement();

	      // Each join waits at most 30 seconds, so closing can start while a worker is still
	      // writing.
	      nextThread.join(30000);
	    }
	    finished = true;
	  } catch (InterruptedException ie) {
	  }
	} while (!finished);

	// Unlike the EndFormat path, the EndWriteEvent goes straight to the director rather than
	// through the listener mechanism, and the worker list is not cleared.
	closeOutputWriters();

	// Do not default to the notify mechanism. Use the
	// director's stack.
	getDirector().event(new EndWriteEvent(this));
      }
    }
  }

  /**
   * Synchronized on the writer, so workers take elements one at a time.
   */
  protected synchronized QueueElement getEventFromQ() {
    return theWriterEventQ.get();
  }

  /**
   * Finds or creates the table's TableInfo and returns its writer for the given format, under the
   * writer's lock like getTableInfo.
   */
  protected synchronized UTF8Writer getOutputWriter(String aName,
						    String aColFormat)
    throws Exception {
    TableInfo tableInfo = getTableInfo(aName);
    return tableInfo.getOutputWriter(aColFormat);
  }	// getOutputWriter

  /**
   * Creates a TableInfo on the first use of a name and records the name in
   * theTableInfoOrderedArray, keeping first-seen order alongside the map.
   */
  protected synchronized TableInfo getTableInfo(String aTableName) {
    // HashTable::containsKey(aTableName)
    HashMapIterator it = theTableInformationMap.find(aTableName);

    if (it.atEnd()) {
      theTableInfoOrderedArray.add(aTableName);

      TableInfo ti = new TableInfo(aTableName);
      theTableInformationMap.put(aTableName, ti);
    }
    return (TableInfo) theTableInformationMap.get(aTableName);
  } // getTableInfo

  /**
   * Asks each TableInfo to close its writers; the first exception is printed and ends the loop.
   */
  protected synchronized void closeOutputWriters() {
    try {
      Enumeration it = theTableInformationMap.elements();
	  while( it.hasMoreElements() ){
	    TableInfo ti = (TableInfo) it.nextElement();
        ti.closeOutputWriters();
      }
    }
    catch (Exception anException) {
	  anException.printStackTrace();
    }
  } // closeOutputWriters

 /**
  * Reads one line and returns null at end of input or after printing an IOException.
  */
 private static String readLine(BufferedReader fIn){
    String aLine = null;

    try{
      aLine = fIn.readLine();
    }catch(IOException e){
      e.printStackTrace();
    }
    return aLine;
  } // readLine()


  protected void setCommandFileWriter(FileWriter aFileWriter) {
      theCommandFileWriter = aFileWriter;
  }

  protected FileWriter getCommandFileWriter() {
      return theCommandFileWriter;
  }


  /**
   * The directory is relative to the working directory and is used only for TableInfo files;
   * cntlstmt.dat and the .mld390 data files are created in the working directory itself.
   */
  protected synchronized String getOutputDirectory() throws Exception{
	return "MassLoadOutputFiles";
  }


  /**
   * These three are the types that event() handles.
   */
  protected void addInterestedEvents() {
    addInterestedEvent(FormattedRecordEvent.class);
    addInterestedEvent(EndFormatEvent.class);
    addInterestedEvent(TerminateEvent.class);
  }

  /**
   * EndWriteEvent is sent when writing ends and WriterFailEvent for a failed record.
   */
  protected void addGeneratedEvents() {
    addGeneratedEvent(EndWriteEvent.class);
    addGeneratedEvent(WriterFailEvent.class);
  }

  private DbConnection getConnection() {
    return theConnection;
  }

  private String getColumnDelimiter() {
    return theColumnDelimiter;
  }

  private String getCharacterDelimiter() {
    return theCharacterDelimiter;
  }

  /**
   * Fixed at 1; see WriteWorker for why writeRecords relies on it.
   */
  private static final int getNumberOfWorkers() {
    return theNumberOfWorkers;
  }

  //== Member variables for Writer

  private MassLoadEventQueue theWriterEventQ = null;
  /**
   * Makes EndFormatEvent handling run only once.
   */
  private boolean theEndFormatEvent = false;
  /**
   * Set by TerminateEvent; event() ignores all later events.
   */
  private boolean theInTerminateFlag = false;
  /**
   * Table names in the order getTableInfo first saw them.
   */
  private Array theTableInfoOrderedArray = new Array();
  private HashMap theTableInformationMap = new HashMap();
  private MassLoadEnv theEnvironment;
  private DbConnection theConnection = null;
  private FileWriter theCommandFileWriter = null;
  private String theColumnDelimiter = null;
  private String theCharacterDelimiter = null;
  private Array theWorkers = new Array();
  /**
   * Number of WriteWorker threads; writeRecords relies on this being 1.
   */
  private static final int theNumberOfWorkers = 1;
  private static String thePropertyFileName =
    "com.ibm.wca.MassLoader.Writer.WriterProperty";
  /**
   * Previous record's table name; the literal $null means no table has been processed yet and is
   * tested by reference in writeRecords.
   */
  private String preTableName = "$null";
  private String upTableName = null;
  /**
   * Data file name derived from upTableName, for example ORDERITE.MS.mld390.
   */
  private String loadTableName = null;
  /**
   * Records written for the current table since the last switch; the value 1 marks the record that
   * writes the column control lines.
   */
  private int recNumInput = 0;
  private int preColSize = 0;
  /**
   * Data file of the current table, replaced at each table switch.
   */
  private UTF8Writer bwData = null;
  private int cntlstmtOut = 0;
  /**
   * Writer appending to cntlstmt.dat, opened at the first table and kept open until the worker
   * ends.
   */
  private UTF8Writer bwCntl = null;
  /**
   * numTableRead counts table switches, UniqueTableCt counts tables newly added to cntlstmt.dat,
   * and numTableWritten counts data files opened, one per switch.
   */
  private int numTableRead = 0;
  private int UniqueTableCt = 0;
  private int numTableWritten = 0;
  /**
   * UTF-8 byte length of the last value measured.
   */
  private int UTF8strlen = 0;
  /**
   * Static, so shared by all writers: 0 until the first table is seen, then 1, which changes the
   * extension TableInfo gives its files.
   */
  private static int outFileNum = 0;
  /**
   * Static running total of records over all tables, updated at each table switch and once more at
   * the end of run.
   */
  private static int TolrecNumInput = 0;
} // End of Class OS390LoadWriter
