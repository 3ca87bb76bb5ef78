package com.ibm.wca.config.act;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

/**
 * A shop database (SHOP, from shop.sql) and the data mart (WCAMART, from the shipped DDL and
 * models.sql) in the DB2 stand-in under a folder, and the session of a business-parameter page on
 * the shipped install folder: the mart step done, both databases named in the preferences.
 */
public class Mart {
    public static final String INSTALL = new File("install").getAbsolutePath();

    public final ResourceBundle msgs = ResourceBundle.getBundle("nls.stepmgr");
    public final WCAProperties prefs = new WCAProperties(msgs, null, "Default", new Properties());
    public final WCASysProp sysProps = new WCASysProp(prefs);
    public final WCALog alog;

    public Mart(File dir) throws Exception {
        // the stores are listed for the locale the program runs in
        Locale.setDefault(Locale.US);
        System.setProperty("db2.data.dir", new File(dir, "db").getPath());
        run("SHOP", resource("/shop.sql"));
        run("WCAMART", new String(Files.readAllBytes(new File(INSTALL, "bin/db2/wcamart.ddl").toPath()), StandardCharsets.UTF_8));
        run("WCAMART", resource("/models.sql"));
        new File(dir, "log").mkdirs();
        new File(dir, "tmp").mkdirs();
        sysProps.putArgs(1, prefs, new String[] { "-p" + INSTALL, "-t" + dir.getAbsolutePath() });
        alog = new WCALog(msgs, null, prefs, sysProps);
        prefs.setDbName("SHOP");
        prefs.setDbUser("db2admin");
        prefs.setDbPswd("db2pass");
        prefs.setDbSchema("SHOP");
        prefs.setDmName("WCAMART");
        prefs.setDmUser("db2admin");
        prefs.setDmPswd("db2pass");
        prefs.setMartSuccess(0);
    }

    static String resource(String name) throws Exception {
        try (InputStream in = Mart.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs a script whose statements end with ";" at the end of a line. */
    public static void run(String db, String script) throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:db2:" + db, "db2admin", "db2pass");
                Statement s = c.createStatement()) {
            for (String sql : script.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
                if (!sql.isBlank()) s.execute(sql);
            }
        }
    }

    /** The rows of a query on the mart, each row's columns joined with "|". */
    public static List<String> rows(String sql, Object... params) throws SQLException {
        List<String> rows = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection("jdbc:db2:WCAMART", "db2admin", "db2pass");
                PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The values of a business parameter in row order. */
    public static List<String> parm(String type) throws SQLException {
        return rows("select param_value from WCA.PARAMETERS where param_type = ? order by row_num", type);
    }
}
