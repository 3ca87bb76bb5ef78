/*
 * Runs one SQL query over a connection held by ConnectionService and wraps any result set in a
 * DataCursor. Before running, execute may rewrite the query so that each table named after FROM
 * (and, outside Oracle, after JOIN) carries the schema the connection reports for it. The
 * clause-scanning methods cut out the table list, normalizeTables splits it on commas, and
 * normalizeTable looks up each name through getSchemaForTable. The rebuilt text then replaces
 * theSelectString. Callers set the connection and query first, call execute, and then close the
 * statement it created.
 */
package com.ibm.wca.MassExtract.extract;

import com.ibm.wca.Logger.TraceMessage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

public class DataExtractorImpl implements DataExtractor {
        
    /**
     * Supplies the JDBC connection, the database type and the per-table schema lookups; it must be
     * set before execute.
     */
    private ConnectionService theConnection = null;
    /**
     * Created anew by each execute and released by close; the cursor returned by execute reads a
     * result set that belongs to this statement.
     */
    private Statement theStatement = null;
    /**
     * Holds the query text; execute overwrites it with the schema-qualified form, so
     * getSelectString afterwards returns the rewritten query.
     */
    private String theSelectString = null;

    /*
     * Constructor
     */
    public DataExtractorImpl() {
        super();
    }
    
    public void setSelectString(String aSelectString)
    {
        this.theSelectString = aSelectString;
    }
    
    public String getSelectString()
    {
        return this.theSelectString;
    }
    
    public void setConnection(ConnectionService aConnection)
    {
        theConnection = aConnection;
    }
    
    /*
     * This method preprocesses the given select string. For the tables
     * named after FROM and JOIN, the method will find the schema name of
     * each table (if any), and prepend it to the table name. 
     */
    
