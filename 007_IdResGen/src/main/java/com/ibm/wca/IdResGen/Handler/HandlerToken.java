package com.ibm.wca.IdResGen.Handler;

import com.ibm.wca.IdResGen.IdResolve;
import com.ibm.wca.IdResGen.Logging.InfoMessage;
import com.ibm.wca.IdResGen.Logging.WarnMessage;
import com.ibm.wca.IdResGen.Parser.RecordAttributes;
import com.ibm.wca.IdResGen.PersistentContainers.IPersistentHashmap;
import com.ibm.wca.IdResGen.PersistentContainers.PersistentHashmapImpl;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.StringUtilities;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This is a table handler dependent class.  It stores the column information
 * that identifies a table as well as lookup parms they may exist.
 * It also manages and populates the lookup table so that it is kept up
 * to date.
 */

public class HandlerToken
{
   /**
    * Creates a token backed by in-memory lookup tables.
    */
   public HandlerToken(IdResolve anIdResolve, String table, String column, Vector lkup, Vector inquer) {
      theIdResolve = anIdResolve;
      theTableName = table;
      theColumnName = column;
      theLookups = lkup;
      theQueryParms = inquer;

      theLookAsides = new PersistentHashmapImpl(); 
      theKeyLookAsides = new PersistentHashmapImpl(); 

   } // HandlerToken

   public HandlerToken(IdResolve anIdResolve, String table, String column, Vector lkup, Vector inquer,
                       String safeHashMapUniqueName, Connection conn, int hashMapType, int safeHmMemoryThreahold) {
      theIdResolve = anIdResolve;
      theTableName = table;
      theColumnName = column;
      theLookups = lkup;
      theQueryParms = inquer;
      aConnection = conn;

      // Type 1 keeps both tables in persistent maps over conn, and type 2 and any other value use
      // plain in-memory maps. aConnection is kept either way.
      switch (hashMapType) {
         case 1:
            theLookAsides = new PersistentHashmapImpl(safeHmMemoryThreahold,safeHashMapUniqueName);
            theLookAsides.intializeConnectionType(1);
            theLookAsides.initialize(aConnection);
            // The "Key" suffix keeps the second table's name apart from the first, since both use
            // the same base name.
            theKeyLookAsides = new PersistentHashmapImpl(safeHmMemoryThreahold,safeHashMapUniqueName+"Key");
            theKeyLookAsides.intializeConnectionType(1);
            theKeyLookAsides.initialize(aConnection);
            break;
         case 2: // falls through to the in-memory tables
            Debug.print("Handler Token = No implementation for creating a new database connection");
            Debug.print("Handler Token = Using default memory table");
         default:
            theLookAsides = new PersistentHashmapImpl();
            theKeyLookAsides = new PersistentHashmapImpl();
      }
   }

   /**
    * called when refresh is called on this table handler
    */
   public void clearTables() {
      // Both tables are emptied; they are null only if construction failed before they were
      // assigned.
      if (theLookAsides != null)
         theLookAsides.clear();
      if (theKeyLookAsides != null)
         theKeyLookAsides.clear();
   }

