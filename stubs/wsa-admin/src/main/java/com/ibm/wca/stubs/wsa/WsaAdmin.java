/*
 * Stand-in for the web-analysis admin web application (another product's server), which the
 * configuration tools (WsaClient) drive over HTTP to create a project:
 *   java -cp 'stubs/wsa-admin/target/*:stubs/wsa-admin/target/lib/*' com.ibm.wca.stubs.wsa.WsaAdmin <port> <admin database> <user> <password>
 * It listens on 127.0.0.1:<port>. Its login page (a path ending in loginIn.jsp) opens a session
 * and hands its cookie; every other page needs that cookie (else 403) and answers 200. It records
 * each request, the password parameters masked, in the file named by the environment variable
 * WSA_ADMIN_LOG (else wsa-admin.log in the working folder). The project's data source, given to
 * addSiteStep2.jsp (displayName, dbURL, schema), is stored by saveSiteSteps.jsp in the admin
 * database (the DB2 stand-in): SA.DATASOURCE and SA.SITECOLLECTION, made when missing.
 */
package com.ibm.wca.stubs.wsa;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WsaAdmin {
    private final String url, user, password, log;
    private final AtomicInteger sessions = new AtomicInteger();
    private final Map<String, Map<String, String>> projects = new HashMap<String, Map<String, String>>();

    public WsaAdmin(String database, String user, String password, String log) throws SQLException {
        this.url = "jdbc:db2:" + database;
        this.user = user;
        this.password = password;
        this.log = log;
        try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA IF NOT EXISTS SA");
            s.execute("CREATE TABLE IF NOT EXISTS SA.DATASOURCE (DATASOURCE_ID INTEGER NOT NULL PRIMARY KEY,"
                    + " URL VARCHAR(254), SCHEMANAME VARCHAR(128))");
            s.execute("CREATE TABLE IF NOT EXISTS SA.SITECOLLECTION (NAME VARCHAR(128) NOT NULL,"
                    + " DATASOURCE_ID INTEGER NOT NULL)");
        }
    }

    public static HttpServer start(int port, WsaAdmin admin) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", admin::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("WsaAdmin <port> <admin database> <user> <password>");
            System.exit(1);
        }
        String log = System.getenv("WSA_ADMIN_LOG");
        start(Integer.parseInt(args[0]), new WsaAdmin(args[1], args[2], args[3], log == null ? "wsa-admin.log" : log));
        System.out.println("web-analysis admin stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> parms = new HashMap<String, String>();
        StringBuilder shown = new StringBuilder();
        if (query != null) {
            for (String p : query.split("&")) {
                int eq = p.indexOf('=');
                String name = eq < 0 ? p : p.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1).trim(), StandardCharsets.UTF_8);
                parms.put(name, value);
                shown.append(shown.length() == 0 ? "?" : "&").append(name).append('=')
                        .append(name.toLowerCase().contains("passw") ? "********" : value);
            }
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = cookie != null && cookie.startsWith("JSESSIONID=") ? cookie.substring(11).split(";")[0] : null;
        int code = 200;
        try {
            if (path.endsWith("loginIn.jsp")) {
                session = "S" + sessions.incrementAndGet();
                synchronized (projects) { projects.put(session, new HashMap<String, String>()); }
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
            } else if (session == null || !projects.containsKey(session)) {
                code = 403;
            } else if (path.endsWith("addSiteStep2.jsp")) {
                projects.get(session).putAll(parms);
            } else if (path.endsWith("saveSiteSteps.jsp")) {
                save(projects.get(session));
            }
        } catch (SQLException e) {
            code = 500;
        }
        synchronized (this) {
            try (PrintWriter out = new PrintWriter(new FileWriter(log, true))) {
                out.println(exchange.getRequestMethod() + " " + path + shown + " " + code);
            }
        }
        byte[] body = ("<html><body>" + code + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Stores the project of the session as a data source and a site collection. */
    private void save(Map<String, String> project) throws SQLException {
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            ResultSet rs = c.createStatement().executeQuery("SELECT COALESCE(MAX(DATASOURCE_ID), 0) + 1 FROM SA.DATASOURCE");
            rs.next();
            int id = rs.getInt(1);
            PreparedStatement ps = c.prepareStatement("INSERT INTO SA.DATASOURCE (DATASOURCE_ID, URL, SCHEMANAME) VALUES (?, ?, ?)");
            ps.setInt(1, id);
            ps.setString(2, project.get("dbURL"));
            ps.setString(3, project.get("schema"));
            ps.executeUpdate();
            ps = c.prepareStatement("INSERT INTO SA.SITECOLLECTION (NAME, DATASOURCE_ID) VALUES (?, ?)");
            ps.setString(1, project.get("displayName"));
            ps.setInt(2, id);
            ps.executeUpdate();
        }
    }
}
