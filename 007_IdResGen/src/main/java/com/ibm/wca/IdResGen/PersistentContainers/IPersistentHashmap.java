package com.ibm.wca.IdResGen.PersistentContainers;

import java.sql.Connection;
import java.util.Enumeration;

/**
 * It provides an interface contract for consecutive access of 
 *  - NVPairs in memory  
 *  - NVPair in database
 *  - Data Structure in database
 *  - Temporary table created in database
 *  for the effective access of hiearical hashmap data structure 
 */
public interface IPersistentHashmap 
{
   /**
    * Values passed to intializeConnectionType. 0 means no database; 1 means an active connection
    * to an existing database; 2 means a new connection with persistent storage. A caller must pass
    * one of these three, since the interface gives no meaning to any other value.
    */
   final static int   CONNCTION_TYPE_NILL 						= 0;
	 final static int	  CONNCTION_TYPE_DB_EXISTING 			= 1;
   final static int 	CONNCTION_TYPE_DB_NEW 						= 2;


  // Method to get no of hashmap records	
	int count(Object key);	
	//Method to get no of records in the hashmap
	int countValues(Object value);
	// method to get number of records in memory
	int size();
	// method which states if the data is in memory or not
	boolean isEmpty();
	// method which clears the data
	void clear();	
  // method to remove all records across all table levels for a given key
	int remove(Object key);	
	// method to remove records only from a given table level for a given key
	int remove(Object key,int depth);	
	// method to get value for the given key across all table levels	
	Object get(Object key);	
	// method to insert key/value pair to the persistant structure
	Object put(Object key, Object value);	
	// get enumeration of keys for the whole hashmap 
	// across all the levels of table
	Enumeration keys();
	// get enumeration of keys for the given value 
	// across all the levels of table
	Enumeration keys(Object value);
	// get enumeration of values for the given key 
	// across all the levels of table
	Enumeration values(Object key);
	// get PersistentHashmapEnumeration of keys for the whole 
	// hashmap across all the levels of table
	PersistentHashmapEnumeration getkeys();
	// get PersistentHashmapEnumeration of keys for the given 
	// value across all the levels of table
	PersistentHashmapEnumeration getkeys(Object value);
	// get PersistentHashmapEnumeration of values for the given 
	// key across all the levels of table
	PersistentHashmapEnumeration getvalues(Object key);
	// get a string representation of the data
	String toString();
	// method used to set the limit on record count in 
	// a node of a level
	void setHashMapSizeLimit(int size);
	// method used to initialize with a database connection
	void initialize ( java.sql.Connection con);
	// method used to initialize a database connection
	void initialize  ( 	String DriverString , 
								         String DatabaseURLString ,
								         String UserName ,
								         String Password);	
	// method which indicates the connection is of type:
	// 1). an active connection to an existing database, 
	// 2). new connection to a database and persistent storage.
	void intializeConnectionType( int connectionType);
}
