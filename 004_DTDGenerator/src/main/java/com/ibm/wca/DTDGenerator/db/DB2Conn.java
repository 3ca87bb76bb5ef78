package com.ibm.wca.DTDGenerator.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Provides functionality which is specific to DB2 databases.
 */
public class DB2Conn extends DBConnectionBase implements DBConnection{

    public DB2Conn(Connection con){
        super(con);
    }

    public DB2Conn(Connection con,String dbUrl){
        super(con);
        url=dbUrl;
    }

    /**
     * Obtains a String which lists the columns in the given table which make up
     * its primary key, as stored in the system catalog.
     */
    public String getPrimaryKey(DatabaseMetaData dmd,String schema,String table)
            throws SQLException{

        // A null or empty schema falls back to the connection owner, which is stored in upper
        // case.
        if(schema==null||schema.equals(""))
            schema=this.owner;

        String osname=System.getProperty("os.name");
        // On a z/OS or OS/390 host the key is found in two steps: first the name of the primary
        // index, then its key columns in key order, joined with '+' as in the other branch, e.g.
        // 'ID+LANG'. Without a primary index the result is null.
        if("z/OS".equals(osname)||"OS/390".equals(osname)){
            String sql=new StringBuffer("SELECT NAME FROM SYSIBM.SYSINDEXES ").append(
                    "WHERE TBNAME=? ").append(
                    "AND TBCREATOR=? ").append(
                    "AND UNIQUERULE='P'").toString();
            String indexName=queryScalar(sql,new String[]{table,schema});
            sql="SELECT COLNAME FROM SYSIBM.SYSKEYS WHERE IXNAME=? ORDER BY COLSEQ";
            PreparedStatement ps=getConnection().prepareStatement(sql);
            try{
                ps.setString(1,indexName);
                ResultSet rs=ps.executeQuery();
                StringBuffer sb=null;
                while(rs.next()){
                    if(sb==null)
                        sb=new StringBuffer();
                    else
                        sb.append("+");
                    sb.append(rs.getString(1));
                }
                rs.close();
                return sb==null?null:sb.toString();
            }finally{
                ps.close();
            }
        }

        // Elsewhere COLNAMES holds all key columns in one string that begins with a '+' separator.
        // substring(1) drops that first character, e.g. '+ID+LANG' gives 'ID+LANG'.
        String sql=new StringBuffer(
                "SELECT COLNAMES FROM SYSIBM.SYSINDEXES  WHERE TBNAME=?")
                .append(" AND TBCREATOR= ?").append(" AND UNIQUERULE='P' ").toString();

        String columns=queryScalar(sql,new String[]{table,schema});
        if(columns!=null)
            return columns.substring(1);
        else{//do it by brute force

            // Without a creator filter, the result is accepted only when exactly one primary index
            // has this table name. No match or several matches give null.
            sql=new StringBuffer(
                    "SELECT COLNAMES FROM SYSIBM.SYSINDEXES  WHERE TBNAME=?")
                    .append(" AND UNIQUERULE='P' ").toString();

            PreparedStatement ps=getConnection().prepareStatement(sql);
            int resultCount=0;
            try{
                ps.setString(1,table);
                ResultSet rs=ps.executeQuery();
                while(rs.next()){
                    resultCount++;
                    columns=rs.getString(1);
                }
                rs.close();
            }finally{
                ps.close();
            }
            if(resultCount==1)
                return columns.substring(1);
            else
                return null;

        }

    }

