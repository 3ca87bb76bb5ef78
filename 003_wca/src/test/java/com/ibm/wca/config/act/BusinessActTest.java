/*
 * Checks, on a mart built in a temporary folder, that each business-parameter page of the action
 * reads its values with a "get" special type and writes them with the matching "set" one. Before
 * each test the reference tables are loaded, so the status pages have rows to show. refresh makes
 * a fresh action, checks it and runs a get type; apply hands that action edited values and runs a
 * set type. Most tests then compare the written parameter values, read with Mart.parm, and compare
 * a second refresh with the ticks they applied, so both directions of a page are proven.
 */
package com.ibm.wca.config.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The business-parameter pages of the custom path: each page's Refresh (the check, then its "get"
 * special type) shows what the mart holds, its Apply (the "set" special type) writes it.
 */
public class BusinessActTest {
    /**
     * Gives each test its own empty root for the Mart, which JUnit removes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Mart m;

    @Before
    public void mart() throws Exception {
        m = new Mart(tmp.getRoot());
        // Report language -1 is the language whose descriptions the status pages show and rewrite;
        // it is the same id that loadAll below fills.
        m.prefs.setReportLanguage("-1");
        // the reference tables, as the fiscal periods page and LoadParms load them
        assertEquals(0, new LoadReference(m.msgs, null, m.prefs, m.sysProps, m.alog).loadAll("en_US", -1));
    }

    /**
     * Each call uses a new BusinessAct, so nothing from an earlier apply stays in the action; the
     * page only shows what the mart holds. On a non-zero return the action's message becomes the
     * assertion text.
     */
    BusinessAct refresh(int getType) {
        BusinessAct act = new BusinessAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        assertEquals(act.getMessage(), 0, act.checkFields());
        act.setSpecialType(getType);
        assertEquals(act.getMessage(), 0, act.runSpecial());
        return act;
    }

    /**
     * The shape of values depends on the page: model ids as strings, a copy of the shown rows, one
     * check table, or a vector of two check tables for the RFQ page.
     */
    static void apply(BusinessAct act, int setType, Vector<?> values) {
        act.setSelectValues(values);
        act.setSpecialType(setType);
        assertEquals(act.getMessage(), 0, act.runSpecial());
    }

    /** The check columns of a table of the given size, ticked at the {row, column} pairs given. */
    static Vector<Vector<Boolean>> ticks(int rows, int cols, int... ticked) {
        // ticked is read two ints at a time as {row, column}, so it needs an even count with each
        // row below rows and each column below cols; for example ticks(2, 3, 0, 2) gives [[false,
        // false, true], [false, false, false]].
        Vector<Vector<Boolean>> v = new Vector<Vector<Boolean>>();
        for (int r = 0; r < rows; r++) {
            Vector<Boolean> row = new Vector<Boolean>();
            for (int c = 0; c < cols; c++) row.add(false);
            v.add(row);
        }
        for (int i = 0; i < ticked.length; i += 2) v.get(ticked[i]).set(ticked[i + 1], true);
        return v;
    }

    /**
     * Every shown row starts with its label, so the cells after it must equal that row's booleans;
     * the row counts must match as well.
     */
    static void assertShown(Vector<Vector<Boolean>> ticked, List<?> rows) {
        assertEquals(ticked.size(), rows.size());
        for (int r = 0; r < rows.size(); r++) {
            Object[] row = (Object[]) rows.get(r);
            assertEquals("row " + r, ticked.get(r), Arrays.asList(row).subList(1, row.length));
        }
    }

    @Test
    public void modelsPageSetsTheStatusOfTheSelectedModels() throws Exception {
        // A models row is {selected, id, name, description}; the select values list the ids
        // already active, here only "2".
        BusinessAct act = refresh(BusinessAct.GET_MINEMODELS);
        assertArrayEquals(new Object[] { false, 1, "Customer segments", "Customers grouped by purchases" }, (Object[]) act.getAllRows().get(0));
        assertEquals(Arrays.asList("2"), act.getSelectValues());
        apply(act, BusinessAct.SET_MINEMODELS, new Vector<String>(Arrays.asList("1")));
        // Applying only "1" gives model 1 status 1 and model 2 status 0, so the set replaces the
        // whole selection rather than adding to it.
        assertEquals(Arrays.asList("1|1", "2|0"), Mart.rows("select model_id, status from WCAMNG.MODELS order by 1"));
    }

