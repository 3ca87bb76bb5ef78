/*
 * Drives the store and catalog page actions against a shop database and mart built fresh in a
 * temporary folder for each test. checkFields comes first; runSpecial with a GET type then fills
 * the action's rows and selection from the shop and the saved parameters. runSpecial with a SET
 * type writes the chosen values back as mart parameters, which are read back through Mart.parm and
 * Mart.rows.
 */
package com.ibm.wca.config.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The store and catalog pages: Refresh reads the shop database, Apply writes the mart. */
public class ShopPagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Mart m;

    /**
     * A new temporary folder per test means each test rebuilds both databases, so parameters
     * inserted by one test never reach another.
     */
    @Before
    public void mart() throws Exception {
        m = new Mart(tmp.getRoot());
    }

    @Test
    public void storePageListsTheStoresOfTheLocaleAndAppliesTheSelection() throws Exception {
        StoresAct act = new StoresAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        // Refresh: the check, then the listing (special type 1)
        assertEquals(0, act.checkFields());
        act.setSpecialType(StoresAct.GET_STORES);
        assertEquals(act.getMessage(), 0, act.runSpecial());
        assertEquals(2, act.getSize());
        // selected, store, name, language, locale, default currency (store 11's from its group)
        assertArrayEquals(new Object[] { false, 10, "Garden store", -1, "en_US", "USD" }, (Object[]) act.getAllRows().get(0));
        assertArrayEquals(new Object[] { false, 11, "Book store", -1, "en_US", "EUR" }, (Object[]) act.getAllRows().get(1));
        assertEquals(Arrays.asList("USD", "EUR"), act.getCurrList());

        // store 11 converts EUR to USD one way only, so it can't report in a single currency
        assertFalse(act.checkCurrency("EUR", new Vector<String>(Arrays.asList("10", "11"))));
        // With only store 10 selected, store 11's one-way conversion no longer counts, so EUR
        // passes for the selection.
        Vector<String> selected = new Vector<String>(Arrays.asList("10"));
        assertTrue(act.getMessage(), act.checkCurrency("EUR", selected));
        // Apply, as the page does after its fields are saved
        m.prefs.setReportLanguage("" + act.getReportLanguage());
        act.setReportCurrency("EUR");
        act.setSelectValues(selected);
        act.setBrokerStores(new Vector<String>());
        act.setSpecialType(StoresAct.SET_STORES);
        assertEquals(act.getMessage(), 0, act.runSpecial());
        assertEquals(Arrays.asList("10"), Mart.parm("store"));
        assertEquals(Arrays.asList("-1"), Mart.parm("REPORT_LANGUAGE"));
        assertEquals(Arrays.asList("EUR"), Mart.parm("REPORT_CURRENCY"));
        // The all-stores table ends up with one row whose last two columns are the language and
        // currency just applied.
        assertEquals(Arrays.asList("1|-1|EUR"), Mart.rows("select * from WCA.ALL_STORES_PARAM"));
    }

    @Test
    public void storePageRefreshKeepsASavedStoreThatTheLocaleNoLongerLists() throws Exception {
        // store 12 was saved once; the shop lists no store 12 for this locale
        Mart.run("WCAMART", "INSERT INTO WCA.PARAMETERS VALUES (1, 'store', '12'), (2, 'store', '11');\n");
        StoresAct act = new StoresAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        assertEquals(0, act.checkFields());
        act.setSpecialType(StoresAct.GET_STORES);
        assertEquals(act.getMessage(), 0, act.runSpecial());
        // The selection follows the saved row_num order, 12 before 11, even though store 12 is not
        // among the listed rows.
        assertEquals(Arrays.asList("12", "11"), act.getSelectValues());
        // the currencies of the listed store
        assertEquals(Arrays.asList("EUR", "USD"), act.getCurrList());
    }

    @Test
    public void catalogPageListsTheCatalogsInTheReportLanguageAndAppliesTheSelection() throws Exception {
        m.prefs.setReportLanguage("-1");
        Mart.run("WCAMART", "INSERT INTO WCA.PARAMETERS VALUES (1, 'ANALYSIS_CATALOG_ID', '10001');\n");
        CatalogAct act = new CatalogAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        assertEquals(0, act.checkFields());
        act.setSpecialType(CatalogAct.GET_CATALOG);
        assertEquals(act.getMessage(), 0, act.runSpecial());
        assertEquals(2, act.getSize());
        // Catalog ids come back as Long, unlike the Integer store ids, so the expected arrays use
        // 10001L.
        assertArrayEquals(new Object[] { false, 10001L, "Garden", "Plants and tools" }, (Object[]) act.getAllRows().get(0));
        assertArrayEquals(new Object[] { false, 10002L, "Books", "Paper books" }, (Object[]) act.getAllRows().get(1));
        // The selection is seeded from the ANALYSIS_CATALOG_ID row inserted above.
        assertEquals(Arrays.asList("10001"), act.getSelectValues());

        act.setSelectValues(new Vector<String>(Arrays.asList("10001", "10002")));
        act.setSpecialType(CatalogAct.SET_CATALOG);
        assertEquals(act.getMessage(), 0, act.runSpecial());
        // Two selected catalogs become two parameter rows, in the order they were set.
        assertEquals(Arrays.asList("10001", "10002"), Mart.parm("ANALYSIS_CATALOG_ID"));
    }
}
