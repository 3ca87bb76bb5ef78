package com.ibm.wca.IdResGen.PersistentContainers;

import java.util.Enumeration;

/**
 * This class provides an implementation for an enumeration based on 
 * Persistant data structure
 * 
 * It provides consecutive access of 
 *  - NVPairs in memory  
 *  - NVPair in database
 */
public class PersistentHashmapEnumeration 
{
	PersistentHashmapImpl hashMap; 
	Enumeration inMemoryEnum;
	Enumeration inDatabaseEnum;

	/**
	 * The default is always replaced by the constructor argument.
	 */
	int iEnumerationType 				= 2;		
  int noRecordsInMemory 			= 0;
  int noRecordsInDatabase 		= 0;
  /**
   * Static, so the batch size is shared by every enumeration. Each database fetch asks for up to
   * this many records.
   */
  static int TotalNumberOfRecordsInDatabaseEnum = 100;
  int noRecordsProcessed		= 0;
  boolean bStartProcessingDatabase = false;
  int noOfDatabaseRecordsProcessed 	= 0;
  int noOfDatabaseRecordsInMemory   = 0;
	
	/**
	 * intializes the PersistentHashmapEnumeration object.
	 * 
	 * It specifies whether the enumeration objects are 
	 * of type key or values.
	 * 
	 * @param iEnumerationType		specifies the type of objects 
	 * 															the enumeration object handles.
	 * @param noRecordsInMemory 		specifies the count of 
	 * 																records in memory.
	 * @param noRecordsDatabase 	specifies the count of 
	 * 																	records in the database.
	 *	@param hashMap								specifies the object of 
	 * 																	PersistentHashmapImpl
	 * @param inMemoryEnum					specifies enumeration object 
	 * 																	for records in memory.
	 */
	PersistentHashmapEnumeration (int iEnumerationType , 
								int noRecordsInMemory ,
								int noRecordsDatabase ,
								PersistentHashmapImpl hashMap ,
								Enumeration inMemoryEnum )
	{
		this.noRecordsInMemory = noRecordsInMemory;
    this.noRecordsInDatabase = noRecordsDatabase;
    this.hashMap = hashMap;
		this.inMemoryEnum = inMemoryEnum;
		this.iEnumerationType = iEnumerationType;
	}

 	/**
   * Enumeration object will not have any more elements if 
   * after the traversal it has reached the end else returns true.
   * 
   */
  public boolean hasMoreElements()
  {
  	
  	boolean bContinue = false;
  	
  	
    // Records in memory are served first. Once noRecordsInMemory have been returned, only the
    // database is read.
    if(noRecordsProcessed < noRecordsInMemory)
    {
    	bContinue = inMemoryEnum.hasMoreElements();
			// If memory runs out before its stated count, the switch to the database happens
			// early.
			if (!bContinue)
      {
				if(noRecordsInDatabase >0)
				{
					if(retrieveDataFromDatabase())
					{
						bStartProcessingDatabase = true;
						bContinue = inDatabaseEnum.hasMoreElements();
					}
				}
      }
    }
    else
    {
    	// Stops once memory plus database counts are consumed; for example, 50 plus 230 ends after
    	// 280 records.
    	if(noRecordsProcessed <  
                                 noRecordsInMemory + noRecordsInDatabase)
      {
      	bStartProcessingDatabase = true;
      	bContinue = inDatabaseEnum != null && inDatabaseEnum.hasMoreElements();
				if (!bContinue)
        {
					// The database is read in batches; the records already read give the offset of
					// the next batch.
					if(noOfDatabaseRecordsProcessed < noRecordsInDatabase)
          {
						if(retrieveDataFromDatabase())
            {
							bContinue = inDatabaseEnum.hasMoreElements();
						}
        	}
				}
      }
      else
      {
      	bStartProcessingDatabase = false;
      }
    }
    return(bContinue);
  }
	/**
	 * enumeration object's next enumerated element is returned.
	 */
  public Object nextElement() 
  {
		Object retValue=null;
		// The source depends on the flag set by hasMoreElements, so call hasMoreElements before
		// each nextElement.
		if(bStartProcessingDatabase)
		{
			// This count is the offset passed on the next database fetch; after 100 records, the
			// next fetch starts at 100.
			noOfDatabaseRecordsProcessed++;
			retValue = inDatabaseEnum.nextElement();
									
		}
    else
    {
			retValue = inMemoryEnum.nextElement(); 
		}
    // increment number of records processed 
    noRecordsProcessed++;
    return(retValue);
    
  }
  
	/**
	 * retrieves data from the database which are 
	 * out of the limit of predefined node capacities. 
	 */
	private boolean retrieveDataFromDatabase()
  {
		boolean bSuccess = false;
		
		// get the next set of records in the database
		Enumeration enumeration = 
													hashMap.retrieveDataFromDatabase ( 
                          iEnumerationType ,
                          noOfDatabaseRecordsProcessed,
                          TotalNumberOfRecordsInDatabaseEnum);


		// A null result keeps the previous database enumeration and reports false.
		if(enumeration != null)
		{
			inDatabaseEnum = enumeration;									
			bSuccess = true;
		}
		return(bSuccess);

	}
}