    private void normalizeSelectString() throws ExtractException
    {
        String aSelectString = getSelectString();
        String newSelectString = null;
        String nextClause = null;
        String tableString = null;
        String whiteSpaces = new String(" \t\r\n");
        int startIndex = 0, endIndex = 0;
        // Keywords are found case-insensitively in this copy, and the indexes found are used to
        // cut aSelectString; the copy is rebuilt after every rewrite so the two stay in step.
        String upperCaseSelectString = aSelectString.toUpperCase();

        // Keywords that end a FROM table list: the earliest one after FROM that is preceded by
        // whitespace or a parenthesis marks where the list stops. Parentheses are included so that
        // a bracket also ends the list.
        String selectClauses[] = { "WHERE", 
                "GROUP BY",
                "HAVING",
                "ORDER BY",
                "CONNECT BY",
                "UNION",
                "INTERSECT",
                "MINUS",
                "FOR",
                "INNER",
                "LEFT",
                "RIGHT",
                "FULL",                
                "(",
                ")",
                "ON",
                };        
        
    
        /*
         * Process "FROM" if any..
         */
        while((startIndex = upperCaseSelectString.indexOf("FROM",startIndex)) != -1)
        {
            // The character before FROM and the one after it must each be a space, tab, line break
            // or parenthesis, so FROM inside a longer word is skipped.
            char precedsFrom = upperCaseSelectString.charAt(startIndex-1);
            // startIndex now points just past FROM. The rewritten text keeps everything up to this
            // point unchanged, so the next search moves forward from here.
            startIndex = startIndex + "FROM".length();
            char followsFrom = 0;
            boolean followsFormAvailable = false;
            
            if (startIndex < upperCaseSelectString.length())
            {
                followsFrom = upperCaseSelectString.charAt(startIndex);
                followsFormAvailable = true;
            }
            
            if((" ()\t\r\n".indexOf(precedsFrom) != -1) && 
                (followsFormAvailable) &&
                (" ()\t\r\n".indexOf(followsFrom) != -1))
            {
                /*
                 * Checking for where, group by, having, order by and other
                 * clauses that follows the from clause..
                 */
                newSelectString = aSelectString.substring(0,startIndex);
                
                boolean followingClauseFound = false;
                int clauseIndex = -1;
                int currentClauseIndex = -1;

                // Keeps the smallest index among all qualifying keywords. In "SELECT a FROM t1, t2
                // WHERE x=1", startIndex is 13 and WHERE at 21 is the only match, so the table
                // text is " t1, t2 " and the tail is "WHERE x=1".
                for(int i = 0 ; i < selectClauses.length ; i++)
                {
                    currentClauseIndex = upperCaseSelectString.indexOf(selectClauses[i],startIndex);
                    if(currentClauseIndex != -1)
                    {
                        char precedsClause = upperCaseSelectString.charAt(currentClauseIndex-1);
                        if(" ()\t\r\n".indexOf(precedsClause) != -1)
                    {
                        followingClauseFound = true;
                        if((currentClauseIndex < clauseIndex) ||
                            (clauseIndex == -1))
                        {
                            clauseIndex = currentClauseIndex;                                
                        }
                    }
                }
                    } // for loop closed
                    
                    /*
                     * If no following clause found, then this from
                     * clause might have arguments...
                     */
                    
                endIndex = -1;
                
                // With no keyword, the list ends at the first parenthesis after FROM, or runs to
                // the end when there is none. Only parentheses not preceded by whitespace or
                // another parenthesis can be found here, since the keyword search already covered
                // the others.
                if(followingClauseFound == false)
                    {
                    /*
                     * Search for one of the following characters.
                     * either ( or )
                     */
                    
                    for(int i = startIndex ; i < upperCaseSelectString.length() ; i++)
                    {
                        char currentChar = upperCaseSelectString.charAt(i);
                        int nextDelimiterIndex = "()".indexOf(currentChar);
                        
                        if(nextDelimiterIndex != -1)
                        {
                            endIndex = i;
                            break;
                        }
                    }
                    }
                    else
                    {
                    endIndex = clauseIndex;
                    }
                
                // An end of -1 means the tables run to the end of the query and no tail is kept.
                if(endIndex == -1)
                {
                    tableString = aSelectString.substring(startIndex,aSelectString.length());
                    nextClause = null;
                }
                else
                {
                    tableString = aSelectString.substring(startIndex,endIndex);
                    nextClause = aSelectString.substring(endIndex,aSelectString.length());
                }
                
                // The list comes back uppercased, with commas joined without spaces. If the
                // connection reports schema S for both tables, the example above becomes "SELECT a
                // FROM S.T1,S.T2 WHERE x=1".
                tableString = normalizeTables(tableString);
                newSelectString = newSelectString + " ";
                newSelectString = newSelectString + tableString;
                
                if(nextClause != null)
                {
                    newSelectString = newSelectString + " ";
                    newSelectString = newSelectString + nextClause;
                }
                
                // The loop continues over the rewritten text, so a later FROM, such as one inside
                // a subquery, is processed against the already updated query.
                aSelectString = newSelectString;
                upperCaseSelectString = aSelectString.toUpperCase();                
            }
        }

        // The JOIN pass starts again from the beginning of the text produced by the FROM pass.
        startIndex = 0;
        nextClause = null;
        /*
         * Process "JOIN" if any..
         */
        while((startIndex = upperCaseSelectString.indexOf("JOIN",startIndex)) != -1)
        {
            // Same word-boundary test as for FROM, so JOIN as part of a longer word is left alone.
            char precedsJoin = upperCaseSelectString.charAt(startIndex-1);
            startIndex = startIndex + "JOIN".length();
            char followsJoin = 0;
            boolean followsJoinAvailable = false;
            
            if (startIndex < upperCaseSelectString.length())
            {
                followsJoin = upperCaseSelectString.charAt(startIndex);
                followsJoinAvailable = true;
            }
            
            if((" ()\t\r\n".indexOf(precedsJoin) != -1) && 
                (followsJoinAvailable) &&
                (" ()\t\r\n".indexOf(followsJoin) != -1))
            {
                /*
                 * Checking for where, group by, having, order by and other
                 * clauses that follows the join clause..
                 */
                newSelectString = aSelectString.substring(0,startIndex);
                
                boolean followingClauseFound = false;
                int clauseIndex = -1;
                int currentClauseIndex = -1;
                char precedsClause;

                for(int i = 0 ; i < selectClauses.length ; i++)
                {
                    currentClauseIndex = upperCaseSelectString.indexOf(selectClauses[i],startIndex);
                    if(currentClauseIndex != -1)
                    {
                        precedsClause = upperCaseSelectString.charAt(currentClauseIndex-1);
                        if(" ()\t\r\n".indexOf(precedsClause) != -1)
                    {
                        followingClauseFound = true;
                        if((currentClauseIndex < clauseIndex) ||
                            (clauseIndex == -1))
                        {
                            clauseIndex = currentClauseIndex;                                
                        }
                    }
                }
                    } // for loop closed
                    
                endIndex = -1;
                
                // Unlike FROM, JOIN has no parenthesis fallback; only a qualifying keyword bounds
                // its table text, else it runs to the end.
                if(followingClauseFound == true)
                    {
                    endIndex = clauseIndex;
                    }
                
                if(endIndex == -1)
                {
                    tableString = aSelectString.substring(startIndex,aSelectString.length());
                    nextClause = null;
                }
                else
                {
                    tableString = aSelectString.substring(startIndex,endIndex);
                    nextClause = aSelectString.substring(endIndex,aSelectString.length());
                }
                
                tableString = normalizeTables(tableString);
                newSelectString = newSelectString + " ";
                newSelectString = newSelectString + tableString;
                
                if(nextClause != null)
                {
                    newSelectString = newSelectString + " ";
                    newSelectString = newSelectString + nextClause;
                }
                
                aSelectString = newSelectString;
                upperCaseSelectString = aSelectString.toUpperCase();                
            }
        }


        
        this.theSelectString = aSelectString;
    }
    
