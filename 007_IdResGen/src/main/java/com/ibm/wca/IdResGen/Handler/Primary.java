/*
 * Resolves one table's primary-key column for incoming records and hands out new key values from a
 * block reserved in a counter table. resolveRecord reads the column's value and keeps it, looks it
 * up by delimited key values through the HandlerToken, or gets an id from getReferenceIdentifier.
 * It then registers the id with the lookup token and, when optimizing outside load mode, checks
 * whether the whole record already exists in the database. Generated ids are theCurrentMax plus
 * theIncrement; increase draws from a pool that reserveIDPool refills by locking the counter
 * table, reading the counter in resetCounters and adding the pool size in updateDB. setSchema must
 * be called before the first id is generated, since those queries use the counter table and field
 * names it stores.
 */
package com.ibm.wca.IdResGen.Handler;

import COM.objectspace.jgl.HashMap;

import com.ibm.wca.IdResGen.ErrorReporter.ErrorProcessor;
import com.ibm.wca.IdResGen.IdResolve;
import com.ibm.wca.IdResGen.Logging.ErrorMessage;
import com.ibm.wca.IdResGen.Logging.InfoMessage;
import com.ibm.wca.IdResGen.Logging.LogEntity;
import com.ibm.wca.IdResGen.Logging.TraceMessage;
import com.ibm.wca.IdResGen.Logging.WarnMessage;
import com.ibm.wca.IdResGen.Parser.Record;
import com.ibm.wca.IdResGen.Parser.RecordAttributes;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class Primary
{

	/**
	 * aMax is the base for generated ids until the first counter read replaces it; it also stays
	 * the base when no counter row matches. poolSize is how many ids each reservation of the
	 * counter takes.
	 */
	public Primary(String aSchema, String aTable, String aColumn, long aMax, boolean bigFlag, Connection aConnection, int runMode, int poolSize,
			ErrorProcessor anErrProcessor, IdResolve aIdResolve)
	{
		theSchema = aSchema;
		theTableName = aTable;
		theColumnName = aColumn;
		theCurrentMax = aMax;
		theBigIntFlag = bigFlag;
		theRunningMode = runMode;
		theConnection = aConnection;
		theIDPoolCapacity = poolSize;
		theErrorProcessor = anErrProcessor;
		theIdResolve = aIdResolve;
	}

	public HandlerToken getLookupToken()
	{
		return theLookupToken;
	}

	public String getPrimaryTable()
	{
		return theTableName;
	}

	public String getPrimaryColumn()
	{
		return theColumnName;
	}

	public boolean isBigUpdate()
	{
		return theBigIntFlag;
	}

	/**
	 * Returns the last generated id narrowed to int, or 0 when theIncrement is 0, as it is before
	 * any id and right after each pool reservation zeroes it. With a counter of 500 and an
	 * increment of 3 this gives 503; both parts are cast separately, so sums past the int range
	 * wrap.
	 */
	public Integer getIntUpdate()
	{
		Integer aInt = null;

		if (theIncrement != 0)
		{
			aInt = new Integer ((int) theIncrement + (int) theCurrentMax);
		}
		else
		{
			aInt = new Integer (0);
		}

		return aInt;
	}

	/**
	 * Same result as getIntUpdate kept as a long: a counter of 500 and an increment of 3 gives
	 * 503, and no id in the current block gives 0.
	 */
	public Long getBigIntUpdate()
	{
		Long aInt = null;

		if (theIncrement != 0)
		{
			aInt = new Long (theIncrement + theCurrentMax);
		}
		else
		{
			aInt = new Long (0);
		}

		return aInt;
	}

	public void addLookupToken(HandlerToken aHandlerTok)
	{
		theLookupToken = aHandlerTok;
	}

	/**
	 * Returns false when the id could not be stored in the record or when the record matched a row
	 * already in the database, and true otherwise. The branch taken depends on the column's
	 * current value: absent, empty, starting with the name delimiter, or anything else.
	 */
	public boolean resolveRecord(Record aRecord, IdResolve resolver) throws Exception
	{
		RecordAttributes recAttrs = aRecord.getAttributes();
		String aNewId = null;
		// Stays empty except in the delimited-key branch, so only that branch pushes a key
		// look-aside below.
		String aKeyLookAside = new String ();
		String aVal = recAttrs.getValue(theColumnName);
		boolean resolved = true;

		if (aVal == null)
		{
			/*
			 * The number referenced does not exist and therefore we need
			 * to add a new record here.
			 */
			aNewId = getReferenceIdentifier(aRecord);

			try
			{
				// An absent attribute is added, while the empty-string branch below replaces the
				// existing value instead.
				recAttrs.addAttribute(theColumnName, aNewId);
			}
			catch (Exception e)
			{
				String locus = getClass().getName();
				String msgId = "UnresolvedID";
				theErrorProcessor.addError(aRecord, locus, msgId, e.getMessage());
				resolved = false;
			}

		}
		else if (aVal.length() == 0)
		{
			/*
			 * The number referenced is a zero length string and therefore
			 * we need to add a new record here.
			 */
			aNewId = getReferenceIdentifier(aRecord);
			try
			{
				recAttrs.updateValue(theColumnName, aNewId);
			}
			catch (Exception e)
			{
				String locus = getClass().getName();
				String msgId = "UnresolvedID";
				theErrorProcessor.addError(aRecord, locus, msgId, e.getMessage());
				resolved = false;
			}
		}
		else if (aVal.charAt(0) == HandlerToken.getNameDelimiter())
		{
			/*
			 * The value starts with the name delimiter and holds key values
			 * separated by that same delimiter; we will need to perform a
			 * lookup on these values here.
			 */
			String valueString = aVal.substring(1);
			// Holds the keys in the order they appear, which is the order passed to
			// resolveReferenceForExistance.
			Vector keyVector = new Vector ();
			StringBuffer delimiters = new StringBuffer();
			delimiters.append(HandlerToken.getNameDelimiter());
			// StringTokenizer drops empty tokens, so repeated delimiters add no empty key. The
			// tokens are joined with the delimiter, as HandlerToken joins lookup values: a value
			// of delimiter, A, delimiter, B gives keys [A, B] and the look-aside key A, delimiter, B.
			StringTokenizer aTableTokenizer = new StringTokenizer(valueString, delimiters.toString());
			String aTableName = new String();
			String aToken = null;
			boolean gotSchema = false;

			/*
			 * Build our key.
			 */
			while (aTableTokenizer.hasMoreTokens())
			{
				aToken = aTableTokenizer.nextToken();

				if (aToken != null)
				{
					if (aKeyLookAside.length() > 0)
						aKeyLookAside += HandlerToken.getNameDelimiter();
					aKeyLookAside += aToken;
					keyVector.addElement(aToken);
				}
			}

			/*
			 * See whether the keyed value already refers to an existing
			 * identifier.
			 */
			aNewId = resolveReferenceForExistance(keyVector);

			/*
			 * If we didn't find this keyed value we will need to generate
			 * a new id for tracking.
			 */
			if (aNewId == null)
			{
				aNewId = getReferenceIdentifier(aRecord);
			}
			try
			{
				recAttrs.updateValue(theColumnName, aNewId);
			}
			catch (Exception e)
			{
				String locus = getClass().getName();
				String msgId = "UnresolvedID";
				theErrorProcessor.addError(aRecord, locus, msgId, e.getMessage());
				resolved = false;
			}
		}
		else
		{
			/*
			 * The value is already an identifier; use it as is.
			 */
			aNewId = aVal;
		}

		/*
		 * If we have a lookup and we generated a key lets set them up
		 * in the lookup token.
		 */
		if (aNewId != null && theLookupToken != null)
		{
			// Runs for whichever branch produced an id, so later records can find this id through
			// the lookup token by attributes or by the joined key.
			theLookupToken.pushLookup(recAttrs, aNewId);
			if (aKeyLookAside.length() > 0)
				theLookupToken.pushKeyLookup(aKeyLookAside, aNewId);
		}
		// Check to see if this elememt is a duplicate record as long as the
		// record has not been determined to be an insert already.  Inserts
		// cannot be duplicate, because they do not exist in the DB.  Otherwise
		// the entire record is checked to see if it exists in the database
		// already.
		if (resolver.theOptimizeFlag && theRunningMode != IdResolve.LOADMODE && resolved == true && !aRecord.isProbableInsert())
		{
			// The type descriptors must be loaded first, because recordAlreadyExistInDB skips any
			// column it cannot find in the shared map.
			addTableDatatypesToMap(recAttrs);
			if (recordAlreadyExistInDB(theColumnName, aNewId, recAttrs, resolver))
			{
				String locus = getClass().getName();
				String message = "This element matches a record that currently exists in the database, therefore it will not be loaded.";
				String msgId = "DuplicateRecord";
				String recordString = "< ";
				recordString += aRecord.getName();
				RecordAttributes recAttribs = aRecord.getAttributes();
				// Builds the record as text, such as "< item id=7 name=x >", for the
				// DuplicateRecord trace message.
				for (int attribs = 0; attribs < recAttribs.getCount(); attribs++)
				{
					recordString += (" " + recAttribs.getName(attribs) + "=" + recAttribs.getValue(attribs));
				}
				recordString += " >";

				LogEntity le = new TraceMessage(this.getClass(), "resolveRecord", "DuplicateRecord", "com.ibm.wca.IdResGen.IdResGenProperties",
						new Object[]
						{ recordString });

				// A duplicate returns false just like a failed id store, but it is not passed to
				// theErrorProcessor.
				resolved = false;
			}
		}
		return resolved;
	}

	public void setSecondaryLookaside(String aKeyLookup, String aRefId)
	{
		// Without a lookup token the pair is silently dropped.
		if (theLookupToken != null)
		{
			theLookupToken.pushKeyLookup(aKeyLookup, aRefId);
		}
	}

	/*
	 * This particular function is to handle (Modes 2 and 3) and indicate if
	 * this numeric fiels referers to an existing resource.
	 */
	public String resolveReferenceForExistance(Vector aLookup) throws Exception
	{
		LogEntity le = null;
		String function = "DefaultHandler::initialize";
		String propFile = "com.ibm.wca.IdResGen.Handler.HandlerProperties";
		String aString = null;

		// Without a lookup token the result is null, which makes resolveRecord generate or fetch
		// an id through getReferenceIdentifier instead.
		if (theLookupToken != null)
		{
			aString = theLookupToken.getExistingLookAsideForString(theConnection, aLookup);
		}
		else
		{
			le = new ErrorMessage(this.getClass(), function, "AttemptToUseUnresolvedTable", propFile);
		}

		return aString;
	}

	/*
	 * This particular function is to handle (Modes 2 and 3) and indicate if
	 * this numeric fiels referers to an existing resource.
	 */
	public String resolveReference(Vector aLookup) throws Exception
	{
		LogEntity le = null;
		String function = "DefaultHandler::initialize";
		String propFile = "com.ibm.wca.IdResGen.Handler.HandlerProperties";
		String aString = null;

		// Differs from resolveReferenceForExistance only in asking the token for
		// getLookAsideForString.
		if (theLookupToken != null)
		{
			aString = theLookupToken.getLookAsideForString(theConnection, aLookup);
		}
		else
		{
			le = new ErrorMessage(this.getClass(), function, "AttemptToUseUnresolvedTable", propFile);
		}

		return aString;
	}

	/**
	 * Load mode always takes a new id from the pool. Mixed mode first asks the lookup token's
	 * executeFetch for an existing id and generates one only when none is found, marking the
	 * record a probable insert or update. Any other mode only fetches and can return null. With a
	 * reserved counter of 500 the first generated id is "501".
	 */
	private String getReferenceIdentifier(Record aRecord) throws Exception
	{
		String aNewId = null;
		if (theRunningMode == IdResolve.LOADMODE)
		{
			increase();
			aNewId = Long.toString(theCurrentMax + theIncrement);
		}
		else if (theRunningMode == IdResolve.MIXEDMODE)
		{
			if (theLookupToken != null)
			{
				aNewId = theLookupToken.executeFetch(theConnection, aRecord.getAttributes());
			}

			if (aNewId == null)
			{
				increase();
				aNewId = Long.toString(theCurrentMax + theIncrement);
				// Marking a probable insert makes resolveRecord skip the duplicate check for this
				// record.
				aRecord.setProbableInsert();
			}
			else
			{
				aRecord.setProbableUpdate();
			}
		}
		else
		{
			if (theLookupToken != null)
			{
				aNewId = theLookupToken.executeFetch(theConnection, aRecord.getAttributes());
				if (aNewId != null)
					aRecord.setProbableUpdate();
			}
		}

		return aNewId;
	}

	private boolean recordAlreadyExistInDB(String aColumnName, String aColumnValue, RecordAttributes aRecord, IdResolve resolver) throws Exception
	{

		if (resolver.columnsIgnoredForTSComp.isEmpty())
			resolver.loadColumnsIgnoredInComparison();

		// Selects every row whose id column equals the resolved id; the table and column names
		// pass through quoteKeyWord.
		StringBuffer aBuffer = new StringBuffer(
				new StringBuffer("SELECT * FROM ").append(theSchema).append(".").append(quoteKeyWord(theTableName)).append(" WHERE ").append(
						quoteKeyWord(aColumnName)).append(" = ").toString());
		LogEntity le = null;
		String result = null;
		boolean isDuplicate = false;
		int dupCount = 0;
		boolean myCompareValue = false;
		String queryStr = null;

		Statement stmt = theConnection.createStatement();
		try
		{
			// Numbers go in unquoted: "42" gives = 42, "9999999999" fails as int but parses as
			// long, and "A12" is quoted as 'A12'.
			int queryInt = Integer.parseInt(aColumnValue);

			aBuffer.append(queryInt);
		}
		catch (NumberFormatException nfe)
		{

			try
			{

				long queryBig = Long.parseLong(aColumnValue);

				aBuffer.append(queryBig);
			}
			catch (NumberFormatException nf)
			{

				aBuffer.append("\'");
				// Double any single quotes so the value stays inside the literal.
				aBuffer.append(aColumnValue == null ? null : aColumnValue.replace("'", "''"));
				aBuffer.append("\'");
			}
		}

		try
		{
			le = new TraceMessage(this.getClass(), "recordAlreadyExistInDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]
			{ aBuffer.toString() });
			ResultSet rs = stmt.executeQuery(aBuffer.toString());

			int recordSize = aRecord.getCount();
			// Only the first row is compared; when none matches, the column getters throw, the
			// catch below runs and false is returned.
			rs.next();
			for (int i = 0; i < recordSize; i++)
			{
				String aCol = aRecord.getName(i);
				String aVal = aRecord.getValue(i);
				// The key is table name and column name joined with no separator and upper-cased,
				// as in addTableDatatypesToMap: orders and status give ORDERSSTATUS.
				String aKey = new String(theTableName + aCol);
				aKey = aKey.toUpperCase(Locale.ENGLISH);
				//gets the column information for each column passed in
				ColumnDescriptor aColObject = (ColumnDescriptor) theDataTypeMap.get(aKey);
				if (aColObject == null) //chcek to make sure the column exists in the table, if not skip this one
					continue;
				short aType = aColObject.getColumnType();
				switch (aType)
				{
				case java.sql.Types.BIT:
					// Boolean.valueOf reads only "true", in any case, as true; any other text
					// compares as false.
					boolean bitVal = rs.getBoolean(aCol);
					boolean bitValue = Boolean.valueOf(aVal).booleanValue();
					if (bitVal == bitValue)
						dupCount += 1;
					break;

				case java.sql.Types.TINYINT:
					byte byteVal = rs.getByte(aCol);
					byte byteValue;
					try
					{
						byteValue = java.lang.Byte.parseByte(aVal);
					}
					catch (NumberFormatException nfe)
					{
						byteValue = 0;
						myCompareValue = true;
					}
					if (byteVal == byteValue && !myCompareValue)
						dupCount += 1;
					break;

				case java.sql.Types.SMALLINT:
					short shortVal = rs.getShort(aCol);
					short shortValue;
					try
					{
						shortValue = Short.parseShort(aVal);
					}
					catch (NumberFormatException nfe)
					{
						shortValue = 1;
						myCompareValue = true;
					}
					if (shortVal == shortValue && !myCompareValue)
						dupCount += 1;
					break;

				case java.sql.Types.INTEGER:
					int intVal = rs.getInt(aCol);
					int intValue;
					try
					{
						intValue = Integer.parseInt(aVal);
					}
					catch (NumberFormatException nfe)
					{
						intValue = -1;
						myCompareValue = true;
					}
					if (intVal == intValue && !myCompareValue)
						dupCount += 1;
					break;

				case java.sql.Types.BIGINT:
				case Primary.AS400_BIGINT_TYPE:
					long longVal = rs.getLong(aCol);
					long longValue;
					try
					{
						longValue = java.lang.Long.parseLong(aVal);
					}
					catch (NumberFormatException nfe)
					{
						longValue = -1;
						myCompareValue = true;
					}
					if (longVal == longValue && !myCompareValue)
						dupCount += 1;
					break;
				case java.sql.Types.NUMERIC:
				case java.sql.Types.FLOAT:
					// Compared as Double values with compareTo; a value that does not parse as a
					// number never counts as a match.
					Double fVal = new Double(rs.getDouble(aCol));
					Double fValue = null;
					try
					{
						fValue = new Double(aVal);
					}
					catch (NumberFormatException e)
					{}
					if (fValue != null)
					{
						if (fVal.compareTo(fValue) == 0)
							dupCount += 1;
					}
					break;
				case java.sql.Types.DOUBLE:
				case java.sql.Types.REAL:
				case java.sql.Types.DECIMAL:
					Double dVal = new Double(rs.getDouble(aCol));
					Double dValue = null;
					try
					{
						dValue = new Double(aVal);
					}
					catch (NumberFormatException e)
					{}
					if (dValue != null)
					{
						if (dVal.compareTo(dValue) == 0)
							dupCount += 1;
					}
					break;
				case java.sql.Types.BINARY:
				case java.sql.Types.VARBINARY:
					byte[] bytesVal = rs.getBytes(aCol);
					// The stored bytes become a String in the platform's default charset and are
					// compared ignoring case.
					String binStr = new String(bytesVal);
					if (aVal.equalsIgnoreCase(binStr))
						dupCount += 1;
					break;
				case java.sql.Types.CHAR:
				case java.sql.Types.VARCHAR:
				case java.sql.Types.LONGVARCHAR:
				case Primary.AS400_GRAPHIC_TYPE:
				case Primary.AS400_VARGRAPHIC_TYPE:
					String strVal = rs.getString(aCol);
					if (aVal != null)
					{
						// Both sides are trimmed, so padding in fixed-width columns does not block
						// a match: "ab   " matches "ab".
						if (strVal != null && strVal.trim().equals(aVal.trim()))
							dupCount += 1;
					}
					break;
				case java.sql.Types.DATE:
					Date dateVal = rs.getDate(aCol);
					// The date is compared through its yyyy-mm-dd text, ignoring case.
					if (dateVal != null && dateVal.toString().equalsIgnoreCase(aVal))
						dupCount += 1;
					break;
				case java.sql.Types.TIMESTAMP:
					Timestamp tsVal = rs.getTimestamp(aCol);
					// The incoming text is brought to the mask that Timestamp.valueOf accepts
					// before comparing.
					String stringToCompare = resolver.formatTimeStampWithMask(aVal, "yyyy-MM-dd HH:mm:ss.SSSSSS");
					if (stringToCompare == null || stringToCompare.equals(""))
					{
						if (tsVal == null) //If the timestamp from incoming record data is null
							dupCount += 1; //and TS in db is null then record is a duplicate
						break;
					}
					java.sql.Timestamp ts = Timestamp.valueOf(stringToCompare);

					// To check if column passed in is a timestamp and not part of the list that are ignored
					String tableColumn = new StringBuffer().append(theTableName).append(".").append(aCol).toString();
					if (resolver.columnsIgnoredForTSComp.contains(tableColumn.toUpperCase(Locale.ENGLISH)))
					{
						dupCount += 1; //dupcount should be incremented for each ignored element in the columnsIgnoredForTSComp list
						break;
					}
					if (tsVal.equals(ts))
						dupCount += 1;
					break;
				case java.sql.Types.CLOB:
					java.sql.Clob cVal = rs.getClob(aCol);
					if (cVal != null && cVal.getSubString(1, (int) cVal.length()).equalsIgnoreCase(aVal))
						dupCount += 1;
					break;
				default:
					break;
				}
			}

			// Every attribute, the id column included, must match. A column with no descriptor is
			// skipped yet still counted in recordSize, so such a record is never reported as a
			// duplicate.
			if (dupCount == recordSize)
				isDuplicate = true;
			rs.close();
			stmt.close();
		}
		catch (Exception e)
		{
			// Any failure in the query or the comparison only builds a warning and leaves the
			// result false.
			le = new WarnMessage(this.getClass(), "recordAlreadyExistInDB", "Warning", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]
			{ e.getMessage() });
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (Exception ce)
			{
			}
		}

		return isDuplicate;
	}

	/**
	 * Asks the connection's metadata about each record attribute whose table-and-column key has no
	 * descriptor yet. A column the metadata does not report is stored as null, which reads the
	 * same as not loaded, so it is queried again on later calls and skipped in the comparison.
	 */
	private void addTableDatatypesToMap(RecordAttributes aRecord)
	{
		DatabaseMetaData aMd = null;
		ColumnDescriptor aColObject = null;
		LogEntity le = null;
		// The shared map is created only outside load mode, the only mode in which resolveRecord
		// calls this method.
		if (theRunningMode != IdResolve.LOADMODE)
			if (theDataTypeMap == null)
				theDataTypeMap = new HashMap();

		try
		{
			aMd = theConnection.getMetaData();
			int recordSize = aRecord.getCount();

			for (int i = 0; i < recordSize; i++)
			{
				String aCol = aRecord.getName(i);
				String aVal = aRecord.getValue(i);
				String aKey = new String(theTableName + aCol);
				aKey = aKey.toUpperCase(Locale.ENGLISH);
				if ((ColumnDescriptor) theDataTypeMap.get(aKey) == null)
				{
					aColObject = null;
					ResultSet aRs = aMd.getColumns(null, theSchema, theTableName, aCol);
					if (aRs != null)
					{
						// Only the first metadata row is used to build the descriptor.
						if (aRs.next())
							aColObject = new ColumnDescriptor(new Integer(aRs.getInt("ORDINAL_POSITION")), aRs.getString("COLUMN_NAME"), aRs
									.getShort("DATA_TYPE"), aRs.getString("IS_NULLABLE"), aRs.getInt("COLUMN_SIZE"));
					}
					theDataTypeMap.put(aKey, aColObject);
					if (aRs != null)
						aRs.close();
				}
			}
		}
		catch (java.sql.SQLException e)
		{
			// An SQLException stops the loop, so the remaining columns get no descriptor on this
			// call.
			le = new TraceMessage(this.getClass(), "addTableDatatypesToMap", "Warning", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]
			{ e.getMessage() });
			e.printStackTrace();
		}
	}

	/**
	 * Takes one id from the pool and then moves theIncrement on, so the caller's new id is
	 * theCurrentMax plus theIncrement.
	 */
	private void increase() throws Exception
	{
		useIDFromPool();
		theIncrement++;
	}

	/**
	 * The first call always reserves a pool. With a counter of 500 and a pool of 10, calls 1 to 10
	 * yield 501 to 510; the eleventh finds the pool used up, reserves again from a counter now at
	 * 510 and yields 511.
	 */
	private void useIDFromPool() throws Exception
	{
		if (theFirstTimeFlag)
		{
			reserveIDPool();
			theFirstTimeFlag = false;
		}
		else if (!isIDAvailable())
		{
			reserveIDPool();
		}
		theIDPoolUsed++;
	}

	private boolean isIDAvailable()
	{
		// A pool size of 0 or less makes every call reserve again.
		if (theIDPoolCapacity > theIDPoolUsed)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Reserves the next block of ids by locking the counter table, reading its current value and
	 * advancing it by the pool size; any failure restores auto-commit and is rethrown.
	 */
	private void reserveIDPool() throws Exception
	{

		LogEntity le;

		le = new InfoMessage(this.getClass(), "reserveIDPool", "Locking", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]
		{ theSchemaTableName });
		try
		{
			// Turning auto-commit off keeps the LOCK TABLE inside one transaction, so the read in
			// resetCounters and the update in updateDB act on the locked table.
			theConnection.setAutoCommit(false);
			String lock = new StringBuffer("LOCK TABLE ").append(theSchema).append(".").append(theSchemaTableName).append(" IN EXCLUSIVE MODE")
					.toString();
			Statement stmt = getConnection().createStatement();
			stmt.execute(lock);

			stmt.close();
			// resetCounters must run before updateDB: it reads the counter's current value as the
			// new base, and updateDB then advances the stored counter past the block.
			resetCounters();
			try
			{
				updateDB();
			}
			catch (Exception ee)
			{

				ee.printStackTrace();
				throw ee;
			}
			// updateDB turns auto-commit back on in its finally block, which under JDBC commits
			// the transaction, so this commit runs only if the connection is still in manual mode.
			if (!theConnection.getAutoCommit())
				theConnection.commit();
			theConnection.setAutoCommit(true);
		}
		catch (Exception e)
		{
			// After a failure theFirstTimeFlag or the used-up pool stays as it was, so the next
			// increase attempts the reservation again.
			try
			{
				theConnection.setAutoCommit(true);
			}
			catch (Exception ex)
			{
				e.printStackTrace();
			}
			e.printStackTrace();
			throw e;
		}
		le = new InfoMessage(this.getClass(), "reserveIDPool", "UnLocked", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]
		{ theSchemaTableName });

	}

	/**
	 * Builds, for example, UPDATE S.COUNTERS SET C = C+10 WHERE F = 'orders' for a pool of 10. The
	 * table name is lower-cased, matching the selects in updateDB and resetCounters.
	 */
	private String getUpdateQuery()
	{
		String aUpdt = null;

		if (!theBigIntFlag)
		{
			/*
			 * The counter is integer
			 */
			aUpdt = new StringBuffer("UPDATE ").append(theSchema).append(".").append(theSchemaTableName).append(" SET ").append(
					theSchemaCounterFieldName).append(" = ").append(theSchemaCounterFieldName).append("+").append(Integer.toString(theIDPoolCapacity))
					.append(" WHERE ").append(theSchemaTableFieldName).append(" = \'").append(theTableName.toLowerCase(Locale.ENGLISH)).append("\'")
					.toString();
		}
		else
		{
			/*
			 * The counter is big integer
			 */
			aUpdt = new StringBuffer("UPDATE ").append(theSchema).append(".").append(theSchemaTableName).append(" SET ").append(
					theSchemaCounterFieldName).append(" = ").append(theSchemaCounterFieldName).append("+").append(Integer.toString(theIDPoolCapacity))
					.append(" WHERE ").append(theSchemaTableFieldName).append(" = \'").append(theTableName.toLowerCase(Locale.ENGLISH)).append("\'")
					.toString();
		}

		return aUpdt;
	}

	/**
	 * Reads the counter row before and after the update only to build trace messages; the update
	 * in between is what advances the stored counter.
	 */
	private void updateDB() throws Exception
	{

		String aUpdt = getUpdateQuery();
		try
		{
			String aSlct = new StringBuffer("SELECT ").append(theSchemaTableFieldName).append(",").append(theSchemaCounterFieldName).append(" FROM ")
					.append(theSchema).append(".").append(theSchemaTableName).append(" WHERE ").append(theSchemaTableFieldName).append(" = \'").append(
							theTableName.toLowerCase(Locale.ENGLISH)).append("\'").toString();
			Statement slctStmt1 = getConnection().createStatement();
			ResultSet rs1 = slctStmt1.executeQuery(aSlct);

			LogEntity le = null;
			// When no counter row exists, no trace of the earlier value is built.
			if (rs1.next())
			{
				String tabname = rs1.getString(theSchemaTableFieldName);
				long count = rs1.getLong(theSchemaCounterFieldName);
				String infomsg = new StringBuffer("TableName= ").append(tabname).append(" : Counter= ").append(count).toString();
				le = new TraceMessage(this.getClass(), "updateDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]
				{ infomsg });
			}
			rs1.close();
			slctStmt1.close();

			le = new TraceMessage(this.getClass(), "updateDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]
			{ aUpdt });
			Statement stmt = null;
			try
			{
				stmt = getConnection().createStatement();
				// With no counter row the stored counter does not move, so the block is moved past
				// the one read instead.
				if (stmt.executeUpdate(aUpdt) == 0)
					theCurrentMax += theIDPoolCapacity;

			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				if (stmt != null)
					stmt.close();
				try
				{
					// Turning auto-commit back on commits the open transaction, so the second
					// select reads the advanced counter.
					theConnection.setAutoCommit(true);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			Statement slctStmt2 = getConnection().createStatement();
			ResultSet rs2 = slctStmt2.executeQuery(aSlct);

			if (rs2.next())
			{
				String tabname = rs2.getString(theSchemaTableFieldName);
				long count = rs2.getLong(theSchemaCounterFieldName);
				String infomsg = new StringBuffer("TableName= ").append(tabname).append(" : Counter= ").append(count).toString();
				le = new TraceMessage(this.getClass(), "updateDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]
				{ infomsg });
			}

			rs2.close();
			slctStmt2.close();
		}
		catch (Exception e)
		{

			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				theConnection.setAutoCommit(true);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * If no counter row matches the lowercased table name, theCurrentMax keeps its earlier value,
	 * at first the constructor's aMax. A failed read is printed and thrown, and the pool is left
	 * used up.
	 */
	private void resetCounters()
	{
		// Zeroing both counters starts a new block, so the next id is the counter value read below
		// plus one.
		theIDPoolUsed = 0;
		theIncrement = 0;
		String aSelect = new StringBuffer("SELECT * FROM  ").append(theSchema).append(".").append(theSchemaTableName).append(" WHERE ").append(
				theSchemaTableFieldName).append(" = \'").append(theTableName.toLowerCase(Locale.ENGLISH)).append("\'").toString();
		boolean readFailed = false;
		try
		{
			Statement stmt = null;
			try
			{
				stmt = getConnection().createStatement();
				ResultSet resultCursor = stmt.executeQuery(aSelect);

				if (resultCursor.next())
				{
					// Only the first matching counter row is read.
					theCurrentMax = resultCursor.getLong(theSchemaCounterFieldName);
				}
				resultCursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				readFailed = true;
			}
			if (stmt != null)
				stmt.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (readFailed)
		{
			theIDPoolUsed = theIDPoolCapacity;
			throw new IllegalStateException("The counter for " + theTableName + " could not be read.");
		}
	}

	public Connection getConnection()
	{
		return theConnection;
	}

	public void setSchema(String aSchemaTableName, String aSchemaTableFieldName, String aSchemaColumnFieldName, String aSchemaCounterFieldName)
	{
		// These names are placed into the counter SQL as given, without quoting, and must be set
		// before the first id is generated.
		theSchemaTableName = aSchemaTableName;
		theSchemaTableFieldName = aSchemaTableFieldName;
		theSchemaColumnFieldName = aSchemaColumnFieldName;
		theSchemaCounterFieldName = aSchemaCounterFieldName;
	}

	public String quoteKeyWord(String token)
	{
		// Delegates to HandlerToken with this resolver. It is applied to the data table and id
		// column names, not to the counter table names.
		return HandlerToken.quoteKeyWord(theIdResolve, token);
	}

	private IdResolve theIdResolve = null;
	private String theSchema = null;
	private String theTableName = null;
	private String theColumnName = null;
	/**
	 * Base of the current block; ids are this value plus theIncrement.
	 */
	private long theCurrentMax = 0;
	/**
	 * How many ids have been handed out from the current block; resetCounters zeroes it.
	 */
	private long theIncrement = 0;
	private HandlerToken theLookupToken = null;
	private boolean theBigIntFlag = false;
	private int theRunningMode = 0;
	private Connection theConnection = null;
	private int theIDPoolCapacity = 0;
	/**
	 * Ids taken from the current pool, compared against theIDPoolCapacity to decide when to
	 * reserve again.
	 */
	private int theIDPoolUsed = 0;
	private String theSchemaTableName = null;
	private String theSchemaTableFieldName = null;
	private String theSchemaColumnFieldName = null;
	private String theSchemaCounterFieldName = null;
	/**
	 * Forces the first id request to reserve a pool regardless of the used count.
	 */
	private boolean theFirstTimeFlag = true;
	private ErrorProcessor theErrorProcessor = null;
	/**
	 * Static, so every instance shares one map of column descriptors; the table name in each key
	 * keeps different tables apart.
	 */
	private static HashMap theDataTypeMap = null;
	public static final int AS400_GRAPHIC_TYPE = 95;
	public static final int AS400_VARGRAPHIC_TYPE = 96;
	public static final int AS400_BIGINT_TYPE = 19;
}
