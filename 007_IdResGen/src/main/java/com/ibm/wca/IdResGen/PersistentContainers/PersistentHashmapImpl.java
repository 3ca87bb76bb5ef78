package com.ibm.wca.IdResGen.PersistentContainers;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.BinaryPredicate;
import COM.objectspace.jgl.Deque;
import COM.objectspace.jgl.Finding;
import COM.objectspace.jgl.HashMap;
import COM.objectspace.jgl.InputIterator;
import COM.objectspace.jgl.InvalidOperationException;
import COM.objectspace.jgl.Sorting;
import COM.objectspace.jgl.UnaryPredicate;

import com.ibm.wcm.common.Debug;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PersistentHashmapImpl implements IPersistentHashmap
{
	// The actual implementation of the cache
	private HashMap hashmap = null;
	
	private IPersistentConnection persistentConnection = null;// Output persistent connection 
	private MFU mfuCache = null;
	private MRU mruCache = null;
	
	private boolean bUseNoramlHashMap = true;
	private boolean isDataBaseConnected=false;

	// The maximum number of in memory entries
	private int maxAllowableSize = 255;
	
	// The flag has been set if the database usage 
	private boolean doUseDatabase = false;
	
	private boolean isDatabaseProblem = false;
	private int iDatabaseElements = 0;
	private int uniqueID = 0;
	
	// Managed 1 is the the conType = 1;( That is it is a container)
	// Managed 2 is the the conType = 2;( That is it is standalone)
	private int conType = 0;
	
	// Note: connection is initialized use that only for
	//conType = 1; That is for Managed Connection
	private Connection connection = null;

	private String hashmapTable= "HashmapTable";
	
	// Note: The following variables are valid only for 
	//conType = 2; That is for Standalone
	private String dbDriver = null;
	private String dbName = null;
	private String userName = null;
	private String password = null;
	
// Content of a single Node in persistent Hashmap	
	final static class PersistentHashMapNode {
		Object key,value;
		int hash;
	}
	
	
	/**
	 * With a limit of -1 and bUseNoramlHashMap true, the map never switches to the database.
	 */
	public PersistentHashmapImpl() 
	{
		hashmap = new HashMap(); 
		bUseNoramlHashMap = true;
		maxAllowableSize = -1;
	}

	/* Initialize the persistence hashmap name: This hashmap is 
	 * used when the cache capacity reaches the maximum allowable size
	*/
	public PersistentHashmapImpl(int maxLength,String hashmapName) 
	{
		hashmap = new HashMap(); 
		maxAllowableSize = maxLength;
		this.hashmapTable = hashmapName;
		if(maxAllowableSize != -1)
				bUseNoramlHashMap = false;
	}
	
	/* Initialize the persistence hashmap name: This hashmap is 
	 * used when the cache capacity reaches the maximum allowable size
	*/
	public PersistentHashmapImpl(String hashmapName) 
	{
		hashmap = new HashMap(); 
		this.hashmapTable = hashmapName;
	}	
	
	/* Initialize the persistent connection with JDBC pooling information:
	 *	driver name, db name, user name and password
	 */
	public void initialize(String driverName, String databaseName, 
										String uName, String passwd)
	{
		this.dbDriver = driverName;
		this.dbName = databaseName;
		this.userName = uName;
		this.password = passwd;
	}
	/* Initialize the persistent connection with an existing JDBC connection
	 */
	public void initialize(Connection connection)
	{
		this.connection = connection;
	}
	
	/*
	 * Set the preferable connection type
	*/ 
	public void intializeConnectionType( int conType)
	{
		this.conType = conType;
	}
	/* Set the maximum cache capacity, if the reach the
	 * maximum, additional data are recorded along with 
	 * the database record 
	*/
	public void setHashMapSizeLimit(int iMaxAllowableSize) 
	{
			this.maxAllowableSize = iMaxAllowableSize;
			if(maxAllowableSize != -1)
				bUseNoramlHashMap = false;
	}

	private void initializeDatabaseCacheQueue()
	{
	}

	private void deleteDatabaseCacheQueue()
	{
	}
	
// Initialize for persistent connection
	private void createPersistentConnection(int conType)
	{
		try
		{
			switch(conType)
			{
				case 0:// Do nothing	
						isDataBaseConnected=false;
						break;
				case 1:// Managed 1 is the the conType = 1;( That is it is a container)
						persistentConnection = new DatabaseConnection();
						((IDatabaseConnection)persistentConnection).initializeDatabaseConnection(connection);
						((IDatabaseConnection)persistentConnection).createDatabaseTable( hashmapTable);
						isDataBaseConnected=true;
						break;
				case 2:// Managed 2 is the the conType = 2;( That is it is standalone)
						persistentConnection = new DatabaseConnection();
						((IDatabaseConnection)persistentConnection).createDatabaseConnection( dbDriver, dbName, 
										userName, password);
						((IDatabaseConnection)persistentConnection).createDatabaseTable( hashmapTable);
						isDataBaseConnected=true;
						break;
				default:// do Nothing
						break;
			}
		}
		catch(Exception e)
		{
			isDatabaseProblem = true;
			isDataBaseConnected=false;
		}
	}

// clear database configuration 
	private void clearPersistentConnection(int conType)
	{
		try
		{
			switch(conType)
			{
				case 0:// do Nothing
						break;
				case 1:// Managed 1 is the the conType = 1;( That is it is a container)
				case 2:// Managed 2 is the the conType = 2;( That is it is standalone)
						// conType 1 runs on the Connection passed to initialize(Connection), so
						// only standalone type 2 closes its connection. The table is dropped for
						// both types.
						if(isDataBaseConnected)
						{
						((IDatabaseConnection)persistentConnection).dropDatabaseTable( hashmapTable);
							if( conType == 2)
								((IDatabaseConnection)persistentConnection).closeDatabaseConnection();
						}						
						isDataBaseConnected=false;
						break;
				default:// do Nothing
						break;
			}
		}
		catch(Exception e)
		{
			isDatabaseProblem = true;
		}
	}

	public static void Trace( String msg)
	{
	}

	private static boolean bDebug = false;
	private static ResourceBundle aResource = null;
	
	private static final String aResourceName = "PersistentHashMap";
	static {
		try {
			aResource  = java.util.ResourceBundle.getBundle(aResourceName);
			Debug.print("[PersistentHashmapImpl] Resource Bundle " + aResourceName + " loaded");
			String aND = aResource.getString("DEBUG");
			if (aND != null) {
				bDebug =  new Boolean(aND.trim()).booleanValue();
			} else {
				bDebug = false;
			}
		} catch(java.util.MissingResourceException mre) {
			Debug.print("[PersistentHashmapImpl] Resource Bundle " + aResourceName + " missing");
		} catch(Exception e) {
			Debug.print("[PersistentHashmapImpl] Resource Bundle " + aResourceName + " has problems");
		}
	}
	
	public static void Debug( String msg)
	{
		if (bDebug) {
			StringBuffer buf = new StringBuffer();
			buf.append(msg);
			Debug.print(buf.toString());
		}
	}

//*******************************************************

	public int count(Object key)
	{
		Debug("[count]");

		int iKeys = 0;
			
			if( doUseDatabase != true)
			{		
				Debug("[count] Not using database; Try in memory hashtable");
				iKeys = hashmap.count(key);
			}
			else
			{
				// In database mode, the total is the in-memory count plus the database rows stored
				// under the key's name. A database error leaves only the in-memory count.
				int hash = key.hashCode() & 0x7FFFFFFF;

				Debug("[count] Using database; Try in memory hashtable");

				iKeys = hashmap.count(key);
				Debug( "[count] Using database; In memory hashtable count() "+iKeys+" size= " +hashmap.size());
				try
				{
					Debug("[count] Using database; Try in Database");
					Hashtable nodes = persistentConnection.getValues(hashmapTable, (String)key);
					if( null != nodes)
					{
						if( nodes.size() > 0)
						{
							Debug("[count] Keys present in database -> "+nodes.size());
							iKeys += nodes.size();	
						}
					}	
				}
				catch(Exception e)
				{
					;
				}
			}
			Debug("[count] Keys present in total -> "+iKeys);
		return iKeys;
	}
	
	public int countValues(Object value)
	{
		int iValues = 0; 
		iValues = hashmap.count(value);
		return iValues;
	}

	public int size()
	{
		int iHashMapSize = 0,iSize=0;
		
		iSize = hashmap.size();
		iHashMapSize = iSize + iDatabaseElements;

		Debug("[size] Total hashmap size = "+iHashMapSize);
		return iHashMapSize;
	}

	public boolean isEmpty()
	{
		int iSize = 0;
		iSize = hashmap.size();
		if( iSize+iDatabaseElements > 0)
			return false;
		return true;
	}
	/**
	 * The database table and counters are torn down when rows exist or a table was made; otherwise
	 * only memory is cleared.
	 */
	public void clear()
	{
		hashmap.clear();
		if( iDatabaseElements > 0 || isDataBaseConnected)
		{
			// Clear the mru and mfu and database as well
			deleteDatabaseCacheQueue();
			clearPersistentConnection(conType);
			doUseDatabase = false;
			iDatabaseElements = 0;
			isDatabaseProblem = false;
		}
	}
	
	public int remove(Object key)
	{
		int iRemoveCount = 0;		
		iRemoveCount = removeKeys( key, 0);  
		return iRemoveCount;		
	}
	
	public int remove(Object key, int count)
	{
		int iRemoveCount = 0;		
		iRemoveCount = removeKeys( key, count);  
		return iRemoveCount;		
	}

	private int removeCachedData(Object key)
	{
		return 0;
	}

	// Removes every database entry stored for the key
	private int removeDatabaseData(Object key,int count)
	{
		int removedCount = 0;
		try
		{
			String[] keyHashArray = null;
			Hashtable nodes = persistentConnection.getValues( hashmapTable, (String)key);
			if( nodes.size() > 0)
			{
				keyHashArray = new String[ nodes.size()];
				Enumeration e = nodes.keys();
				int i = 0;
				while(e.hasMoreElements())
				{
					String keyHashStr = (String)e.nextElement();
					keyHashArray[i++] = keyHashStr;
				}
			}
			// If getValues returns no rows, keyHashArray stays null. The exception this raises is
			// caught below, and 0 is returned.
			int arrayLen = keyHashArray.length;
			
			// remove them all 
			for(int i = 0;i<arrayLen;i++)
			{
				// Row ids come back as decimal strings and are parsed before each row is removed.
				// Each removal also lowers iDatabaseElements.
				int keyHash = new Integer(keyHashArray[i]).intValue();
				persistentConnection.removeNVPair( hashmapTable, keyHash);
				removedCount++;
				iDatabaseElements--;
			}
			return removedCount;
		}
		catch(Exception e)
		{
			;
		}	
		return removedCount;

	}

	//currently it supports only one toplevel key
	private int removeKeys(Object key, int count)
	{
		Object removedObj = null;
		int iRemoveCount = 0;
		int iRemoveFromDatabase = 0;
		boolean bDataRemovedFormDatabase = false;
		boolean bDataRemovedFormHashmap = false;
		
		if( count > 0 ) { //count can be a positive value
			count = hashmap.remove( key, count);
			iRemoveCount = count;
			bDataRemovedFormHashmap = true;
				
		} else { //or count can be zero or negative (remove all elements with the key)
			removedObj = hashmap.remove(key);
			if( removedObj != null)
			{
				iRemoveCount = 1;	
				bDataRemovedFormHashmap = true;
			}
			else
			{
				iRemoveCount = 0;
				// go and remove from database as well
			}
		}
		
		// If count was positive, it was overwritten with the in-memory removal count, so this test
		// always holds. For remove(key), the test holds only when nothing was found in memory: 0
		// <= 0 reaches the database, while a key found in memory (1 > 0) skips it.
		if( iRemoveCount <= count)
		{
			iRemoveFromDatabase = removeDatabaseData(key,(count - iRemoveCount));
			if (iRemoveFromDatabase > 0)
				bDataRemovedFormDatabase = true;
			removeCachedData(key);
		}
		
		// When no database rows remain, the table is dropped and lookups return to memory only.
		// clearPersistentConnection does nothing if it never connected.
		if( iDatabaseElements == 0)
		{
			clearPersistentConnection(conType);
			doUseDatabase = false;
		}
		return iRemoveCount + iRemoveFromDatabase;		
	}

// Present implementation supports get on the toplevel key only

	public synchronized Object get(Object key)
	{
		// A null key throws NullPointerException here, before the mode is checked.
		int hash = key.hashCode() & 0x7FFFFFFF;

		//If the flag have not been set, just go after the in memory hashmap
		if( doUseDatabase != true)
			return hashmap.get(key);
		try
		{
			if( isDatabaseProblem != true)
			{
				Object val = hashmap.get(key);
				if( val != null)
					return val;
								
				Hashtable nodes = persistentConnection.getValues(hashmapTable, (String)key);
				
				// An empty result from the database falls through and returns null.
				if( nodes.size() > 0)
				{
					StringBuffer compareKeyBuf = new StringBuffer();
					String compareKey = compareKeyBuf.append(hash).toString();	
					
					Enumeration e = nodes.keys();
					while(e.hasMoreElements())
					{
						String keyHashStr = (String)e.nextElement();
						if( keyHashStr.equals( compareKey))
						{
							PersistentHashMapNode node = ( PersistentHashMapNode)nodes.get(keyHashStr);
							val = (String)node.value;
							node = null;
							return val;
						}
					}
					compareKey = null;
					nodes = null;
					return null;
				}
			}	
			else
				Debug("[get] There is a database problem..");
		}
		catch(Exception e)
		{
			Debug("[get] Database operation error -> "+e.toString());
		}	
		return null;
	}

	/**
	 *	1. Check whether the entry have crossed the maximum
	 *	   in memory cache limit. The default cahce limit is 255
	 *	2. Insert the key-value pair into the database
	*/
	public synchronized Object put(Object key, Object value) 
	{
		if (key == null || value == null)
			throw new NullPointerException();

		// Clearing the sign bit keeps the hash non-negative before it is used as the database
		// lookup key; for example, a hashCode of -1 becomes 2147483647.
		int hash = key.hashCode() & 0x7FFFFFFF; // 2^31-1

		// switch to the database once the in memory hashmap is full
		
		if( bUseNoramlHashMap == false)
		{
			if( hashmap.size() >= maxAllowableSize)
			{
				Debug(" [put] hashmap.size() >= maxAllowableSize ");
				// use the database  			
				if (key instanceof String 
						&& value instanceof String)
				{
					doUseDatabase = true; 
					Debug(" [put] use database ");
				}
			}
		}			

		if( doUseDatabase != true)
		{
			return hashmap.put(key, value);
		}

		try
		{
			// At this moment the database usage flag has been set true
			// 1. Do the basic intitialization 
			if( isDataBaseConnected != true)
			{
				Debug(" [put] initialize the database ");
				// Initialize the MFU and MRu list of elements
				initializeDatabaseCacheQueue();
 				// Do it container or standalone type
				createPersistentConnection(conType);			
				// This is applied only when database mode first starts, after the connection
				// attempt, and it remains in effect for the in-memory map afterwards.
				hashmap.allowExpansion(false);
			}
			
			// Go and get values
			if( isDatabaseProblem != true)
			{
				Debug(" [put] initialize the database ");
				Debug(" [put] try to get the value from  in memory hashtable ");
				// In database mode, a key already held in memory returns its existing value and
				// nothing is written. This differs from the in-memory path above, where
				// hashmap.put stores the new value.
				Object retValue = hashmap.get(key);
				if( retValue != null)
				{
					return retValue;
				}
				Debug(" [put] try to get the value from  the database ");
				Hashtable nodes = persistentConnection.getValues(hashmapTable, (String)key);
				Debug(" [put] got the value from  the database ");
				if( nodes != null)
				{
					Debug(" [put] values are present count = "+nodes.size());
					if( nodes.size() > 0)
					{
						// Node keys from getValues are decimal strings compared against the masked
						// hash; for a hash of 42, compareKey is "42". A matching row returns its
						// stored value, and no insert happens.
						String compareKey = new StringBuffer().append(hash).toString();	
						
						Enumeration e = nodes.keys();
						while(e.hasMoreElements())
						{
							String keyStr = (String)e.nextElement();
							Debug(" [put] KeyStr = "+keyStr+"compareKey ="+compareKey);
							if( keyStr.equals( compareKey))
							{
								PersistentHashMapNode node = ( PersistentHashMapNode)nodes.get(keyStr);
								String val = (String)node.value;
								Debug(" [put] val = "+val);
								return val;
							}
						}
						nodes = null;
						compareKey = null;
					}								
					else // Here the data is not present in hashmap or database 
					{
						Debug("[put] 1 uniqueID = "+uniqueID);
						// uniqueID starts at 0 and grows by one for each row this instance
						// inserts. clear() does not reset it.
						persistentConnection.insertNVPair( hashmapTable, uniqueID++, hash, (String)key, (String)value);
						// iDatabaseElements counts rows inserted minus rows removed. size() and
						// isEmpty() add it to the in-memory size.
						iDatabaseElements++;
					}				
				}	// Here the data is not present in hashmap or database 
				else
				{
					Debug("[put] 2 uniqueID = "+uniqueID);
					persistentConnection.insertNVPair( hashmapTable, uniqueID++, hash, (String)key, (String)value);
					iDatabaseElements++;
				}	
			}	
			else
			{
				// When the database could not be set up, the pair is neither stored nor kept in
				// memory, and put returns null.
				Debug("[put]There is a database problem.");
			}	
		}
		catch(Exception e)
		{
			Debug("[put]Database operation error -> "+e.toString());
			return hashmap.put(key, value);
		}	
		return null;
	}


	public Enumeration keys()
	{
		return keys( null);
	}

	public Enumeration keys( Object value)
	{
		Enumeration inMemoryKeys = null;
		if( value != null)
			inMemoryKeys = hashmap.keys( value);
		else
			inMemoryKeys = hashmap.keys();
		
		try
		{
			// Before any database use, persistentConnection is null. The exception is caught, and
			// only the in-memory keys are returned.
			Hashtable nodes = persistentConnection.getKeys(hashmapTable,(String)value);

			if( nodes.size() > 0)
			{
				Array array = new Array();
				// The in-memory keys are drained into the array ahead of the database keys. When
				// the database returns no rows, the original enumeration is returned untouched.
				while(inMemoryKeys.hasMoreElements())
				{
					String key = (String)inMemoryKeys.nextElement();
					array.pushBack(key);
				}

				Enumeration e = nodes.keys();
				while(e.hasMoreElements())
				{
					String keyHashStr = (String)e.nextElement();
					PersistentHashMapNode node = ( PersistentHashMapNode)nodes.get(keyHashStr);
					String key = (String)node.key;
					array.pushBack(key);
				}
				return array.elements();
			}
		}
		catch(Exception e)
		{
			;
		}	
		return inMemoryKeys;
	}

	public Enumeration values(Object key)
	{
		Enumeration inMemoryValues= null;

		inMemoryValues = hashmap.values(key);	
		try
		{
			Hashtable nodes = persistentConnection.getValues(hashmapTable,(String)key);
		
			if( nodes.size() > 0)
			{
				Array array = new Array();

				// Same merge as keys(Object): in-memory values first, then the values of database
				// rows.
				while(inMemoryValues.hasMoreElements())
				{
					String keyStr = (String)inMemoryValues.nextElement();
					array.pushBack(keyStr);
				}

				Enumeration e = nodes.keys();
				while(e.hasMoreElements())
				{
					String keyHashStr = (String)e.nextElement();
					PersistentHashMapNode node = ( PersistentHashMapNode)nodes.get(keyHashStr);
					String val = (String)node.value;
					array.pushBack(val);
				}
				return array.elements();
			}
		}
		catch(Exception e)
		{
			;
		}	
		return inMemoryValues;
	}
	
	public PersistentHashmapEnumeration getkeys()
	{
		int inMemRecSize = hashmap.size();
		Enumeration inMemoryKeys = hashmap.keys();

		// The 3 and both sizes are captured now, so entries added after this call are not
		// reflected in the counts.
		return new PersistentHashmapEnumeration( 
													3, inMemRecSize, iDatabaseElements, this, inMemoryKeys);
	}

	public PersistentHashmapEnumeration getkeys( Object key)
	{
		int inMemRecSize = hashmap.size();
		Enumeration inMemoryValues = hashmap.keys( key);

		return new PersistentHashmapEnumeration( 
													3, inMemRecSize, iDatabaseElements, this, inMemoryValues);
	}
	
	public PersistentHashmapEnumeration getvalues( Object value)
	{
		int inMemRecSize = hashmap.size();
		Enumeration inMemoryValues = hashmap.values( value);	

		return new PersistentHashmapEnumeration( 
													3, inMemRecSize, iDatabaseElements, this, inMemoryValues);
	}
	
	/**
	 * Only searchType 2 or 3 queries the database. Any other type, or a database error, returns
	 * null.
	 */
	public Enumeration retrieveDataFromDatabase( int minCount, int maxCount, int searchType)
	{
			Hashtable hashtable = null;
			try
			{	
				switch( searchType)
				{
					case 2:// Get keys for the desired range 2 is for keys 
							hashtable = persistentConnection.getValues( hashmapTable, 2, minCount, maxCount);
							break;
					case 3: // 3 is for values
							hashtable = persistentConnection.getValues( hashmapTable, 3, minCount, maxCount);
							break;
					default:
							break;
				}
			}
			catch( Exception e)
			{
				;
			}
				
			if( hashtable != null)
				return hashtable.keys();
			return null;
	}

	protected static final class MRU extends Deque {

		 final PersistentHashmapImpl owner;

		private int theMaximumSize = 0;
		private MRUElementComparator theElementComparator = null;
		private MRUElementKeyComparator theElementKeyComparator = null;
		private MRUElementKeyHashComparator theElementKeyHashComparator = null;

		public MRU(PersistentHashmapImpl impl, int aMaxSize) {
			super();
			owner = impl;
			theMaximumSize = aMaxSize;
			theElementComparator 		= new MRUElementComparator();
			theElementKeyComparator		= new MRUElementKeyComparator();
			theElementKeyHashComparator = new MRUElementKeyHashComparator();
		}

		/**
		 * access() changes the element's count and time, so the deque is re-sorted to keep it
		 * ordered.
		 */
		public CacheElement getCacheElement(int keyHash) throws InvalidOperationException {
			theElementKeyHashComparator.setKeyHash(keyHash);
			InputIterator it = Finding.findIf(this, theElementKeyHashComparator);
			if (! it.atEnd()) {
				CacheElement element = ((CacheElement) it.get());
				element.access();
				Sorting.sort((Deque)this, theElementComparator);
				return element;
			} else {
				return null;
			}
		}

		/**
		 * The deque is kept sorted with the lowest access count at the front, so the front element
		 * is evicted first when the deque is full. Re-sorting after the push restores that order.
		 */
		public void pushCacheElement(CacheElement anObject) {
			if (super.size() == theMaximumSize) {
				CacheElement least = (CacheElement) super.front();
				((Deque)this).remove(least);
			}
			super.pushBack(anObject);
			Sorting.sort((Deque)this, theElementComparator);
		}

		public int erase(String key) throws InvalidOperationException {
			theElementKeyComparator.setKey(key);
			InputIterator it = Finding.findIf(this, theElementKeyComparator);
			// The key is cleared after the search so the reusable predicate does not keep holding
			// it.
			theElementKeyComparator.setKey(null);
			if (it.atEnd()) {
				return 0;
			} else {
				CacheElement element = (CacheElement) it.get();
				super.remove(element);
				return 1;
			}
		}

		private final class MRUElementComparator implements BinaryPredicate {
			public MRUElementComparator() {
				super();
			}
			/**
			 * This orders elements by ascending access count, with the older access time first on
			 * a tie. Nulls sort last.
			 */
			public boolean execute(Object aFirst, Object aSecond) {
				if (aFirst == null) {
					return false;
				} else if (aSecond == null) {
					return true;
				} else {
					CacheElement first = (CacheElement)aFirst;
					CacheElement second = (CacheElement)aSecond;
					if (first.getAccess() < second.getAccess()) {
						return true;
					} else if (first.getAccess() > second.getAccess()) {
						return false;
					} else if (first.getAccess() == second.getAccess()) {
						if (first.getAccessTime() < second.getAccessTime()) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			}
		}
		// Comparator to find Object in Collection by Key
		private final class MRUElementKeyComparator implements UnaryPredicate {
			private String key = null;
			public MRUElementKeyComparator() {
				super();
			}
			public void setKey(String aKey) {
				key = aKey;
			}
			public boolean execute(Object anObject) {
				if (anObject == null) {
					return false;
				} else {
					CacheElement element = (CacheElement)anObject;
					if (element.getKey().equals(key)) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		// Comparator to find Object vector elemet in Collection by KeyHash 
		private final class MRUElementKeyHashComparator implements UnaryPredicate {
			private int keyHash = 0;
			public MRUElementKeyHashComparator() {
				super();
			}
			public void setKeyHash(int aKey) {
				keyHash = aKey;
			}
			public boolean execute(Object anObject) {
				if (anObject == null) {
					return false;
				} else {
					CacheElement element = (CacheElement)anObject;																				
					if (element.getKeyHash() == keyHash) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
	}
	protected static final class MFU extends Deque {

		final PersistentHashmapImpl owner;
		private int theMaximumSize = 0;
		private MFUElementComparator theElementComparator = null;
		private MFUElementKeyComparator theElementKeyComparator = null;
		private MFUElementKeyHashComparator theElementKeyHashComparator = null;

		public MFU(PersistentHashmapImpl impl, int aMaxSize) {
			super();
			owner = impl;
			theMaximumSize = aMaxSize;
			theElementComparator 		= new MFUElementComparator();
			theElementKeyComparator		= new MFUElementKeyComparator();
			theElementKeyHashComparator	= new MFUElementKeyHashComparator();
		}

		public CacheElement getCacheElement(int keyHash) throws InvalidOperationException
		{
			theElementKeyHashComparator.setKeyHash(keyHash);
			InputIterator it = Finding.findIf(this, theElementKeyHashComparator);
			if (! it.atEnd()) {
				CacheElement element = ((CacheElement) it.get());
				element.access();
				Sorting.sort((Deque)this, theElementComparator);
				return element;
			} else {
				return null;
			}
		}

		/**
		 * Same eviction rule as MRU: when full, the front element, which has the fewest accesses,
		 * goes first.
		 */
		public void pushCacheElement(CacheElement anObject) {
			if (super.size() == theMaximumSize) {
				CacheElement least = (CacheElement) super.front();
				((Deque)this).remove(least);
			}
			super.pushBack(anObject);
			Sorting.sort((Deque)this, theElementComparator);
		}

		/**
		 * The key is reset to null after the search, as in MRU.
		 */
		public int erase(String key) throws InvalidOperationException {
			theElementKeyComparator.setKey(key);
			InputIterator it = Finding.findIf(this, theElementKeyComparator);
			theElementKeyComparator.setKey(null);
			if (it.atEnd()) {
				return 0;
			} else {
				CacheElement element = (CacheElement) it.get();
				super.remove(element);
				return 1;
			}
		}

		// Allows sorting of vector used to maintain most frequently
		// used ordering
		private final class MFUElementComparator implements BinaryPredicate
		{
			public MFUElementComparator() {
				super();
			}
			/**
			 * This is the same ordering as MRU: ascending count, older time first, nulls last.
			 */
			public boolean execute(Object aFirst, Object aSecond) {
				if (aFirst == null) {
					return false;
				} else if (aSecond == null) {
					return true;
				} else {
					CacheElement first = (CacheElement)aFirst;
					CacheElement second = (CacheElement)aSecond;
					if (first.getAccess() < second.getAccess()) {
						return true;
					} else if (first.getAccess() > second.getAccess()) {
						return false;
					} else if (first.getAccess() == second.getAccess()) {
						if (first.getAccessTime() < second.getAccessTime()) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			}
		}
		// Comparator to find Object in Collection by Key
		private final class MFUElementKeyComparator implements UnaryPredicate {
			private String key = null;
			public MFUElementKeyComparator() {
				super();
			}
			public void setKey(String aKey) {
				key = aKey;
			}
			public boolean execute(Object anObject) {
				if (anObject == null) {
					return false;
				} else {
					CacheElement element = (CacheElement)anObject;
					if (element.getKey().equals(key)) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		// Comparator to find Object vector elemet in Collection by KeyHash 
		private final class MFUElementKeyHashComparator implements UnaryPredicate {
			private int keyHash = 0;
			public MFUElementKeyHashComparator() {
				super();
			}
			public void setKeyHash(int aKey) {
				keyHash = aKey;
			}
			public boolean execute(Object anObject) {
				if (anObject == null) {
					return false;
				} else {
					CacheElement element = (CacheElement)anObject;
					if (element.getKeyHash() == keyHash) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
	}

	// Very Inner class to store the Required Data
	class CacheElement {
		private Object key = null;
	    private Object value = null;
		private int keyHash = 0;
		private int accessCount = 0;
		private long accessTimeInMillis = 0;

		/**
		 * A new element starts with an access count of 1 and the current time.
		 */
		CacheElement() {
			access();
		}

		public void setElementData(Object key, Object value, int keyHash){
			this.key = key; 
			this.value = value; 
			this.keyHash = keyHash;
		}
			
		public Object getValue() {
			return this.value;
		}
		
		public String getKey() {
			return (String)this.key;
		}

		public int getKeyHash() {
			return this.keyHash;
		}

		public int getAccess() {
			return this.accessCount;
		}
		public long getAccessTime() {
			return this.accessTimeInMillis;
		}

		public void access() {
			this.accessCount++;
			this.accessTimeInMillis = System.currentTimeMillis();
		}
	}
}