    /**
     * Performs the same FROM rewrite as normalizeSelectString, but with its own keyword list and
     * no JOIN pass, so tables after JOIN keep their original text.
     */
    private void normalizeSelectStringForOracle() throws ExtractException
    {
        String aSelectString = getSelectString();
        String newSelectString = null;
        String nextClause = null;
        String tableString = null;
        String whiteSpaces = new String(" \t\r\n");
        int startIndex = 0, endIndex = 0;
        String upperCaseSelectString = aSelectString.toUpperCase();

        // Here START WITH, SAMPLE, PARTITION and SUBPARTITION end the table list, while HAVING,
        // CONNECT BY, ON and the join keywords do not.
        String selectClauses[] = { "WHERE", 
                "GROUP BY",
                "START WITH",
                "ORDER BY",
                "UNION",
                "INTERSECT",
                "MINUS",
                "(",
                ")",
                "SAMPLE",
                "PARTITION",
                "SUBPARTITION",
                };        
        
    
        /*
         * Process "FROM" if any..
         */
        while((startIndex = upperCaseSelectString.indexOf("FROM",startIndex)) != -1)
        {
            char precedsFrom = upperCaseSelectString.charAt(startIndex-1);
            startIndex = startIndex + "FROM".length();
            char followsFrom = 0;
            boolean followsFormAvailable = false;
            
            if (startIndex < upperCaseSelectString.length())
            {
                followsFrom = upperCaseSelectString.charAt(startIndex);
                followsFormAvailable = true;
            }
            
            if((" ()\t\r\n".indexOf(precedsFrom) != -1) && 
                (followsFormAvailable) &&
                (" ()\t\r\n".indexOf(followsFrom) != -1))
            {
                /*
                 * Checking for where, group by, having, order by and other
                 * clauses that follows the from clause..
                 */
                newSelectString = aSelectString.substring(0,startIndex);
                
                boolean followingClauseFound = false;
                int clauseIndex = -1;
                int currentClauseIndex = -1;

                for(int i = 0 ; i < selectClauses.length ; i++)
                {
                    currentClauseIndex = upperCaseSelectString.indexOf(selectClauses[i],startIndex);
                    if(currentClauseIndex != -1)
                    {
                        char precedsClause = upperCaseSelectString.charAt(currentClauseIndex-1);
                        if(" ()\t\r\n".indexOf(precedsClause) != -1)
                    {
                        followingClauseFound = true;
                        if((currentClauseIndex < clauseIndex) ||
                            (clauseIndex == -1))
                        {
                            clauseIndex = currentClauseIndex;                                
                        }
                    }
                }
                    } // for loop closed
                    
                    /*
                     * If no following clause found, then this from
                     * clause might have arguments...
                     */
                    
                endIndex = -1;
                
                if(followingClauseFound == false)
                    {
                    /*
                     * Search for one of the following characters.
                     * either ( or )
                     */
                    
                    for(int i = startIndex ; i < upperCaseSelectString.length() ; i++)
                    {
                        char currentChar = upperCaseSelectString.charAt(i);
                        int nextDelimiterIndex = "()".indexOf(currentChar);
                        
                        if(nextDelimiterIndex != -1)
                        {
                            endIndex = i;
                            break;
                        }
                    }
                    }
                    else
                    {
                    endIndex = clauseIndex;
                    }
                
                if(endIndex == -1)
                {
                    tableString = aSelectString.substring(startIndex,aSelectString.length());
                    nextClause = null;
                }
                else
                {
                    tableString = aSelectString.substring(startIndex,endIndex);
                    nextClause = aSelectString.substring(endIndex,aSelectString.length());
                }
                
                tableString = normalizeTables(tableString);
                newSelectString = newSelectString + " ";
                newSelectString = newSelectString + tableString;
                
                if(nextClause != null)
                {
                    newSelectString = newSelectString + " ";
                    newSelectString = newSelectString + nextClause;
                }
                
                aSelectString = newSelectString;
                upperCaseSelectString = aSelectString.toUpperCase();                
            }
        }

        this.theSelectString = aSelectString;
        
    }
    
    
    /**
     * Splits a comma-separated table list and prefixes each entry with its schema. The text is
     * trimmed and uppercased first, so the whole list comes back in uppercase. Blank input comes
     * back empty.
     */
    private String normalizeTables(String aString) throws ExtractException
    {
        aString = aString.trim();
        aString = aString.toUpperCase();

        StringTokenizer aTokenizer = new StringTokenizer(aString,",");        
        // Captured before tokenizing because StringTokenizer drops a trailing comma. The comma is
        // added back at the end, so "T1," with schema S becomes "S.T1,".
        char lastChar = (aString.length() > 0) ? aString.charAt(aString.length() - 1) : 0;
        String aToken = null;
        String returnString = new String();
        
        while(aTokenizer.hasMoreTokens())
        {                
            if(returnString.length() == 0)
            {
                returnString = normalizeTable(aTokenizer.nextToken());                    
            }
            else
            {
                returnString = returnString + ",";                
                returnString = returnString + normalizeTable(aTokenizer.nextToken());                    
            }            
        }
    
        // No tokens means the text was empty or held only commas. The whole string then goes
        // through normalizeTable, which returns empty text for blank input.
        if (returnString.length() == 0)
        {
            returnString = normalizeTable(aString);
        }
        if (lastChar == ',')
        {
            returnString = returnString + ",";
        }
        return returnString;
    }
    
