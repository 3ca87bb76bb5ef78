/*
 * Builds the shop database and the mart under a temporary folder and saves the step manager's
 * settings there. It then starts LoadParms as a separate java process on the same classpath and
 * checks the reference tables it loads into the mart, language -1 in each.
 */
package com.ibm.wca.config.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadParmsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsTheReferenceTablesIntoTheMartOfTheSavedSettings() throws Exception {
        Mart m = new Mart(tmp.getRoot());
        // the mart's name and user as the step manager saved them (the password is never saved)
        assertTrue(m.sysProps.savePrefs());
        // The child JVM gets db2.data.dir on its command line because the Mart constructor set it
        // only as a system property of this JVM. The password goes as an argument since the saved
        // settings hold none.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Ddb2.data.dir=" + System.getProperty("db2.data.dir"), "-cp", System.getProperty("java.class.path"),
                "com.ibm.wca.config.act.LoadParms", "-p" + Mart.INSTALL, "-t" + tmp.getRoot(), "-pwdb2pass")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        assertEquals(Arrays.asList("-1|6", "-1|4", "-1|4"), Mart.rows(
                "select min(language_id), count(*) from WCA.ORDER_STATUS_REF union all select min(language_id), count(*) from WCA.CON_STATUS_REF"
                + " union all select min(language_id), count(*) from WCA.RSP_STATUS_REF"));
    }
}
