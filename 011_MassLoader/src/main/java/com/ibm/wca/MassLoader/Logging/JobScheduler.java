/*
 * Collects the fields of one scheduled job through setters and then writes it to the database as
 * two rows. The first is a configuration row in schconfig, and the second is an instance row in
 * schstatus that holds the same job id. scheduleJob prints the values, inserts both rows in that
 * order through one prepared-statement helper, and commits on the connection given to the
 * constructor. The setters can be called in any order before scheduleJob.
 */
package com.ibm.wca.MassLoader.Logging;

import com.ibm.wca.MassLoader.DbConnection;

import java.sql.PreparedStatement;
import java.sql.Statement;

public class JobScheduler {

	public JobScheduler(DbConnection aConnection)
	{
		theDbConnection = aConnection;
	}
	
	public void setMemberId(String aMemberId)
	{
		theMemberId = aMemberId;
	}
	
	public void setStoreId(String aStoreId)
	{
		theStoreId = aStoreId;
	}
	
	public void setQueryString(String aQueryString)
	{
		theQueryString = aQueryString;
	}
	
	public void setApplicationType(String anAppType)
	{
		// Passing null stores the text default instead; if this setter is never called, the field
		// stays null.
		if(anAppType != null)
		{
			theApplicationType = anAppType;
		}
		else
		{
			theApplicationType = "default";
		}
	}
	
	public void setStartTime(String aTimeString)
	{
		theStartTime = aTimeString;
	}
	
	public void setInterval(String anInterval)
	{
		theInterval = anInterval;
	}
	
	public void setCommandName(String aCmdName)
	{
		theCommandName = aCmdName;
	}
	
	public void setJobId(String aJobId)
	{
		theJobId = aJobId;
	}
	
	public void setJobInstId(String aJobInstId)
	{
		theJobInstId = aJobInstId;
	}

	/**
	 * A failed insert is printed and thrown, so neither the later insert nor commit() runs.
	 * The store id is printed but not written. Attempts left and sequence are written as 0 because
	 * no setter changes them.
	 */
	public void scheduleJob() throws Exception
	{
		System.out.println("------------------------------------------------------------");
		System.out.println("MemberId: "+theMemberId);
		System.out.println("StoreId: "+theStoreId);
		System.out.println("JobId: "+theJobId);
		System.out.println("JobInstId: "+theJobInstId);
		System.out.println("CommandName: "+theCommandName);
		System.out.println("QueryString: "+theQueryString);
		System.out.println("ApplicationType: "+theApplicationType);
		System.out.println("StartTime: "+theStartTime);
		System.out.println("Interval: "+theInterval);
		System.out.println("Sequence: "+theSequence);
		System.out.println("AttempsLeft: "+theAttemptsLeft);
		System.out.println("------------------------------------------------------------");
		//insert the row in the database
		createJob();
		// The instance row goes in after the schconfig row whose job id it stores in scsjobnbr.
		createJobInstance();
		commit();
	}
	
	/**
	 * Seven placeholders plus a fixed priority of 5; the parameter array must follow the column
	 * order, so the job id goes to sccjobrefnum and the command name to sccpathinfo.
	 */
	private void createJob() throws Exception
	{
		String iString = "insert into schconfig ";
		iString = iString+"(sccjobrefnum,member_id,sccapptype,sccpathinfo,sccquery,sccstart,sccinterval,sccpriority)";
		iString = iString+" values ";
		iString = iString+"(";
		iString = iString+"?,";
		iString = iString+"?,";
		iString = iString+"?,";
		iString = iString+"?,";
		iString = iString+"?,";
		iString = iString+"?,";
		iString = iString+"?,";
		iString = iString+"5";
		iString = iString+")";
		
		System.out.println("CreateJobCommand: "+iString);
		insertStatement(iString, new Object[] {theJobId, theMemberId, theApplicationType,
			theCommandName, theQueryString, theStartTime, theInterval});
	}
	
	/**
	 * State is the literal 'I'. Attempts left and sequence are passed as Integer objects so they
	 * bind as numbers, while the ids and start time bind as strings.
	 */
	private void createJobInstance() throws Exception
	{
		String iString = "insert into schstatus ";
		iString = iString+"(scsinstrefnum,scsjobnbr,scsstate,scsprefstart,scsattleft,scssequence)";
		iString = iString+" values ";
		iString = iString+"(";
		iString = iString+"?,";
		iString = iString+"?,";
		iString = iString+"'I',";
		iString = iString+"?,";
		iString = iString+"?,";
		iString = iString+"?";
		iString = iString+")";
		
		System.out.println("CreateJobInstCommand: "+iString);
		insertStatement(iString, new Object[] {theJobInstId, theJobId, theStartTime,
			Integer.valueOf(theAttemptsLeft), Integer.valueOf(theSequence)});
	}
	
	/**
	 * Integers are bound with setInt and every other parameter is cast to String. Indexes are x +
	 * 1 because JDBC parameters count from 1. Any failure is printed and thrown.
	 */
	private void insertStatement(String anInsStmt, Object[] aParams) throws Exception
	{
		PreparedStatement stmt = null;
		try
		{
			stmt = theDbConnection.getConnection().prepareStatement(anInsStmt);
			for (int x = 0; x < aParams.length; x++)
			{
				if (aParams[x] instanceof Integer)
				{
					stmt.setInt(x + 1, ((Integer) aParams[x]).intValue());
				}
				else
				{
					stmt.setString(x + 1, (String) aParams[x]);
				}
			}
			stmt.executeUpdate();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// stmt stays null when prepareStatement itself fails, so close is skipped then; a
			// close error is only printed and does not replace the insert's outcome.
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Prints the error and returns null when no statement can be created, so a caller must check
	 * for null.
	 */
	private Statement createStatement()
	{
		Statement stmt = null;
		try
		{
			stmt = theDbConnection.getConnection().createStatement(); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return stmt;
	}
	
	/**
	 * Both inserts are committed together here. An error is printed but not rethrown, so
	 * scheduleJob still returns normally when the commit fails.
	 */
	private void commit()
	{
		try
		{
			theDbConnection.getConnection().commit(); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private String theMemberId = null;
	private String theStoreId = null;
	private String theCommandName = null;
	private String theQueryString = null;
	private String theApplicationType = null;
	private String theStartTime = null;
	private String theInterval = null;
	private String theJobId = null;
	private String theJobInstId = null;
	private int	   theAttemptsLeft = 0;
	private int	   theSequence = 0;
	private DbConnection theDbConnection;
}