    /**
     * Treats the first whitespace-separated word as the table name and prefixes it with its schema
     * and a dot when the lookup returns one. The remaining words, such as an alias, follow after
     * single spaces. For example, "T1   X" with schema S gives "S.T1 X", and "T1" with no schema
     * gives "T1".
     */
    private String normalizeTable(String aString) throws ExtractException
    {
        StringTokenizer aTableTokenizer = new StringTokenizer(aString);

        String returnString = new String();
        String aToken = null;
        boolean gotSchema = false;        

        while(aTableTokenizer.hasMoreTokens())
        {
            aToken = aTableTokenizer.nextToken();
            
            if(gotSchema == false)
            {
                // Only the first word is looked up; a null schema from the connection means no
                // prefix is added.
                returnString = getSchemaForTable(aToken);
                if(returnString != null)
                    returnString = returnString + ".";
                else
                    returnString = new String();
                returnString = returnString + aToken;                
                gotSchema = true;
            }
            else
            {
                returnString = returnString + " ";
                returnString = returnString + aToken;                
            }
        }
        
        return returnString;
    }
    
    
    /**
     * Delegates to ConnectionService and wraps any SQLException in the ExtractException that the
     * rewrite methods and execute declare.
     */
    private String getSchemaForTable(String aTable) throws ExtractException
    {
        String aSchema = null;
        
        try{
            aSchema = this.theConnection.getSchemaForTable(aTable);
            return aSchema;
        }
        catch(SQLException e)
        {
            ExtractException aEE = new ExtractException(e);
            throw aEE;
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.wca.MassExtract.extract.DataExtractor#execute()
     */
    public DataCursor execute() throws ExtractException {
        
        DataCursor aDataCursor = null;
        ResultSet aResultSet = null;
        
        try{

            // Without a connection, nothing runs and null is returned.
            if(this.theConnection.getConnection() != null)
            {
                // The query is rewritten only when an empty schema was not specified; otherwise it
                // is sent unchanged. Oracle databases get the Oracle keyword list.
                if(this.theConnection.isEmptySchemaSpecified() == false)
            {
                    if(theConnection.isDBOracle() == true)
                    {
                        normalizeSelectStringForOracle();
                    }
                    else
                    {
                        normalizeSelectString();
                    }
                }
                theStatement = this.theConnection.getConnection().createStatement();

                if(theStatement != null)
                {
                    // The trace message carries the final query text, after any rewrite.
                    TraceMessage aMsg = new TraceMessage(this.getClass(), "execute", "SelectQuery",
                        "com.ibm.wca.MassExtract.Extract", new Object []{this.theSelectString});
                        
                    // Statement.execute returns true only when the first result is a result set.
                    // For an update count, no cursor is built and null is returned.
                    if(theStatement.execute(this.theSelectString))
                    {
                        aResultSet = theStatement.getResultSet();            
                        aDataCursor = new DataCursorImpl();
                        aDataCursor.setResultSet(aResultSet);
                    }            	
                }
            }
            // Null here means there was no connection, no statement or no result set.
            return aDataCursor;
        }
        catch(ExtractException e)
        {
            /*
             * Simply rethrow..
             */
            throw e;
        }
        catch(SQLException e)
        {
            // Wraps SQL failures from creating or running the statement; an ExtractException from
            // the rewrite has already been rethrown unchanged above.
            ExtractException aEE = new ExtractException(e);
            throw aEE;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.wca.MassExtract.extract.DataExtractor#close()
     */
     public void close() throws SQLException {
        // Requires that execute has already created a statement. Under JDBC, closing the statement
        // also closes its current result set, so the cursor must be read before this call.
        theStatement.close();
    }
}