    @Test
    public void statusPageRewritesTheDescriptionsOfTheReportLanguage() throws Exception {
        BusinessAct act = refresh(BusinessAct.GET_ORDSTAT);
        assertEquals(6, act.getSize());
        assertArrayEquals(new Object[] { 2, "M", "Submitted" }, (Object[]) act.getAllRows().get(1));
        Vector<Object[]> table = new Vector<Object[]>();
        // Each row is cloned, so the edit is made on a copy and not on the arrays getAllRows
        // returned.
        for (Object row : act.getAllRows()) table.add(((Object[]) row).clone());
        // Row 1, column 2 is the text of order status 2; status 3 is left as it was and still
        // reads "Billed".
        table.get(1)[2] = "Sent to the shop's fulfilment";
        apply(act, BusinessAct.SET_ORDSTAT, table);
        assertEquals(Arrays.asList("Sent to the shop's fulfilment", "Billed"),
                Mart.rows("select order_status_desc from WCA.ORDER_STATUS_REF where order_status_id in (2, 3) order by order_status_id"));
    }

    @Test
    public void orderPropertiesPageWritesItsSevenStatusSets() throws Exception {
        BusinessAct act = refresh(BusinessAct.GET_ORDERPROPS);
        assertEquals("(B) 3 Billed", ((Object[]) act.getAllRows().get(2))[0]);
        // columns: not revenue, transferred, billed, awaiting payment, collected, cancelled, not purged
        Vector<Vector<Boolean>> ticked = ticks(6, 7, 0, 0, 1, 1, 2, 2, 0, 3, 4, 4, 5, 5, 4, 6, 5, 6);
        apply(act, BusinessAct.SET_ORDERPROPS, ticked);
        assertEquals(Arrays.asList("1"), Mart.parm("ORDER_STATUS_ID_NOREV"));
        assertEquals(Arrays.asList("M"), Mart.parm("ORDER_STATUS_XFERRED"));
        assertEquals(Arrays.asList("3"), Mart.parm("ORDER_STATUS_BILLED"));
        assertEquals(Arrays.asList("1"), Mart.parm("ORDERS_AWAITING_PAYMENT"));
        assertEquals(Arrays.asList("5"), Mart.parm("ORDER_STATUS_COLLECTED"));
        assertEquals(Arrays.asList("6"), Mart.parm("ORDER_STATUS_CANCELLED"));
        assertEquals(Arrays.asList("C", "X"), Mart.parm("NON_PURGE_ORD_STATUS"));
        // A fresh action has to show the same ticks, which proves each set is read back into its
        // column.
        assertShown(ticked, refresh(BusinessAct.GET_ORDERPROPS).getAllRows());
    }