    /**
     * For a given table, get the key names and column lists for it.
     * 
     * @param schema -
     *            the schema associated with the table
     * @param dmd -
     *            the DatabaseMetadata assoc. with the dbconnection
     * @param table -
     *            the table from which we want the unique key data
     * @return String[] returns a String[] containing all the unique key names and
     *         assoc. column lists. Each String in the array is in the format:
     *         name=col1,col2,col3. where name is the key name and col1 ... col3 are
     *         the names of the associated columns. If no unique keys exist, a null
     *         value is returned.
     */
    public String[] getUniqueColumnLists(DatabaseMetaData dmd,String schema,
                                         String table) throws SQLException, Exception{
        Vector v1=new Vector();
        String dbSchema=schema;
        // Setting schema to null marks that no schema was given, so the lookup can be retried
        // below with the schema found in the catalog.
        if(schema==null||schema.equals("")){
            dbSchema=this.owner;
            schema=null;
        }
        String osname=System.getProperty("os.name");
        if("z/OS".equals(osname)||"OS/390".equals(osname)){
            String sql=new StringBuffer("SELECT NAME FROM SYSIBM.SYSINDEXES  ")
                    .append("WHERE TBNAME=? ").append(
                            " AND TBCREATOR=? ").append(
                            " AND UNIQUERULE='U'").toString();
            PreparedStatement ps=getConnection().prepareStatement(sql);
            ResultSet rs;
            Vector indices=new Vector();
            try{
                ps.setString(1,table);
                ps.setString(2,dbSchema);
                rs=ps.executeQuery();
                while(rs.next())
                    indices.addElement(rs.getString(1));
                rs.close();
            }finally{
                ps.close();
            }
            sql="SELECT COLNAME FROM SYSIBM.SYSKEYS  WHERE IXNAME=?";
            ps=getConnection().prepareStatement(sql);
            try{
                // One prepared statement is reused for every index. Each entry has the form
                // name=col1,col2, and an index with no key rows yields just its name.
                for(int i=0;i<indices.size();i++){
                    String indexName=(String)indices.elementAt(i);
                    ps.setString(1,indexName);
                    rs=ps.executeQuery();
                    StringBuffer sb=new StringBuffer(indexName);
                    String colName=null;
                    boolean firstTime=true;
                    while(rs.next()){
                        colName=rs.getString(1);
                        if(firstTime){
                            sb.append("=");
                            firstTime=false;
                        }else
                            sb.append(",");
                        sb.append(colName);
                    }
                    v1.addElement(sb.toString());
                    rs.close();
                }
            }finally{
                ps.close();
            }
        }else{

            String sql=new StringBuffer(
                    "SELECT NAME , COLNAMES FROM SYSIBM.SYSINDEXES  WHERE TBNAME=?")
                    .append(" AND TBCREATOR= ?").append(" AND UNIQUERULE='U' ").toString();

            PreparedStatement ps=getConnection().prepareStatement(sql);
            try{
                ps.setString(1,table);
                ps.setString(2,dbSchema);
                ResultSet rs=ps.executeQuery();

                while(rs.next()){

                    String name=rs.getString(1);
                    String colList=rs.getString(2);
                    // Drop the leading '+' and turn the remaining separators into commas, e.g.
                    // '+ID+LANG' becomes 'ID,LANG'.
                    colList=colList.substring(1);
                    colList=colList.replace('+',',');
                    v1.addElement(new StringBuffer(String.valueOf(name)).append("=")
                            .append(colList).toString());

                }
                rs.close();
            }finally{
                ps.close();
            }
        }

        if(v1.size()>0){
            String list[]=new String[v1.size()];
            for(int i=0;i<v1.size();i++)
                list[i]=(String)v1.elementAt(i);
            return list;
        }

        // if the schema was null, try again with the "real" schema name.
        if(schema==null){
            // determineSchema throws when the table is missing or its name matches more than one
            // schema. The retry runs at most once, because schema is then non-null.
            schema=determineSchema(table);
            if(schema!=null)
                return getUniqueColumnLists(dmd,schema,table);
        }

        return null;

    }

    /**
     * @see com.ibm.wca.DTDGenerator.db.DBConnection
     */
    public String getDefaultValueOfColumn(String schema,String table,
                                          String columnName) throws SQLException{
        if(schema==null||schema.equals(""))
            schema=this.owner;
        String sql=new StringBuffer("SELECT DEFAULT  FROM  SYSCAT.COLUMNS  WHERE TABNAME=?")
                .append(" AND TABSCHEMA = ?")
                .append(" AND COLNAME = ?")
                .toString();
        String defaultValue=queryScalar(sql,new String[]{table,schema,columnName});
        // Character defaults are stored inside single quotes, and these are removed, e.g. 'ABC'
        // becomes ABC. Other defaults are returned as stored.
        if(defaultValue!=null&&defaultValue.charAt(0)=='\''
                &&defaultValue.charAt(defaultValue.length()-1)=='\'')
            defaultValue=defaultValue.substring(1,defaultValue.length()-1);
        return defaultValue;
    }

    /**
     * obtain a unique key from the database. The
     * key is returned in a format which can be used in a sql statement e.g
     * x'xxx..xxxx'
     */
    public String getUniqueKey() throws SQLException{
        // The generated value is wrapped as a hexadecimal string literal so it can be placed
        // directly in SQL.
        return new StringBuffer("x'").append(
                getScalar(" SELECT GENERATE_UNIQUE() FROM DE.EXEC  ")).append("'")
                .toString();
    }

    /**
     * Obtain a unique key which can be used in a sql statement, when given a unique
     * key which is NOT ready for use in a sql statement. The unique key is
     * returned in a format which can be used in a sql statement e.g x'xxx..xxxx'
     */
    public static String prepareKey(String key){

        // A key that already starts with 'x' is taken as prepared and returned unchanged.
        if(key.charAt(0)!='x')
            key=new StringBuffer("x'").append(key).append("'").toString();
        return key;

    }

    /**
     * Obtains the Database name from the database connection URL
     */
    public String getDBName(){
        final String DB2_PREFIX="DB2:";
        if(url==null)
            return null;
        // The prefix is matched regardless of case, and the rest of the URL is returned as given,
        // e.g. jdbc:db2:SAMPLE gives SAMPLE.
        int pos=url.toUpperCase().indexOf(DB2_PREFIX);
        if(pos==-1)
            return null;
        pos+=DB2_PREFIX.length();
        return url.substring(pos);
    }

    /**
     * Returns the database-specific error number which will be returned by the JDBC
     * driver if the table is not found.
     */
    public int getTableNotFoundErrorCode(){
        return -204;
    }

    /**
     * Binds each parameter as a string, in order, and returns the first column of the first row,
     * or null when there is no row. Closing the statement also closes its result set.
     */
    private String queryScalar(String sql,String[] params) throws SQLException{
        PreparedStatement ps=getConnection().prepareStatement(sql);
        try{
            for(int i=0;i<params.length;i++)
                ps.setString(i+1,params[i]);
            ResultSet rs=ps.executeQuery();
            if(!rs.next())
                return null;
            return rs.getString(1);
        }finally{
            ps.close();
        }
    }

}
