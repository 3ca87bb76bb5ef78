/*
 * Part of the DB2 stand-in (see DB2Driver): wraps H2's Connection, its statements and its metadata
 * so that they answer as DB2 does. Statements pass through unchanged except the two DB2 statements
 * H2 lacks: LOCK TABLE t IN SHARE|EXCLUSIVE MODE takes H2's lock, every row of t (SELECT ... FOR
 * UPDATE, held to the end of the transaction), and SET INTEGRITY does nothing (H2 checks constraints
 * at once, so no table is ever pending). A missing table or schema is DB2's SQLCODE -204, and the
 * product name is a DB2 one. As in DB2, getCrossReference takes a null foreign (or primary) table:
 * every table that refers to the primary table (or every table the foreign table refers to).
 */
package COM.ibm.db2.jdbc.app;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;

final class DB2Proxy implements InvocationHandler {

    static final String PRODUCT_NAME = "DB2/LINUXX8664";

    private static final Pattern LOCK_TABLE =
            Pattern.compile("\\s*LOCK\\s+TABLE\\s+(.+?)\\s+IN\\s+(SHARE|EXCLUSIVE)\\s+MODE\\s*",
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SET_INTEGRITY =
            Pattern.compile("\\s*SET\\s+INTEGRITY\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Object target;
    private Connection connection;

    private DB2Proxy(Object target, Connection connection) {
        this.target = target;
        this.connection = connection;
    }

    static Connection wrap(Connection h2) {
        DB2Proxy handler = new DB2Proxy(h2, null);
        handler.connection = (Connection) proxy(h2, Connection.class, handler);
        return handler.connection;
    }

    private static Object proxy(Object target, Class<?> type, DB2Proxy handler) {
        return Proxy.newProxyInstance(DB2Proxy.class.getClassLoader(), new Class<?>[] { type }, handler);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (target instanceof Statement && args != null && args.length > 0 && args[0] instanceof String
                && (name.equals("execute") || name.equals("executeUpdate") || name.equals("executeLargeUpdate"))) {
            String sql = (String) args[0];
            Matcher lock = LOCK_TABLE.matcher(sql);
            if (lock.matches() || SET_INTEGRITY.matcher(sql).matches()) {
                if (lock.matches())
                    lockTable(((Statement) target).getConnection(), lock.group(1));
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : (Object) 0L;
            }
        }
        if (target instanceof DatabaseMetaData && name.equals("getDatabaseProductName"))
            return PRODUCT_NAME;
        if (target instanceof DatabaseMetaData && name.equals("getCrossReference") && (args[2] == null || args[5] == null)) {
            DatabaseMetaData md = (DatabaseMetaData) target;
            return args[5] == null ? md.getExportedKeys((String) args[0], (String) args[1], (String) args[2])
                    : md.getImportedKeys((String) args[3], (String) args[4], (String) args[5]);
        }
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw db2Code(e.getCause());
        }
        Class<?> type = method.getReturnType();
        if (type == Connection.class && result != null)
            return connection;
        if ((Statement.class.isAssignableFrom(type) || type == DatabaseMetaData.class) && result != null)
            return proxy(result, type, new DB2Proxy(result, connection));
        return result;
    }

    private static void lockTable(Connection h2, String table) throws SQLException {
        Statement s = h2.createStatement();
        try {
            s.executeQuery("SELECT * FROM " + table + " FOR UPDATE").close();
        } catch (SQLException e) {
            throw (SQLException) db2Code(e);
        } finally {
            s.close();
        }
    }

    /** H2's "table or view not found" and "schema not found" become DB2's -204 (SQLSTATE 42704). */
    private static Throwable db2Code(Throwable t) {
        if (t instanceof SQLException) {
            int code = ((SQLException) t).getErrorCode();
            if (code == ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1 || code == ErrorCode.TABLE_OR_VIEW_NOT_FOUND_WITH_CANDIDATES_2
                    || code == ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1 || code == ErrorCode.SCHEMA_NOT_FOUND_1)
                return new SQLException(t.getMessage(), "42704", -204, t);
        }
        return t;
    }
}
