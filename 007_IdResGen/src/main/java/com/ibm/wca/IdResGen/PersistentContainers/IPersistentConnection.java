package com.ibm.wca.IdResGen.PersistentContainers;

import java.util.Hashtable;

/**
 * The rows of a persistent hash map's database table: name/value pairs kept under their key's hash.
 * The Hashtables returned hold PersistentHashmapImpl.PersistentHashMapNode values.
 */
public interface IPersistentConnection
{
	// Insert Name Value Pair into the table
	public void insertNVPair(String tableName, int KeyID, int KeyHash,
	                         String KeyName, String KeyValue) throws Exception;

	// The rows with this key hash
	public Hashtable getValues(String tableName, int KeyHash) throws Exception;

	// The rows with this key name
	public Hashtable getValues(String tableName, String key) throws Exception;

	// The rows whose KeyID lies between StartRecord and EndRecord (both excluded)
	public Hashtable getValues(String tableName, int iHashTableType,
	                           int StartRecord, int EndRecord) throws Exception;

	// The rows with this value (all rows when keyValue is null)
	public Hashtable getKeys(String tableName, String keyValue) throws Exception;

	// Given a key hash remove the corresponding rows in a table
	public Object removeNVPair(String tableName, int KeyHash) throws Exception;
}