    @Test
    public void statusSetPagesWriteTheTickedStatusesAndTheirValues() throws Exception {
        // RFM: order statuses (mart ids) summed for members and for trading
        Vector<Vector<Boolean>> ticked = ticks(6, 2, 4, 0, 3, 1, 4, 1);
        apply(refresh(BusinessAct.GET_RFMPROPS), BusinessAct.SET_RFMPROPS, ticked);
        assertEquals(Arrays.asList("5"), Mart.parm("ORDER_STATUS_ID_SUM_MEMBER"));
        assertEquals(Arrays.asList("4", "5"), Mart.parm("ORDER_STATUS_ID_SUM_TRADING"));
        assertShown(ticked, refresh(BusinessAct.GET_RFMPROPS).getAllRows());

        // associations: initiatives and metaphors by the shop's codes, coupons by mart id, and two periods
        BusinessAct act = refresh(BusinessAct.GET_ORDASSC);
        // 60 is what the mart holds before this test writes anything; the two periods are then
        // saved by the same apply as the ticks.
        assertEquals(60, act.getInitiativeTimePeriod());
        act.setInitiativeTimePeriod(30);
        act.setMetaphorTimePeriod(45);
        // Row 2 in the initiative column gives shop code "B", row 3 in the metaphor column gives
        // "S", and row 4 in the coupon column gives mart id "5".
        ticked = ticks(6, 3, 2, 0, 3, 1, 4, 2);
        apply(act, BusinessAct.SET_ORDASSC, ticked);
        assertEquals(Arrays.asList("B"), Mart.parm("FE_EFFECTIVE_ORD_STATUS"));
        assertEquals(Arrays.asList("S"), Mart.parm("FM_EFFECTIVE_ORD_STATUS"));
        assertEquals(Arrays.asList("5"), Mart.parm("CPN_REDEEMED_ORDER_STATUS"));
        act = refresh(BusinessAct.GET_ORDASSC);
        assertShown(ticked, act.getAllRows());
        assertEquals(30, act.getInitiativeTimePeriod());
        assertEquals(45, act.getMetaphorTimePeriod());

        // members: prospects and purchasers by the shop's codes, and the address type
        act = refresh(BusinessAct.GET_MBRPROPS);
        act.setMemberAddressType("2");
        // Row 0 for prospects gives "P" and row 4 for purchasers gives "C"; the address type set
        // before apply is saved with them.
        ticked = ticks(6, 2, 0, 0, 4, 1);
        apply(act, BusinessAct.SET_MBRPROPS, ticked);
        assertEquals(Arrays.asList("P"), Mart.parm("DMT_PROSPECT_ORD_STATUS"));
        assertEquals(Arrays.asList("C"), Mart.parm("DMT_PURCHASER_ORD_STATUS"));
        act = refresh(BusinessAct.GET_MBRPROPS);
        assertShown(ticked, act.getAllRows());
        assertEquals("2", act.getMemberAddressType());

        // abandoned orders: their shop codes and the minutes after which an order counts as abandoned
        act = refresh(BusinessAct.GET_ORDABND);
        act.setAbandonedOrdersTimePeriod(90);
        // A single column: rows 0 and 1 give the codes "P" and "M", stored in row order.
        ticked = ticks(6, 1, 0, 0, 1, 0);
        apply(act, BusinessAct.SET_ORDABND, ticked);
        assertEquals(Arrays.asList("P", "M"), Mart.parm("ABANDONED_ORD_STATUS"));
        act = refresh(BusinessAct.GET_ORDABND);
        assertShown(ticked, act.getAllRows());
        assertEquals(90, act.getAbandonedOrdersTimePeriod());

        // contracts: the contract statuses of the mart
        act = refresh(BusinessAct.GET_CONTRACTS);
        assertEquals("1: In preparation", ((Object[]) act.getAllRows().get(0))[0]);
        // The contract page has four statuses; rows 2 and 3 both ticked as cancelled give "3" and
        // "4".
        ticked = ticks(4, 3, 0, 0, 1, 1, 2, 2, 3, 2);
        apply(act, BusinessAct.SET_CONTRACTS, ticked);
        assertEquals(Arrays.asList("1"), Mart.parm("CONTRACT_IN_PREPARATION"));
        assertEquals(Arrays.asList("2"), Mart.parm("CONTRACT_ACTIVE"));
        assertEquals(Arrays.asList("3", "4"), Mart.parm("CONTRACT_CANCELLED"));
        assertShown(ticked, refresh(BusinessAct.GET_CONTRACTS).getAllRows());
    }

