/*
 * Function definition that also runs its SQL body. The constructor reads the url, driver, user and
 * password attributes and merges nested function children. execute(String[]) writes name=value
 * arguments into the parameter definitions and then calls execute(). That method substitutes them
 * into the body, gets a connection from a data source or from DriverManager according to a static
 * flag on Extractor, runs the statement and records the update count or result set before building
 * a document. inherit replaces definition parts with those of another function while keeping this
 * element's parameter values.
 */
package com.ibm.wca.MassExtract.sqlx.elements;

import com.ibm.commerce.base.helpers.BaseJDBCHelper;
import com.ibm.wca.Logger.InfoMessage;
import com.ibm.wca.Logger.TraceMessage;
import com.ibm.wca.MassExtract.Extractor;
import com.ibm.wca.MassExtract.extract.Resource;
import com.ibm.wcm.apache.xerces.dom.DocumentImpl;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.apache.xerces.dom.ParentNode;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.w3c.dom.Attr;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

public class ExecuteElement extends FunctionDefElement {
	private String url = null;

	private String driver = null;

	private String user = null;

	private String password = null;

	/**
	 * Result set of the last non-update statement; set to null after an insert, update or delete.
	 */
	private ResultSet resultSet = null;

	/**
	 * Set when running the statement throws SQLException. No code here resets it, and
	 * buildDocument checks it before the other outcomes.
	 */
	private SQLException sqlException = null;

	/**
	 * -1 means no update count. Update statements store executeUpdate's result raised to at least
	 * 0; other statements store JDBC getUpdateCount, which is -1 when a result set was produced.
	 */
	private int updateCount = -1;

	private DocumentImpl document = null;

	/**
	 * Kept as a field so close() can reach it; execute also closes it in its finally block.
	 */
	private Statement statement = null;

	public static final String EXECUTE = Resource
			.getEnglishString("elementEXECUTE");

	public static final String URL = Resource.getEnglishString("elementURL");

	public static final String DRIVER = Resource
			.getEnglishString("elementDRIVER");

	public static final String USER = Resource.getEnglishString("elementUSER");

	public static final String PASSWORD = Resource
			.getEnglishString("elementPASSWORD");

	/**
	 * super(root) has already read the execute tag's own attributes and children. This constructor
	 * then reads the connection attributes and passes each direct child named by FUNCTION through
	 * FunctionDefElement.process. That call overwrites id, description and schema entity with the
	 * child's attributes and merges its parameters, result and body into this element.
	 */
	public ExecuteElement(ElementImpl root) throws Exception {
		super(root);

		setUrl(root.getAttribute(URL));
		setUser(root.getAttribute(USER));
		setPassword(root.getAttribute(PASSWORD));
		setDriver(root.getAttribute(DRIVER));

		NodeList nl = ((ParentNode) root).getChildNodes();

		for (int i = 0; i < nl.getLength(); i++) {
			Node ch = nl.item(i);
			if (ch instanceof ElementImpl) {
				ElementImpl el = (ElementImpl) ch;
				if (el.getNodeName().equals(FUNCTION)) {
					super.process((ElementImpl) ch);
				}
			}
		}
	}

	/**
	 * Takes definition parts from fde: description, schema entity, result and body are shared by
	 * reference, and the parameters are replaced by a clone of fde's. The id is not copied. Each
	 * old parameter whose name exists in the clone then passes its value across, and the rest are
	 * dropped. For example, fde params start,end with old params start=5,extra=1 give start=5 and
	 * end with fde's value, while extra is lost. A null fde leaves the element unchanged.
	 */
	public void inherit(FunctionDefElement fde) {
		if (fde == null) {
			return;
		}
		// first assign the simple strings
		setDescription(fde.getDescription());
		setSchemaEntity(fde.getSchemaEntity());

		// now assign in order from the running element
		setResultDefElement(fde.getResultDefElement());
		setBodyElement(fde.getBodyElement());

		ParamDefElements FuncDefParams = (ParamDefElements) fde
				.getParamDefElements().clone();
		Debug.print("Cloning successful....");

		// save pointer to original
		ParamDefElements oldExecuteParams = getParamDefElements();
		// assign new
		setParamDefElements(FuncDefParams);

		for (int i = 0; i < oldExecuteParams.size(); i++) {
			// run-specific values (name, value)
			// these are brought from the oldExecuteParams variable
			ParamDefElement oldExecuteParam = (ParamDefElement) oldExecuteParams
					.elementAt(i);

			// run-generalized values
			ParamDefElement runtimeParam = getParamDefElements().get(
					oldExecuteParam.getName());

			if (runtimeParam == null) {
				continue;
			}

			// copy over run-specific values into run-generalized values
			runtimeParam.setValue(oldExecuteParam.getValue());
		}
	}