   /**
    * checks whether lookups are needed before parms are set on a SQL statement
    */
   public boolean hasLookups() {
      // An empty but non-null lookup vector still counts as having lookups.
      if (theLookups != null) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * updates the persistent hashmap reference table for an identifier
    * record is available but no lookup is required at this time
    */
   public void pushLookup(RecordAttributes aRec, String refId) {
      //convert the lookup values to a string
      Enumeration en = theLookups.elements();
      Vector aValues = new Vector();
      while (en.hasMoreElements())
         aValues.addElement(aRec.getValue((String) en.nextElement()));
      theLookAsides.put(lookAsideKey(aValues), refId);
   }

   /**
    * Values are joined with the name delimiter; a null or empty value adds only its delimiter,
    * and trailing ones add nothing, so ("12","3") gives "12@3", ("1","23") "1@23", (null,"1")
    * "@1" and ("1",null) "1". Primary and Foreign build the key look-asides the same way, so they
    * must stay in step.
    */
   private static String lookAsideKey(Vector aValue) {
      String aKey = "", aSep = "";
      Enumeration en = aValue.elements();
      while (en.hasMoreElements()) {
         String av = ((String) en.nextElement());
         if (av != null && av.length() > 0) {
            aKey += aSep + av;
            aSep = "";
         }
         aSep += getNameDelimiter();
      }
      return aKey;
   }

   /**
    * updates the persistent hashmap reference table with key values
    */

   public void pushKeyLookup( String aKeyStr, String refId) {
      theKeyLookAsides.put( aKeyStr, refId);
   }

   /**
    * returns the ID already held in the lookup tables for aValue, without
    * querying the database; null if there is none
    */

   public String getExistingLookAsideForString(Connection conn, Vector aValue) throws Exception {
      //convert the lookup values to a string
      String aKey=lookAsideKey(aValue);
      // The lookup table is checked before the key table, and a key is used only when count() is
      // exactly 1.
      if (theLookAsides.count(aKey)==1)
         return (String) theLookAsides.get(aKey);
      else if (theKeyLookAsides.count(aKey)==1)
         return (String) theKeyLookAsides.get(aKey);
      else return null;

   }

   /**
    * return the ID if PERSISTENT HASHMAP (reference table) contains aValue,
    * otherwise look it up in the database table
    */
   public String getLookAsideForString(Connection aConnect, Vector aValue)
            throws Exception {
      String aKey, aRefIdFromKeyHash=null;
      StringBuffer aBuffer;
      PreparedStatement stmt;
      ResultSet theResult;


      //convert the lookup values to a string
      aKey = lookAsideKey(aValue);
      if (theLookAsides.count(aKey)==1)
         aRefIdFromKeyHash = (String) theLookAsides.get(aKey);
      else if (theKeyLookAsides.count(aKey)==1)
         aRefIdFromKeyHash = (String) theKeyLookAsides.get(aKey);


      // The database is queried only when neither table holds the key. A row found here is
      // returned but is not added to either table.
      if (aRefIdFromKeyHash == null) {
         // not cached: query the table directly, as executeFetch does
         aBuffer = new StringBuffer("SELECT " + quoteKeyWord(theColumnName) + " FROM " + quoteKeyWord(theTableName) + " WHERE ");
         boolean first = true;
         Vector bindValues = new Vector();
         Vector bindTypes = new Vector();
         int inP = theQueryParms.size();
         boolean dateTimeformatError =false;
         for (int x=0; x<inP; x++) {
            if(dateTimeformatError) break;
            ColumnDescriptor aCol = (ColumnDescriptor) theQueryParms.elementAt(x);
            String aVal = null;
            // aValue lines up by position with theQueryParms. Columns with no value left in aValue
            // get IS NULL, and extra values are ignored by the query but still counted in the key.
            if (x < aValue.size()) { // missing trailing values are treated as null
               aVal = (String) aValue.elementAt(x);
            }
            if (!first) {
               aBuffer.append(" AND ");
            }

            short colType = aCol.getColumnType();
            // On Oracle, DATE and TIMESTAMP columns are compared as text through TO_CHAR in the
            // database-specific format, so the value is bound as a formatted VARCHAR string.
            if (theIdResolve.isDBVendorOracle() && (colType == Types.DATE || colType == Types.TIMESTAMP)) {
               if (colType == Types.DATE) {
                  aBuffer.append("TO_CHAR(");
                  aBuffer.append(quoteKeyWord(aCol.getColumnName()));
                  aBuffer.append(",");
                  aBuffer.append("'");
                  aBuffer.append(theIdResolve.getDatabaseSpecificFormat());
                  aBuffer.append("'");
                  aBuffer.append(")");
               } else if (colType == Types.TIMESTAMP) {
                  aBuffer.append("TO_CHAR(");
                  aBuffer.append(quoteKeyWord(aCol.getColumnName()));
                  aBuffer.append(",");
                  aBuffer.append("'");
                  aBuffer.append(theIdResolve.getDatabaseSpecificFormat());
                  aBuffer.append("'");
                  aBuffer.append(")");
               }
            } else {
               aBuffer.append(quoteKeyWord(aCol.getColumnName()));
            }
            // An empty string is treated like null and becomes IS NULL.
            if (aVal != null && aVal.length() > 0) {
               short atype = aCol.getColumnType();
               int aSize = aCol.getColumnSize();

               // The vendor check reads metadata from the connection given to the constructor, or
               // from aConnect when there is none.
               DatabaseMetaData metaData = (aConnection != null ? aConnection : aConnect).getMetaData();
               String dbVendorName = metaData.getDatabaseProductName();
               // On DB2/390, long VARCHAR, long VARGRAPHIC and every CLOB use LIKE. The bound
               // value has its % and _ escaped, so it matches equal text only.
               boolean likeCompare = false;
               if (dbVendorName.equalsIgnoreCase("DB2/390")) {
                  if ((atype == Types.VARCHAR && aSize > 255) ||
                      (atype == AS400_VARGRAPHIC_TYPE && aSize > 127) ||
                      (atype == Types.CLOB)) {
                     // The column is VARCHAR longer than 255, VARGRAPHIC longer
                     // than 127 or CLOB then use LIKE instead of "=" comparison
                     //
                     aBuffer.append(" LIKE ");
                     likeCompare = true;
                     aVal = escapeLikePattern(aVal);
                  } else {
                     aBuffer.append(" = ");
                  }
               } else {
                  aBuffer.append(" = ");
               }

               // Character-like columns are bound as strings; any other type goes through
               // setObject with the column's JDBC type, so the driver converts the text.
               if (atype == Types.VARCHAR || atype == Types.CHAR ||
                   atype == Types.LONGVARCHAR || atype == AS400_GRAPHIC_TYPE ||
                   atype == AS400_VARGRAPHIC_TYPE) {
                  aBuffer.append("?");
                  bindValues.addElement(aVal);
                  bindTypes.addElement(Integer.valueOf(Types.VARCHAR));
               } else if (atype == Types.DATE) {
                  String formattedDate = theIdResolve.formatDate(aVal);
                  // A date that cannot be formatted stops the loop. The method then logs a warning
                  // and returns null without running the query.
                  if(formattedDate==null){
                      dateTimeformatError =true;
                  }else{
                     aBuffer.append("?");
                     bindValues.addElement(formattedDate);
                     bindTypes.addElement(Integer.valueOf(Types.VARCHAR));
                  }
               } else if (atype == Types.TIMESTAMP) {
                      String formattedTimestamp = theIdResolve.formatTimeStamp(aVal);
                      if(formattedTimestamp==null){
                          dateTimeformatError =true;
                      }else{
                         aBuffer.append("?");
                         bindValues.addElement(formattedTimestamp);
                         bindTypes.addElement(Integer.valueOf(Types.VARCHAR));
                      }
               } else {
                  aBuffer.append("?");
                  bindValues.addElement(aVal);
                  bindTypes.addElement(Integer.valueOf(atype));
               }
               if (likeCompare) {
                  aBuffer.append(" ESCAPE '\\'");
               }
            } else {
               // IS NULL adds no placeholder and no bind value, which keeps bindValues and
               // bindTypes in step with the ? marks in the text.
               aBuffer.append(" IS NULL ");
            }

            first = false;
           if(dateTimeformatError){
                 new WarnMessage(this.getClass(), "getLookAsideForString", "DateFormatError", HandlerProps, new Object[]{theTableName, aCol.getColumnName(), aVal});
                 return null;
               }
         }

         stmt = null;

        /** Issue a warning message and keep running if we can't find a row, we shouldn't error just because we can't find a row. */
         try {
            new InfoMessage(this.getClass(), "getLookAsideForString", "Info", IdResGenProps, new Object[]{aBuffer.toString()});
            stmt = aConnect.prepareStatement(aBuffer.toString());
            bindParameters(stmt, bindValues, bindTypes);
            theResult = stmt.executeQuery();

            // Only the first column of the first row is used. When several rows match, which one
            // comes first is up to the database, because the query has no ORDER BY.
            if (theResult.next()) {
               aRefIdFromKeyHash = theResult.getString(1);
            }
            theResult.close();

         } catch (Exception e) {
            new WarnMessage(this.getClass(), "getLookAsideForString", "Warning", IdResGenProps, new Object[]{e.getMessage()});
         }
         // close() sits outside the try, so an exception it throws reaches the caller.
         if (stmt != null)
            stmt.close();
      }
      return aRefIdFromKeyHash;
   }

   /**
    * uses a query configured for column inquery and does the lookup
    * on the information passed
    */
   public String executeFetch(Connection aConnect, RecordAttributes aRec)
            throws Exception {
      String result = null;
      StringBuffer aBuffer;
      PreparedStatement stmt;
      Vector bindValues = new Vector();
      Vector bindTypes = new Vector();
      ResultSet theResult;
      boolean first = true;
      // executeFetch takes the vendor from theIdResolve, while getLookAsideForString asks the
      // connection metadata for the product name.
      boolean isOS390 = theIdResolve.isDBVendorOS390();
      Debug.print("HandlerToken::isOS390: " + isOS390);

      // build the data inquery query (lookup joins) for this identifyer record
      aBuffer = new StringBuffer("SELECT " + quoteKeyWord(theColumnName) + " FROM " + quoteKeyWord(theTableName) + " WHERE ");

      boolean dateTimeformatError =false;
      Enumeration en = theQueryParms.elements();
      while (en.hasMoreElements() && !dateTimeformatError ) {
         ColumnDescriptor aCol = (ColumnDescriptor) en.nextElement();
         String aVal = aRec.getValue(aCol.getColumnName());

         if (!first) {
            aBuffer.append(" AND ");
         }

         short colType = aCol.getColumnType();

         if (theIdResolve.isDBVendorOracle() && (colType == Types.DATE || colType == Types.TIMESTAMP)) {
            if (colType == Types.DATE) {
               aBuffer.append("TO_CHAR(");
               aBuffer.append(quoteKeyWord(aCol.getColumnName()));
               aBuffer.append(",");
               aBuffer.append("'");
               aBuffer.append(theIdResolve.getDatabaseSpecificFormat());
               aBuffer.append("'");
               aBuffer.append(")");
            } else if (colType == Types.TIMESTAMP) {
               aBuffer.append("TO_CHAR(");
               aBuffer.append(quoteKeyWord(aCol.getColumnName()));
               aBuffer.append(",");
               aBuffer.append("'");
               aBuffer.append(theIdResolve.getDatabaseSpecificFormat());
               aBuffer.append("'");
               aBuffer.append(")");
            }
         } else {
           aBuffer.append( quoteKeyWord(aCol.getColumnName()) );
         }

         // A value that starts with the name delimiter ('@' unless the bundle sets another) is
         // treated like null and becomes IS NULL.
         if (aVal != null && aVal.length() > 0 && aVal.charAt(0) != getNameDelimeter()) {
            // Get the length of the column for which the column value is compared
            int aLength = aCol.getColumnSize();
            Debug.print("Length of the column " + aCol.getColumnName() + " is: " + aLength);
            short atype = aCol.getColumnType();
            boolean likeCompare = false;
            if (atype == Types.VARCHAR || atype == Types.CHAR ||
                atype == Types.LONGVARCHAR || atype == AS400_GRAPHIC_TYPE ||
                atype == AS400_VARGRAPHIC_TYPE ||
                atype == Types.CLOB) {

               if (isOS390 && (atype == Types.VARCHAR || atype == Types.LONGVARCHAR)) {
                  Debug.print("HandlerToken::The database is DB2/390.");
                  if (aLength > 255) {
                     Debug.print("HandlerToken::The column is VARCHAR and its length is more than 255.");
                     // The column is VARCHAR and its length is more than 255
                     // then use LIKE instead of "=" comparison
                     //
                     aBuffer.append(" LIKE ");
                     likeCompare = true;
                  } else {
                     // The column length is at most 255
                     aBuffer.append(" = ");
                  }
               } else if (isOS390 && (atype == AS400_GRAPHIC_TYPE || atype == AS400_VARGRAPHIC_TYPE)) {
                  Debug.print("HandlerToken::The database is DB2/390.");
                  if (aLength > 127) {
                     Debug.print("HandlerToken::The column is VARGRAPHIC and its length is more than 127.");
                     // The column is GRAPHIC/VARGRAPHIC and its length is more
                     // than 127 then use LIKE instead of "=" comparison
                     //
                     aBuffer.append(" LIKE ");
                     likeCompare = true;
                  } else {
                     // The column length is at most 127, use "=" operator
                     aBuffer.append(" = ");
                  }
               } else if (isOS390 && atype == Types.CLOB) {
                  Debug.print("HandlerToken::The database is DB2/390.");
                  // Here a CLOB uses LIKE only when longer than 127; getLookAsideForString uses
                  // LIKE for every CLOB on DB2/390.
                  if (aLength > 127) {
                     Debug.print("HandlerToken::The column is CLOB.");
                     // The column is a CLOB longer than 127 then use LIKE instead of "=" comparison
                     //
                     aBuffer.append(" LIKE ");
                     likeCompare = true;
                  } else {
                    // The column length is at most 127, use "=" operator
                    aBuffer.append(" = ");
                 }
               } else {
                  // The database is not DB2/390, use "=" operator
                  aBuffer.append(" = ");
               }

               aBuffer.append("?");
               bindValues.addElement(likeCompare ? escapeLikePattern(aVal) : aVal);
               bindTypes.addElement(Integer.valueOf(Types.VARCHAR));
               if (likeCompare) {
                  aBuffer.append(" ESCAPE '\\'");
               }
            } else {
               // Non-character columns always compare with "=", and a placeholder is added only
               // when the value can be bound.
               aBuffer.append(" = ");
               if (atype == Types.DATE) {
                  String formattedDate = theIdResolve.formatDate(aVal);
                  if(formattedDate==null){
                      dateTimeformatError =true;
                  }else{
                     aBuffer.append("?");
                     bindValues.addElement(formattedDate);
                     bindTypes.addElement(Integer.valueOf(Types.VARCHAR));
                  }
               } else if (atype == Types.TIMESTAMP) {
                   String formattedTimestamp = theIdResolve.formatTimeStamp(aVal);
                   if(formattedTimestamp==null){
                       dateTimeformatError =true;
                   }else{
                      aBuffer.append("?");
                      bindValues.addElement(formattedTimestamp);
                      bindTypes.addElement(Integer.valueOf(Types.VARCHAR));
                   }
               } else {
                  aBuffer.append("?");
                  bindValues.addElement(aVal);
                  bindTypes.addElement(Integer.valueOf(atype));
               }
            }

         } else {
            aBuffer.append(" IS NULL ");
         }

         first = false;
         if(dateTimeformatError){
                 new WarnMessage(this.getClass(), "executeFetch", "DateFormatError", HandlerProps, new Object[]{theTableName, aCol.getColumnName(), aVal});
                 return null;
                  }
      }

      stmt = null;

      /** Issue a warning message and keep running if we can't find a row, we shouldn't error just because we can't find a row. */
      try {

         new InfoMessage(this.getClass(), "executeFetch", "Info", IdResGenProps, new Object[]{aBuffer.toString()});
         stmt = aConnect.prepareStatement(aBuffer.toString());
         bindParameters(stmt, bindValues, bindTypes);
         theResult = stmt.executeQuery();

         if (theResult.next())
            result = theResult.getString(1);
         theResult.close();

      } catch (Exception e) {
         new WarnMessage(this.getClass(), "executeFetch", "Warning", IdResGenProps, new Object[]{e.getMessage()});
      }
      if (stmt != null)
         stmt.close();

      return result;

   }

   /**
    * sets the collected values on the statement, character values as strings
    * and other values converted by the driver to the column type
    */
   private static String escapeLikePattern(String s) {
      return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
   }

   private static void bindParameters(PreparedStatement ps, Vector values, Vector types) throws SQLException {
      // values and types are parallel vectors of equal length. JDBC parameter indexes start at 1,
      // hence i + 1.
      for (int i = 0; i < values.size(); i++) {
         String aVal = (String) values.elementAt(i);
         int aType = ((Integer) types.elementAt(i)).intValue();
         if (aType == Types.VARCHAR) {
            ps.setString(i + 1, aVal);
         } else {
            ps.setObject(i + 1, aVal, aType);
         }
      }
   }

   /**
    * uses a configuration query but added lookup parameters using same approach as above fetch method
    */
   public void configureQuery(String wrkTable, String wrkTmpColumn) {
      int startPoint = 0;
      int endPoint = -1;
      StringBuffer aBuffer;

      // first need to finish the query with a lookback
      if (theQuery != null) {
         aBuffer = new StringBuffer("SELECT " + quoteKeyWord(wrkTmpColumn) + " FROM " + quoteKeyWord(wrkTable) + " WHERE ");

         // Get columns referenced by PreparedStatements
         theQueryParms = new Vector();
         // theQuery is split on single spaces, and each token becomes "token = ?". For example "A
         // B" gives "SELECT col FROM tbl WHERE A = ? AND B = ?", and theQueryParms becomes
         // ["A","B"]. A trailing space adds no empty term.
         endPoint = theQuery.indexOf(' ');

         if (endPoint != -1) {
            while (endPoint != -1) {
               aBuffer.append(theQuery.substring(startPoint, endPoint) + " = ?");
               theQueryParms.addElement(theQuery.substring(startPoint, endPoint));
               startPoint = endPoint;
               startPoint++;
               endPoint = theQuery.indexOf(' ', startPoint);
               if (endPoint != -1) {
                  aBuffer.append(" AND ");
               }
            }

            if (startPoint != theQuery.length()) {
               aBuffer.append(" AND ");
               aBuffer.append(theQuery.substring(startPoint)+" = ?");
               theQueryParms.addElement(theQuery.substring(startPoint));
            }
         }
         else {
            aBuffer.append(theQuery.substring(startPoint)+" = ?");
            theQueryParms.addElement(theQuery.substring(startPoint));
         }
         theQuery = aBuffer.toString();
      } // end if theQuery != null

   } // method configureQuery

   /**
    * return the name token delimiter (used when coercing values for queries)
    */
   public static char getNameDelimiter() {
      // This returns the same field as getNameDelimeter.
      return theNameDelim;
   }

   /**
    * reads the optional name and select delimiters from the bundle
    */
   public static void setupDelimiters(ResourceBundle aBundle)
            throws Exception {
      // get the name delimiter token
      try {
         // Only the first character is used. An empty value throws
         // StringIndexOutOfBoundsException, which the second catch rethrows, while a missing key
         // keeps the default.
         String aND = aBundle.getString("NAMEDELIMITER");
         if (aND != null) {
            theNameDelim = aND.charAt(0);
         }
      } catch (MissingResourceException e) {
         // swallow because this is just strictly optional input
         // and we keep the default
      } catch (Exception e) {
         throw e;
      }

      // get the query delimiter token
      try {
         String aSD = aBundle.getString("SELECTDELIMITER");
         if (aSD != null) {
            theSelectDelim = aSD.charAt(0);
         }

      } catch (MissingResourceException e) {
         // swallow because this is just strictly optional input
         // and we keep the default
      } catch (Exception e) {
         throw e;
      }
   } // setupDelimiters()

   /**
    * return the name token delimiter (used when coercing values for queries)
    */
   public static char getNameDelimeter() {
      return theNameDelim;
   }

   /**
    * used to tokenize query strings
    */
   public static char getSelectDelim() {
      return theSelectDelim;
   }

   /**
    * quotes the token when it is a Cloudscape key word
    */
   public static String quoteKeyWord(IdResolve aIdResolve, String token) {
      // Quoting applies only to Cloudscape; for any other vendor the token is returned unchanged.
      String delim = "\"";

      if (aIdResolve.isDBVendorCloudscape()) {

         // A qualified name is split at its first dot and each part is quoted on its own. The part
         // after the dot goes through the same split, so "S.T.C" is handled one part at a time.
         int dotIndex = token.indexOf(".");
         if (dotIndex != -1) {
            // this token is actually a qualified name, need to quote the parts
            // separately.
            String table = token.substring(0,dotIndex);
            String column = token.substring(dotIndex+1);

            return quoteKeyWord(aIdResolve, table) + "."+quoteKeyWord(aIdResolve, column) ;
         }

         // The key word list is loaded once into a static field shared by every token. If loading
         // fails, it becomes "" so that nothing is quoted, and loading is not tried again.
         if (db2jKeyWords == null ) {
            //load up the key words from a property file
            try {
               db2jKeyWords = ResourceBundle.getBundle("DB2JKeyWords").getString("keywords");
            } catch (Exception e) {
               e.printStackTrace();
            }
            if (db2jKeyWords == null)
               db2jKeyWords = "";
         }

         // A match counts only with ';' directly before and after it, so the list has to separate
         // words with ';' and begin and end with one. The match is case-sensitive.
         int index = db2jKeyWords.indexOf(";" + token + ";");
         if (index != -1) {
            return delim + token + delim;
         }

      }

      return token;
   }

   /** quickly quote the keyword form either a string table name or string column name. */
   public String quoteKeyWord(String token) {
      return quoteKeyWord(theIdResolve,token);
   }

   private static final String HandlerProps = "com.ibm.wca.IdResGen.Handler.HandlerProperties";
   private static final String IdResGenProps = "com.ibm.wca.IdResGen.IdResGenProperties";

   private static String db2jKeyWords = null;
   private IdResolve theIdResolve = null;
   private Vector theLookups,theQueryParms = null;
   private String theTableName,theColumnName,theQuery = null;
   private boolean bUseNoramlHashMap = true;

   private IPersistentHashmap theLookAsides = null;
   private IPersistentHashmap theKeyLookAsides = null;

   private Connection aConnection = null;
   private PreparedStatement theStatement = null;
   /**
    * The delimiters are static, so setupDelimiters changes them for every HandlerToken at once.
    */
   private static char theNameDelim = '@'; // optional
   private static char theSelectDelim = ':'; // required
   /**
    * These codes are compared with getColumnType() alongside the java.sql.Types constants.
    */
   public static final int AS400_GRAPHIC_TYPE = 95;
   public static final int AS400_VARGRAPHIC_TYPE = 96;
}