    @Test
    public void rfqPageWritesTheResponseStatusesAndTheOutstandingOrders() throws Exception {
        BusinessAct act = refresh(BusinessAct.GET_RFQPROPS);
        // getAllRows holds two tables here: element 0 has the four response statuses, element 1
        // has the six order statuses, each labelled with its code and id.
        List<?> tables = act.getAllRows();
        assertEquals("(Won) 3: Winning response", ((Object[]) ((List<?>) tables.get(0)).get(2))[0]);
        assertEquals("(M) 2: Submitted", ((Object[]) ((List<?>) tables.get(1)).get(1))[0]);
        Vector<Vector<Boolean>> responses = ticks(4, 2, 0, 0, 2, 1);
        Vector<Vector<Boolean>> orders = ticks(6, 1, 1, 0);
        // The two check tables go in the same order as the tables shown. Row 1 of the order table
        // gives mart id "2", although its label shows code M.
        apply(act, BusinessAct.SET_RFQPROPS, new Vector<Object>(Arrays.asList(responses, orders)));
        assertEquals(Arrays.asList("1"), Mart.parm("RFQ_RESPONSE_IN_PREPARATION"));
        assertEquals(Arrays.asList("3"), Mart.parm("RFQ_WINNING_RESPONSES"));
        assertEquals(Arrays.asList("2"), Mart.parm("RFQRSP_OUTSTANDING_ORDERS"));
        tables = refresh(BusinessAct.GET_RFQPROPS).getAllRows();
        assertShown(responses, (List<?>) tables.get(0));
        assertShown(orders, (List<?>) tables.get(1));
    }

    @Test
    public void rfqPageSavesAllItsSetsWhenApplyIsRepeatedDuringAnExtract() throws Exception {
        // a mart run has extracted rows: the first Apply only warns, the repeated one saves
        Mart.run("WCAMART", "INSERT INTO WCA.PARAMETERS VALUES (1, 'EXTRACTION_SUCCEED', '1'), (1, 'EXTRACTION_COUNT', '5');\n");
        // The action reads the mart only after the extraction rows above are in place.
        BusinessAct act = refresh(BusinessAct.GET_RFQPROPS);
        act.setSelectValues(new Vector<Object>(Arrays.asList(ticks(4, 2, 0, 0, 2, 1), ticks(6, 1, 1, 0))));
        act.setSpecialType(BusinessAct.SET_RFQPROPS);
        assertEquals(1, act.runSpecial());
        assertEquals(m.msgs.getString("mstep.extractruns.wrn"), act.getMessage());
        // The repeat runs on the same action with its select values unchanged. The checks after it
        // prove that all three sets are saved and not just some of them.
        assertEquals(act.getMessage(), 0, act.runSpecial());
        assertEquals(Arrays.asList("1"), Mart.parm("RFQ_RESPONSE_IN_PREPARATION"));
        assertEquals(Arrays.asList("3"), Mart.parm("RFQ_WINNING_RESPONSES"));
        assertEquals(Arrays.asList("2"), Mart.parm("RFQRSP_OUTSTANDING_ORDERS"));
    }

    @Test
    public void genericPageWritesAndShowsTheValuesOfAParameter() throws Exception {
        // No refresh is needed here: a set of the generic page only needs the parameter's name.
        BusinessAct act = new BusinessAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        act.setGenericParmType("REPLICATION_METHOD");
        // The value with an apostrophe checks that it is stored exactly as given.
        apply(act, BusinessAct.SET_GENERIC, new Vector<String>(Arrays.asList("SQL", "it's")));
        assertEquals(Arrays.asList("SQL", "it's"), Mart.parm("REPLICATION_METHOD"));
        act = refresh(BusinessAct.GET_GENERIC_TYPES);
        // In this mart the types list holds only the parameter written above.
        assertEquals(Arrays.asList("REPLICATION_METHOD"), act.getSelectValues());
        act.setGenericParmType("REPLICATION_METHOD");
        act.setSpecialType(BusinessAct.GET_GENERIC);
        // GET_GENERIC runs on the same action, without checkFields, and returns the values in the
        // order they were written.
        assertEquals(0, act.runSpecial());
        assertEquals(Arrays.asList("SQL", "it's"), act.getSelectValues());
    }
}
