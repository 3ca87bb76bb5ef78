/*
 * Stand-in for DB2's command line processor, the db2 command (started by the script stubs/db2/db2).
 * The mass loader's DefaultWriter writes a command file and runs "db2 -tvf <command file> -z <log
 * file>" (its DBLoadCommand setting); this class runs such statements against the DB2 stand-in
 * database (DB2Driver, jdbc:db2:<name>):
 *   CONNECT TO <db> [USER <user> USING <password>], CONNECT RESET, TERMINATE;
 *   LOAD|IMPORT FROM <file> OF DEL|ASC [MODIFIED BY coldel<c> chardel<c>] [METHOD L (<from> <to>, ...)]
 *     INSERT|REPLACE|INSERT_UPDATE (import only) INTO <table> [(<columns>)];
 *   any other statement (SET INTEGRITY among them) as SQL, auto-committed.
 * Options: -t a statement ends with ';' at the end of a line (else each line is one), -v echo each
 * statement, -f <file> read the statements from the file (else the other arguments are one
 * statement, else standard input), -z <file> append all output to that file too.
 * A DEL file has one row a line, its fields split by the column delimiter (default ','); a field in
 * character delimiters (default '"', doubled inside) is a string, an empty field is null. An ASC file
 * has its fields at the 1-based positions of METHOD L. Dates are yyyy-mm-dd, timestamps
 * yyyy-mm-dd-hh.mm.ss[.ffffff] (or with ' ' and ':'). A row that cannot be stored is reported with its
 * line number and the others go on; a load or import commits at its end. Everything is reported on
 * standard output; the exit status is 0, or 4 when a statement failed or a row was rejected.
 */
