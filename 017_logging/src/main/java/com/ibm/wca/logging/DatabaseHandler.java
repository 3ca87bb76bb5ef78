/*
 * Writes each log record as a row in a JDBC table, using the XMLFormatter added at construction to
 * build the row text. writeRecord opens the connection lazily through openDevice, then inserts a
 * row with a subclass-generated key, the record's component attribute and the formatted text. When
 * setMaxRecords has set a limit, writeRecord then deletes rows with the smallest KEY until the
 * tracked count is back within that limit. The count is read once at open time and then adjusted
 * by each insert and delete. Subclasses supply the vendor error codes that checkSQLErrors turns
 * into specific messages.
 */
package com.ibm.wca.logging;

import com.ibm.logging.Handler;
import com.ibm.logging.IFormatter;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.NestedException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class DatabaseHandler extends Handler {

	private static String getMessage(String s) {
		return WCALoggerFactory.getMsg(s);
	}

	private static String getMessage(String s, Object[] args) {
		return WCALoggerFactory.getMsg(s, args);
	}

	public void setMaxRecords(long mRecords) {
		maxRecords = mRecords;
	}

	/**
	 * maxRecords of -1 means no limit. recordCount stays -1 when COUNT(*) has not run or failed,
	 * and while it is -1 the trimming loop never runs. deviceOpen is set only after both the
	 * connection and the statement exist.
	 */
	private long maxRecords = -1;
	private long recordCount = -1;
	private boolean deviceOpen = false;

	public DatabaseHandler(String url, String table, String userid, String password) throws NestedException {

		this.addFormatter(new XMLFormatter());
		this.url = url;
		this.userid = userid;
		this.password = password;
		this.table = table;
	}

	private String url;
	private String table;
	private String userid;
	private String password;
	private Connection con;
	private Statement stmt;
	private PreparedStatement pstmt;

	public void openDevice() throws NestedException {

		// This check runs before the lock, so an open device costs no locking. writeRecord calls
		// this method while already holding deviceLock, and Java monitors are reentrant, so that
		// nested call does not block.
		if (deviceOpen == true)
			return;

		synchronized (deviceLock) {

			try {
				if (WCALoggerFactory.debug) {
					System.out.println("Url:" + this.url);
				}
				// A null userid connects with the URL alone, and the password is then ignored.
				if (this.userid == null) {
					this.con = DriverManager.getConnection(this.url);
				} else {
					this.con = DriverManager.getConnection(this.url, this.userid, this.password);
				}

				stmt = con.createStatement();
				deviceOpen = true;
				// getRecordCount swallows its own errors, so a missing table at this point leaves
				// recordCount at -1 rather than failing the open.
				getRecordCount();

			} catch (SQLException e) {

				// checkSQLErrors throws for the three known vendor codes. For any other code it
				// only prints, and the generic connection error below is thrown instead.
				checkSQLErrors(e);

				Object[] args = { e.getMessage() };
				throw new NestedException(getMessage("DatabaseHandler.ERRROR_CREATING_CONNECTION", args));

			} catch (Exception e) {

				e.printStackTrace();

				Object[] args = { e.getMessage() };
				throw new NestedException(getMessage("DatabaseHandler.ERRROR_CREATING_CONNECTION", args));

			}
		}
	}

	private void checkSQLErrors(SQLException e) throws NestedException {
		String tableStmt = null;
		// For example, on DB2 code -204 raises TABLE_NOT_FOUND with the database name and the
		// table definition text looked up under DatabaseHandler.DB2_TABLE_DEF.
		if (e.getErrorCode() == getTableDoesNotExistCode()) {

			tableStmt = getMessage("DatabaseHandler." + getDBProductName() + "_TABLE_DEF");

			Object[] args = { getDatabaseName(), tableStmt };
			throw new NestedException(getMessage("DatabaseHandler.TABLE_NOT_FOUND", args));
		} else if (e.getErrorCode() == getDatabaseDoesNotExistCode()) {

			Object[] args = { getDatabaseName() };
			throw new NestedException(getMessage("DatabaseHandler.DB_NOT_FOUND", args));
		} else if (e.getErrorCode() == getInsufficientPermissionsError()) {

			// userid is null when connecting by URL alone, so it is upper-cased only when present.
			Object[] args = { userid == null ? null : userid.toUpperCase(), table.toUpperCase() };
			throw new NestedException(getMessage("DatabaseHandler.INSUFFICIENT_PERMISSIONS", args));
		} else {
			Object[] args = { new Integer(e.getErrorCode()) };
			System.err.println(getMessage("DatabaseHandler.SQL_ERROR", args));
		}
	}

	private void getRecordCount() {
		try {

			String sql = " SELECT COUNT(*) FROM " + table;
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				recordCount = rs.getLong(1);
			}
		} catch (SQLException e) {
			if (WCALoggerFactory.debug)
				System.err.println(getMessage("EXCEPTION") + e.getMessage());
		}

	}

	public void closeDevice() {
		super.closeDevice();
	}

	public void stop() {
		try {
			closeDevice();
			// deviceOpen is cleared so the next writeRecord reopens. stmt and con are closed but
			// not nulled, and openDevice replaces them. pstmt is nulled so that the insert is
			// prepared again on the new connection.
			deviceOpen = false;
			if (stmt != null) {
				stmt.close();
			}

			if (pstmt != null) {
				pstmt.close();
				pstmt = null;
			}
			if (con != null) {
				con.close();
			}
		} catch (SQLException e) {
			System.err.println(getMessage("EXCEPTION") + e.getMessage());

		}
	}

	protected void writeRecord(ILogRecord record) throws NestedException {

		String msg = "";
		String sql = "";

		synchronized (deviceLock) {

			if (deviceOpen == false) {
				openDevice();
			}

			if (deviceOpen) {
				try {
					IFormatter formatter = findFormatter(record);
					if (formatter != null)
						msg = formatter.format(record);


					// The KEY value comes from the subclass expression, for example
					// GENERATE_UNIQUE() for DB2, so only the component and entry are bound. The
					// statement is prepared once and reused until stop clears it.
					sql = " INSERT INTO " + table + " (KEY , COMPONENTNAME, ENTRY)  " + " VALUES ( "
							+ getUniqueKeySQLString() + " , ? , ? ) ";

					if (pstmt == null) {
						pstmt = con.prepareStatement(sql);
					}

					pstmt.setString(1, (String) record.getAttribute("component"));
					pstmt.setString(2, msg);

					int rc = pstmt.executeUpdate();

					// only track the count when it could be read at open time
					if (recordCount > -1) {
						recordCount += rc;
					}

					// when a maximum is set and exceeded, remove the oldest records
					while (maxRecords > -1 && (recordCount > maxRecords)) {
						long before = recordCount;
						if (!removeOldestRecord() || recordCount >= before) {
							break;
						}
					}

				} catch (SQLException e) {
					checkSQLErrors(e);

					e.printStackTrace();

					throw new NestedException(getMessage("DatabaseHandler.WRITE_ERROR") + e.getMessage());
				}
			}
		}
	}

	private boolean removeOldestRecord() {
		try {
			// The oldest row is the one with the smallest KEY value. If several rows share that
			// value, all of them go and the count drops by that many.
			String sql = " DELETE FROM " + table + " WHERE KEY  " + "   = (SELECT MIN(KEY) FROM " + table + " ) ";
			int rc = stmt.executeUpdate(sql);
			if (recordCount > -1) {
				recordCount -= rc;
			}
			return (true);
		} catch (Exception e) {
			if (WCALoggerFactory.debug) {
				System.err.println("Exception removing database record: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return (false);
	}

	private String getDatabaseName() {

		String dbName = null;

		// Takes the text after the last colon, so jdbc:db2:sample gives SAMPLE. The result is null
		// when there is no colon or the colon ends the URL.
		int pos = url.lastIndexOf(':');
		if (pos > -1 && pos < url.length() - 1) {

			dbName = url.substring(pos + 1);
			dbName = dbName.toUpperCase();
		}

		return (dbName);
	}

	private String getDBProductName() {

		// Falls back to DB2 when metadata cannot be read. Any product name starting with DB2 is
		// shortened to DB2, so it matches the message bundle key used in checkSQLErrors.
		String dbName = "DB2";
		try {

			DatabaseMetaData dmd = con.getMetaData();
			dbName = dmd.getDatabaseProductName();
			if (dbName != null) {
				if (dbName.startsWith("DB2")) {
					dbName = "DB2";
				}
			}
		} catch (SQLException e) {
			System.err.println("Error:" + e.getMessage());
		}

		return (dbName);
	}


	public abstract int getTableDoesNotExistCode();

	public abstract int getDatabaseDoesNotExistCode();

	public abstract int getInsufficientPermissionsError();
	
	public abstract String getUniqueKeySQLString();


}