	/**
	 * For each batch input parameter of the form name=value, find the
	 * corresponding ParamDefElement within the ExecuteElement and update it to
	 * have a value. This information will be used during substitution.
	 */

	public void updateParamRuntimeValues(String[] params) {
		// A null array, as FilterSQLXParser passes, leaves every parameter value unchanged.
		if (params == null) {
			return;
		}

		String name = null;
		String value = null;
		for (int i = 0; i < params.length; i++) {
			String param = params[i];

			// parse the argument
			name = null;
			value = null;
			// Splits at the first '=', so "day=a=b" gives name "day" and value "a=b", and "day="
			// gives an empty value. Arguments without '=', with an empty name, or with no matching
			// parameter definition are skipped.
			int index = param.indexOf("=");
			if (index > -1) {
				name = param.substring(0, index);
				value = param.substring(index + 1);
			}

			// skip if name is null
			if (name == null || name.equals("")) {
				continue;
			}

			// match it to a ParamDef
			ParamDefElement pde = getParamDefElements().get(name);

			// skip if no ParamDef for this name
			if (pde == null) {
				continue;
			}

			// update this ParamDef
			if (value == null) {
				value = "";
			}
			pde.setValue(value);
			getParamDefElements().update(pde);
		}
	}

	/**
	 * Argument values are written onto the definitions before substitution and stay there, so
	 * later runs of this element without that argument reuse them.
	 */
	public void execute(String[] params) throws Exception {
		updateParamRuntimeValues(params);
		execute();
	}

