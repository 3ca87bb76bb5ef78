package com.ibm.wca.IdResGen.Handler;

import com.ibm.wca.IdResGen.ErrorReporter.ErrorProcessor;
import com.ibm.wca.IdResGen.Parser.Record;

import java.sql.Connection;
import java.util.Vector;

/**
 * This class is the abstract entry into handling the
 * different Foreign to primary key mapping.
 */
public abstract class Handler
{
	/**
	 * Create a new handler to assume the aliminities
	 * so we can have a DB2 Handler and a simple Map
	 * Handler
	 */
	public Handler(Connection aConnection)
	{
		// The connection is stored as given, including null, and is neither opened nor closed
		// here. getConnection returns the same reference.
		theConnection = aConnection;
	}

	/**
	 * Abstract method for handling a record
         */
	public abstract boolean handleRecord(Record aRecord)
	throws Exception;

        /**
	 * Return the key of a table referenced by the given values.
	 */
	public abstract String getKeyFromReference( String aTable, Vector aVector )
	throws Exception;

        /**
	 * Record a secondary lookaside value for a table.
	 */
	public abstract void setSecondaryLookaside( String aTable, String aLookaside, String aValue );

	/**
	 * Abstract If results need to be saved
         */
	public abstract void saveResults()
	throws Exception;

	/**
	 * Each handler will have its own error posting
	 * mechanics, get it.
	 */
	public abstract ErrorProcessor getErrorProcessor();

	/**
	 * Get the connection
	 */
	public Connection getConnection()
	{
		return theConnection;
	}
	/**
	 * Sometimes a clear occurs
	 */
	public void clearMaps()
	{
	}

	private Connection theConnection = null;
}
