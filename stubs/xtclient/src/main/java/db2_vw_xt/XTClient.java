/*
 * Stand-in for the warehouse server's step client (the warehouse kernel is another product's
 * server). The promotion starts it once a step and mode:
 *   java db2_vw_xt.XTClient <kernel host> <port> <user> <password> "<step>" <mode 2 test|3 production> <n> <n> <n>
 * It records what it was asked, the password left out, as one line in the file named by the
 * environment variable XTCLIENT_LOG (else xtclient.log in the working folder) and ends with the
 * kernel's return code 0; too few arguments end with 1.
 */
package db2_vw_xt;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class XTClient {
    public static void main(String[] args) throws IOException {
        if (args.length < 6) {
            System.err.println("XTClient <host> <port> <user> <password> <step> <mode> ...");
            System.exit(1);
        }
        String log = System.getenv("XTCLIENT_LOG");
        try (PrintWriter out = new PrintWriter(new FileWriter(log == null ? "xtclient.log" : log, true))) {
            StringBuilder line = new StringBuilder(args[0] + " " + args[1] + " " + args[2]);
            for (int i = 4; i < args.length; i++) line.append(" ").append(i == 4 ? "\"" + args[i] + "\"" : args[i]);
            out.println(line);
        }
        System.exit(0);
    }
}