package COM.ibm.db2.clp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandLineProcessor {

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern CONNECT =
            Pattern.compile("CONNECT\\s+TO\\s+(\\S+)(?:\\s+USER\\s+(\\S+)\\s+USING\\s+(\\S+))?", FLAGS);
    private static final Pattern DISCONNECT = Pattern.compile("CONNECT\\s+RESET|TERMINATE", FLAGS);
    private static final Pattern LOAD = Pattern.compile("(LOAD|IMPORT)\\s+FROM\\s+('[^']*'|\\S+)\\s+OF\\s+(DEL|ASC)\\b(.*?)"
            + "\\b(INSERT_UPDATE|INSERT|REPLACE)\\s+INTO\\s+([^\\s(]+)\\s*(?:\\((.*)\\))?", FLAGS);
    private static final Pattern COLDEL = Pattern.compile("coldel(.)", FLAGS);
    private static final Pattern CHARDEL = Pattern.compile("chardel(.)", FLAGS);
    private static final Pattern METHOD_L = Pattern.compile("METHOD\\s+L\\s*\\(([^)]*)\\)", FLAGS);
    private static final Pattern TIMESTAMP = Pattern.compile(
            "(\\d{4}-\\d{1,2}-\\d{1,2})(?:[- ](\\d{1,2})[.:](\\d{1,2})[.:](\\d{1,2})(\\.\\d{1,9})?)?");

    private final PrintStream log;
    private final boolean echo;
    private Connection connection;
    private int errors;

    CommandLineProcessor(PrintStream log, boolean echo) {
        this.log = log;
        this.echo = echo;
    }

    public static void main(String[] args) throws Exception {
        boolean terminator = false, echo = false;
        String file = null, logFile = null;
        StringBuilder command = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("-") || args[i].length() < 2) {
                command.append(command.length() > 0 ? " " : "").append(args[i]);
                continue;
            }
            for (char c : args[i].substring(1).toCharArray()) {
                if (c == 't')
                    terminator = true;
                else if (c == 'v')
                    echo = true;
                else if (c == 'f' && i + 1 < args.length)
                    file = args[++i];
                else if (c == 'z' && i + 1 < args.length)
                    logFile = args[++i];
            }
        }
        PrintStream log = logFile == null ? null : new PrintStream(new FileOutputStream(logFile, true), true, "UTF-8");
        CommandLineProcessor clp = new CommandLineProcessor(log, echo);
        if (file == null && command.length() > 0)
            clp.run(command.toString());
        else
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    file == null ? System.in : new FileInputStream(file), StandardCharsets.UTF_8))) {
                clp.runAll(in, terminator);
            } catch (IOException e) {
                clp.error("Cannot read " + file + ": " + e.getMessage());
            }
        clp.disconnect();
        if (log != null)
            log.close();
        // Only 0 or 4 comes out here. The db2 command also returns 1 when a SELECT or FETCH finds
        // no rows, 2 on a warning, and 8 on a system error of the command line processor.
        System.exit(clp.errors == 0 ? 0 : 4);
    }

    /** Runs the statements of the reader: with the terminator, up to a line that ends with ';'. */
    void runAll(BufferedReader in, boolean terminator) throws IOException {
        StringBuilder statement = new StringBuilder();
        for (String line; (line = in.readLine()) != null;) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("--"))
                continue;
            statement.append(statement.length() > 0 ? " " : "").append(text);
            if (!terminator || text.endsWith(";")) {
                run(statement.toString());
                statement.setLength(0);
            }
        }
        if (statement.length() > 0)
            run(statement.toString());
    }

    void run(String statement) {
        statement = statement.trim();
        if (statement.endsWith(";"))
            statement = statement.substring(0, statement.length() - 1).trim();
        if (statement.isEmpty())
            return;
        if (echo)
            print(statement);
        Matcher m;
        try {
            if ((m = CONNECT.matcher(statement)).matches()) {
                disconnect();
                String url = "jdbc:db2:" + m.group(1);
                connection = m.group(2) == null ? DriverManager.getConnection(url)
                        : DriverManager.getConnection(url, m.group(2), m.group(3));
                // Here one line is printed. The db2 command instead prints a Database Connection
                // Information block that names the database server, the SQL authorization ID and
                // the local database alias.
                print("Connected to database " + m.group(1).toUpperCase(Locale.ENGLISH) + " ("
                        + connection.getMetaData().getDatabaseProductName() + ") as "
                        + (m.group(2) == null ? System.getProperty("user.name") : m.group(2)).toUpperCase(Locale.ENGLISH) + ".");
            } else if (DISCONNECT.matcher(statement).matches()) {
                disconnect();
                print("The connection is closed.");
            } else if ((m = LOAD.matcher(statement)).matches()) {
                load(m);
            } else {
                sql(statement);
            }
        } catch (SQLException e) {
            // Here the JDBC error code, the SQLSTATE and the driver's message go on one Error
            // line. The db2 command reports an SQLnnnnN message that ends with the SQLSTATE.
            error("SQL error " + e.getErrorCode() + " (SQLSTATE " + e.getSQLState() + "): " + e.getMessage());
        } catch (Exception e) {
            error(e.getMessage() == null ? e.toString() : e.getMessage());
        }
        print("");
    }

    private void sql(String statement) throws SQLException {
        try (Statement s = connected().createStatement()) {
            if (s.execute(statement)) {
                ResultSet rs = s.getResultSet();
                ResultSetMetaData md = rs.getMetaData();
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    row.append(i > 1 ? " | " : "").append(md.getColumnLabel(i));
                // Here the labels and values are joined with " | ". The db2 command lays rows out
                // in fixed-width columns under a dashed header line.
                print(row.toString());
                int n = 0;
                for (; rs.next(); n++) {
                    row.setLength(0);
                    for (int i = 1; i <= md.getColumnCount(); i++)
                        row.append(i > 1 ? " | " : "").append(rs.getString(i));
                    print(row.toString());
                }
                // The db2 command ends a result with "record(s) selected." rather than "row(s)
                // selected.".
                print(n + " row(s) selected.");
            } else {
                // Here the update count is printed. The db2 command answers a statement that
                // returns no result set with "DB20000I  The SQL command completed successfully.".
                print("The statement completed (" + s.getUpdateCount() + " row(s)).");
            }
        }
    }

    /**
     * LOAD or IMPORT: m holds the utility, file, format, the modifiers and METHOD, the mode, the
     * table and the column list.
     */
    private void load(Matcher m) throws Exception {
        Connection c = connected();
        boolean load = m.group(1).equalsIgnoreCase("LOAD");
        String mode = m.group(5).toUpperCase(Locale.ENGLISH);
        if (load && mode.equals("INSERT_UPDATE"))
            throw new Exception("LOAD knows INSERT and REPLACE only; INSERT_UPDATE is IMPORT's.");
        String file = m.group(2).startsWith("'") ? m.group(2).substring(1, m.group(2).length() - 1) : m.group(2);
        boolean asc = m.group(3).equalsIgnoreCase("ASC");
        String options = m.group(4);
        Matcher coldel = COLDEL.matcher(options), chardel = CHARDEL.matcher(options), method = METHOD_L.matcher(options);
        char colDel = coldel.find() ? coldel.group(1).charAt(0) : ',';
        char charDel = chardel.find() ? chardel.group(1).charAt(0) : '"';
        int[] positions = null;
        if (method.find()) {
            String[] numbers = method.group(1).trim().split("[\\s,]+");
            positions = new int[numbers.length];
            for (int i = 0; i < numbers.length; i++)
                positions[i] = Integer.parseInt(numbers[i]);
        }
        if (asc && (positions == null || positions.length % 2 != 0))
            throw new Exception("OF ASC needs METHOD L with a start and end position for each column.");

        String[] table = names(m.group(6), "\\.");
        if (table.length == 1)
            table = new String[] { c.getSchema(), table[0] };
        Map<String, Integer> types = new LinkedHashMap<>();
        DatabaseMetaData md = c.getMetaData();
        try (ResultSet rs = md.getColumns(null, table[0], table[1], null)) {
            while (rs.next())
                types.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
        }
        String target = quote(table[0]) + "." + quote(table[1]);
        if (types.isEmpty())
            throw new SQLException("The table " + table[0] + "." + table[1] + " does not exist.", "42704", -204);
        String[] columns = m.group(7) == null ? types.keySet().toArray(new String[0]) : names(m.group(7), ",");
        for (String column : columns)
            if (!types.containsKey(column))
                throw new SQLException("The column " + column + " is not in " + table[0] + "." + table[1] + ".", "42703", -206);
        if (asc && positions.length / 2 != columns.length)
            throw new Exception("METHOD L gives " + positions.length / 2 + " positions for " + columns.length + " columns.");

        List<String> keys = new ArrayList<>();
        if (mode.equals("INSERT_UPDATE")) {
            try (ResultSet rs = md.getPrimaryKeys(null, table[0], table[1])) {
                while (rs.next())
                    keys.add(rs.getString("COLUMN_NAME"));
            }
            if (keys.isEmpty() || !List.of(columns).containsAll(keys))
                throw new Exception("INSERT_UPDATE needs a primary key of " + table[0] + "." + table[1]
                        + " whose columns are all given; the key is " + keys + ".");
        }
        StringBuilder insert = new StringBuilder("INSERT INTO ").append(target).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            insert.append(i > 0 ? ", " : "").append(quote(columns[i]));
            marks.append(i > 0 ? ", ?" : "?");
        }
        insert.append(") VALUES (").append(marks).append(")");
        // INSERT_UPDATE: the non-key columns are set where the key matches (the key itself when
        // every column is a key column); the parameters are the non-key values, then the key values.
        List<Integer> order = new ArrayList<>();
        StringBuilder update = new StringBuilder("UPDATE ").append(target).append(" SET ");
        for (int i = 0; i < columns.length; i++)
            if (!keys.contains(columns[i])) {
                update.append(order.isEmpty() ? "" : ", ").append(quote(columns[i])).append(" = ?");
                order.add(i);
            }
        if (order.isEmpty() && !keys.isEmpty())
            update.append(quote(keys.get(0))).append(" = ").append(quote(keys.get(0)));
        for (int k = 0; k < keys.size(); k++) {
            update.append(k == 0 ? " WHERE " : " AND ").append(quote(keys.get(k))).append(" = ?");
            order.add(List.of(columns).indexOf(keys.get(k)));
        }

        boolean autoCommit = c.getAutoCommit();
        c.setAutoCommit(false);
        int read = 0, inserted = 0, updated = 0, rejected = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
             PreparedStatement ins = c.prepareStatement(insert.toString());
             PreparedStatement upd = keys.isEmpty() ? null : c.prepareStatement(update.toString())) {
            if (mode.equals("REPLACE"))
                try (Statement s = c.createStatement()) {
                    s.executeUpdate("DELETE FROM " + target);
                }
            for (String line; (line = in.readLine()) != null;) {
                read++;
                try {
                    List<String> fields = asc ? positions(line, positions) : fields(line, colDel, charDel);
                    if (fields.size() > columns.length)
                        throw new Exception(fields.size() + " fields for " + columns.length + " columns");
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < fields.size(); i++)
                        values[i] = value(fields.get(i), types.get(columns[i]));
                    if (upd != null) {
                        for (int p = 0; p < order.size(); p++)
                            set(upd, p + 1, values[order.get(p)], types.get(columns[order.get(p)]));
                        if (upd.executeUpdate() > 0) {
                            updated++;
                            continue;
                        }
                    }
                    for (int i = 0; i < columns.length; i++)
                        set(ins, i + 1, values[i], types.get(columns[i]));
                    // LOAD here goes through ordinary INSERTs, so each row is checked against the
                    // table's constraints at once and rejected on its own. DB2's LOAD does not do
                    // this: it leaves a table with check or referential constraints in set
                    // integrity pending state until SET INTEGRITY is run.
                    ins.executeUpdate();
                    inserted++;
                } catch (Exception e) {
                    rejected++;
                    error("Row " + read + " of " + file + " is rejected: " + e.getMessage());
                }
            }
            c.commit();
        } catch (Exception e) {
            c.rollback();
            throw e;
        } finally {
            c.setAutoCommit(autoCommit);
        }
        print(m.group(1).toUpperCase(Locale.ENGLISH) + " " + mode + " INTO " + table[0] + "." + table[1] + ": " + read
                + " row(s) read, " + inserted + " inserted, " + updated + " updated, " + rejected + " rejected, "
                + (inserted + updated) + " committed.");
    }

    /** The fields of a DEL line. */
    static List<String> fields(String line, char colDel, char charDel) {
        List<String> fields = new ArrayList<>();
        int i = 0, n = line.length();
        while (true) {
            StringBuilder field = new StringBuilder();
            if (i < n && line.charAt(i) == charDel) {
                for (i++; i < n; i++) {
                    if (line.charAt(i) == charDel) {
                        if (i + 1 < n && line.charAt(i + 1) == charDel)
                            i++;
                        else
                            break;
                    }
                    field.append(line.charAt(i));
                }
                while (i < n && line.charAt(i) != colDel)
                    i++;
                fields.add(field.toString());
            } else {
                while (i < n && line.charAt(i) != colDel)
                    field.append(line.charAt(i++));
                String value = field.toString().trim();
                fields.add(value.isEmpty() ? null : value);
            }
            if (i >= n)
                return fields;
            i++;
        }
    }

    /** The fields of an ASC line at the 1-based start and end positions (blank is null). */
    static List<String> positions(String line, int[] positions) {
        List<String> fields = new ArrayList<>();
        for (int p = 0; p < positions.length; p += 2) {
            int from = Math.min(positions[p] - 1, line.length()), to = Math.min(positions[p + 1], line.length());
            String value = line.substring(from, Math.max(from, to)).trim();
            fields.add(value.isEmpty() ? null : value);
        }
        return fields;
    }

    /** A field as the value of a column of the JDBC type: dates and times parsed, the rest as text. */
    static Object value(String field, int type) {
        if (field == null)
            return null;
        if (type == Types.TIMESTAMP || type == Types.DATE) {
            Matcher m = TIMESTAMP.matcher(field.trim());
            if (!m.matches())
                throw new IllegalArgumentException("\"" + field + "\" is not a date or timestamp");
            if (type == Types.DATE)
                return Date.valueOf(m.group(1));
            return Timestamp.valueOf(m.group(1) + " " + (m.group(2) == null ? "00:00:00"
                    : m.group(2) + ":" + m.group(3) + ":" + m.group(4) + (m.group(5) == null ? "" : m.group(5))));
        }
        if (type == Types.TIME)
            return Time.valueOf(field.trim().replace('.', ':'));
        return field;
    }

    private static void set(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        if (value == null)
            ps.setNull(index, type);
        else
            ps.setObject(index, value);
    }

    /** Names split by the separator: upper-cased unless in double quotes. */
    private static String[] names(String text, String separator) {
        String[] names = text.trim().split(separator);
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            names[i] = name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")
                    ? name.substring(1, name.length() - 1) : name.toUpperCase(Locale.ENGLISH);
        }
        return names;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private Connection connected() throws SQLException {
        if (connection == null)
            throw new SQLException("There is no connection to a database: CONNECT TO <database> first.", "08003", -1024);
        return connection;
    }

    private void disconnect() {
        if (connection != null)
            try {
                connection.close();
            } catch (SQLException e) {
                error(e.getMessage());
            }
        connection = null;
    }

    private void error(String message) {
        errors++;
        print("Error: " + message);
    }

    private void print(String line) {
        System.out.println(line);
        if (log != null)
            log.println(line);
    }
}
