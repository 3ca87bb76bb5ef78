/*
 * Stand-in for the DB2 JDBC app driver and the DB2 database server behind it. There is no DB2 here:
 * a URL jdbc:db2:<name>[;options] opens the H2 file database <name> (upper-cased) in DB2 mode, in the
 * folder named by the system property db2.data.dir, else the environment variable DB2_DATA_DIR, else
 * ./db2data. AUTO_SERVER lets several processes share one database. The options after ';' are DB2's
 * and are ignored. The user's schema is the connection's default schema when it exists. DB2 checks
 * the password against the system's users; the stand-in has none, so it takes any password unless
 * the system property db2.password (else the environment variable DB2_PASSWORD) names the one it
 * accepts. A new database gets the catalog views and functions of
 * catalog.sql; statements pass through DB2Proxy.
 */
package COM.ibm.db2.jdbc.app;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class DB2Driver implements Driver {

    private static final String PREFIX = "jdbc:db2:";

    static {
        // The address H2's AUTO_SERVER publishes to the other processes: this machine's loopback.
        if (System.getProperty("h2.bindAddress") == null)
            System.setProperty("h2.bindAddress", "127.0.0.1");
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String name = url.substring(PREFIX.length());
        if (name.indexOf(';') >= 0)
            name = name.substring(0, name.indexOf(';'));
        File db = new File(dataDir(), name.trim().toUpperCase(Locale.ENGLISH));
        String password = System.getProperty("db2.password", System.getenv("DB2_PASSWORD"));
        if (password != null && !password.equals(info == null ? null : info.getProperty("password")))
            throw new SQLException("The user name or password is not valid.", "08001", -30082);
        Connection h2 = DriverManager.getConnection("jdbc:h2:" + db.getAbsolutePath()
                + ";MODE=DB2;AUTO_SERVER=TRUE;NON_KEYWORDS=DEFAULT,KEY", "SA", "");
        try {
            Statement s = h2.createStatement();
            ResultSet rs = s.executeQuery(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'SYSCAT'");
            rs.next();
            if (rs.getInt(1) == 0)
                s.execute("RUNSCRIPT FROM 'classpath:/COM/ibm/db2/jdbc/app/catalog.sql'");
            // DB2's function path: unqualified VARCHAR and GENERATE_UNIQUE are found in SYSIBM.
            s.execute("SET SCHEMA_SEARCH_PATH SYSIBM");
            s.close();
            String user = info == null ? null : info.getProperty("user");
            if (user == null)
                user = System.getProperty("user.name");
            user = user.toUpperCase(Locale.ENGLISH);
            PreparedStatement ps = h2.prepareStatement(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?");
            ps.setString(1, user);
            rs = ps.executeQuery();
            rs.next();
            if (rs.getInt(1) > 0)
                h2.setSchema(user);
            ps.close();
        } catch (SQLException e) {
            h2.close();
            throw e;
        }
        return DB2Proxy.wrap(h2);
    }

    /** The folder of the databases: -Ddb2.data.dir, else $DB2_DATA_DIR, else ./db2data. */
    static File dataDir() {
        String dir = System.getProperty("db2.data.dir");
        if (dir == null)
            dir = System.getenv("DB2_DATA_DIR");
        return new File(dir == null ? "db2data" : dir);
    }

    /** DB2's VARCHAR(x): the value as a character string. */
    public static String varchar(String value) {
        return value;
    }

    private static final AtomicLong LAST_MICROS = new AtomicLong();
    private static final int PROCESS_ID = new SecureRandom().nextInt();

    /** DB2's GENERATE_UNIQUE(): 13 bytes, the clock in microseconds (rising) and this process. */
    public static byte[] generateUnique() {
        long now = System.currentTimeMillis() * 1000;
        long micros = LAST_MICROS.updateAndGet(last -> Math.max(last + 1, now));
        return ByteBuffer.allocate(13).putLong(micros).putInt(PROCESS_ID).array();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