	/**
	 * Returns without opening a connection when the body language is not SQL. Otherwise parameter
	 * values are substituted first and line feeds then become spaces, so "SELECT *\nFROM T\n" runs
	 * as "SELECT * FROM T".
	 */
	public void execute() throws Exception {
		if (!getBodyElement().getLanguage().equals(BodyElement.SQL)) {
			return;
		}
		String sql = getBodyElement().getBody();

		// replace line feeds with spaces and provide substitution
		if (getParamDefElements() != null) {
			sql = getParamDefElements().substitute(sql);
		}
		sql = sql.replace('\n', ' ');
		sql = sql.trim();
		Connection connection = null;
		// A static flag on Extractor selects the connection source. When it is set, the data
		// source from BaseJDBCHelper is used and the url, user and password attributes play no
		// part.
		if (Extractor.theUseDataSourceFlag) {
			try {

				// connection from the data source
				Debug.print("getting the connection from the ds");
				new TraceMessage(this.getClass(), "execute",
						"com.ibm.wca.MassExtract.Extract", "UsingDataSource");
				new InfoMessage(this.getClass(), "execute",
						"UsingDataSource", "com.ibm.wca.MassExtract.Extract");
				DataSource ds = BaseJDBCHelper.getDataSource();
				connection = ds.getConnection();
				Debug.print("got the connection from the ds");
				new TraceMessage(this.getClass(), "execute",
						"com.ibm.wca.MassExtract.Extract", "DataSourceSuccess");
				new InfoMessage(this.getClass(), "execute",
						"DataSourceSuccess", "com.ibm.wca.MassExtract.Extract");

			} catch (Exception e) {
				// Failures are logged through Debug and rethrown unchanged.
				Debug.print("exception while getting datasource" + e);
				throw e;
			}
		} else { // direct database connection is to be used

			try {
				Debug
						.print("getting the direct database connection for non-iSeries");
				new TraceMessage(this.getClass(), "execute",
						"com.ibm.wca.MassExtract.Extract", "NewDatabaseConnection");
				new InfoMessage(this.getClass(), "execute", "NewDatabaseConnection", "com.ibm.wca.MassExtract.Extract");

				// Loading the driver class named by the driver attribute lets it register with
				// DriverManager before getConnection. User and password travel as Properties along
				// with the url attribute.
				Class.forName(this.getDriver());
				String driverName = this.getDriver();
				Properties info = new Properties();
				info.put("user", this.getUser());
				info.put("password", this.getPassword());

				// For one specific driver class name, matched case-insensitively, one extra driver
				// property is set to "true".
				if (driverName
						.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver"))
					info.put("oracle.jdbc.J2EE13Compliant", "true");

				connection = DriverManager.getConnection(url, info);
			} catch (Exception e) {

				throw e;
			}

		}

		try {
			statement = connection.createStatement();

			// constants to determine if the sql statement is an insert, update
			// or delete operation
			String sqlINSERT = Resource.getEnglishString("sqlINSERT");
			String sqlUPDATE = Resource.getEnglishString("sqlUPDATE");
			String sqlDELETE = Resource.getEnglishString("sqlDELETE");

			// check to see if the statement is an update operation
			String usql = sql.toUpperCase();
			// Update statements are recognized by upper-casing the trimmed SQL and checking its
			// start against insert, update and delete prefixes from resources. Anything else,
			// including a statement that opens with a comment or a parenthesis, takes the generic
			// execute path.
			if (usql.startsWith(sqlINSERT) || usql.startsWith(sqlUPDATE)
					|| usql.startsWith(sqlDELETE)) {
				setUpdateCount(statement.executeUpdate(sql));
				// Negative counts are clamped to 0 so that buildDocument takes the update-count
				// branch.
				if (getUpdateCount() < 0) {
					setUpdateCount(0);
				}
				setResultSet(null);
			} else {
				// For a query, JDBC reports update count -1 plus a result set, so buildDocument
				// takes the result-set branch. For other statements the count is stored and the
				// result set is null.
				statement.execute(sql);
				setUpdateCount(statement.getUpdateCount());
				setResultSet(statement.getResultSet());
			}

			// build the XML document
			buildDocument();
		} catch (SQLException exc) {
			// Recorded before rethrowing so the caller can read it from the element afterwards.
			setSqlException(exc);
			throw exc;
		} finally {
			// The nested finally closes the connection even if closing the statement throws.
			try {
				if (statement != null) {
					statement.close();
				}
			} finally {
				connection.close();
			}
		}
	}

	// builds the xml document
	private void buildDocument() throws Exception {

		// Builds a fresh document each run and picks one outcome in order: a recorded SQL
		// exception, then a non-negative update count, then a result set, which is closed
		// afterwards through close().
		this.setDocument(new DocumentImpl());

		String xmlVersionStr = Resource.getEnglishString("xmlVersionStr");
		String xmlVersionNumber = Resource
				.getEnglishString("xmlVersionNumber");
		getDocument().createProcessingInstruction(xmlVersionStr,
				xmlVersionNumber);

		if (getSqlException() != null) {
			processSQLException();
		} else if (getUpdateCount() > -1) {
			processUpdateCount();
		} else if (getResultSet() != null) {
			processResultSet();
			// close the result set and the statement
			this.close();
		}
	}

	private void processSQLException() {
	}

	private void processUpdateCount() {
	}

	private void processResultSet() throws Exception {
		try {
			buildResultSetDTD();// builds the dtd for the result set
			buildResultSetXML();// builds the xml file for the result set
		} catch (Exception exc) {
			throw exc;
		}
	}

	private void buildResultSetDTD() throws Exception {
	}

	private Attr buildResultSetDTDAttDef(String name, String value) {
		return null;
	}

	private void buildResultSetXML() throws Exception {
	}

	/**
	 * Lists the four connection attributes as indented name: 'value' lines, then the
	 * FunctionDefElement dump between marker lines.
	 */
	public String asString() {
		String result = new StringBuffer(String.valueOf(EXECUTE)).append("\n")
				.toString();
		result = new StringBuffer(String.valueOf(result)).append("  ").append(URL)
				.append(": '").append(getUrl()).append("'\n").toString();
		result = new StringBuffer(String.valueOf(result)).append("  ").append(DRIVER)
				.append(": '").append(getDriver()).append("'\n").toString();
		result = new StringBuffer(String.valueOf(result)).append("  ").append(USER)
				.append(": '").append(getUser()).append("'\n").toString();
		result = new StringBuffer(String.valueOf(result)).append("  ").append(
				PASSWORD).append(": '").append(getPassword()).append("'\n")
				.toString();
		result = new StringBuffer(String.valueOf(result)).append(
				"<super executeElement...\n").toString();
		result = new StringBuffer(String.valueOf(result)).append("  ").append(
				super.asString()).toString();
		result = new StringBuffer(String.valueOf(result)).append(
				"...super executeElement>\n").toString();
		return result;
	}

	/**
	 * Closes the result set before its statement.
	 */
	public void close() throws SQLException {
		resultSet.close();
		statement.close();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String param) {
		url = param;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String param) {
		driver = param;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String param) {
		user = param;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String param) {
		password = param;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public void setResultSet(ResultSet param) {
		resultSet = param;
	}

	public SQLException getSqlException() {
		return sqlException;
	}

	public void setSqlException(SQLException param) {
		sqlException = param;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int param) {
		updateCount = param;
	}

	public DocumentImpl getDocument() {
		return document;
	}

	public void setDocument(DocumentImpl param) {
		document = param;
	}
}
