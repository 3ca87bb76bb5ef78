/*
 * Exercises AccessPlanController through whatever account provider WCACoreAPI currently holds:
 * first the one the host installed, then anonymous providers that report a signed-in user with a
 * chosen plan.
 */
package com.ibm.wca.java.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.providers.IAccountProvider;

import org.junit.After;
import org.junit.Test;

/**
 * The purchase check: the host's stand-in signs the user in with no paid plan; a paid plan exists
 * only here, in the test's own account.
 */
public class AccessPlanControllerTest {
    /**
     * Captured when each test instance is built, before any test swaps it, so restoreHostAccount
     * can put it back and later tests again see the host's provider.
     */
    private final IAccountProvider hostAccount = WCACoreAPI.getInstance().getAccountProvider();
    private final AccessPlanController controller = AccessPlanController.getInstance();

    @After
    public void restoreHostAccount() {
        WCACoreAPI.getInstance().setAccountProvider(hostAccount);
    }

    /**
     * Always signed in; only the plan varies.
     */
    private static IAccountProvider accountWithPlan(String plan) {
        return new IAccountProvider() {
            @Override
            public boolean isLoggedIn() {
                return true;
            }

            @Override
            public String getUserPlan() {
                return plan;
            }
        };
    }

    @Test
    public void theHostsUserIsSignedInWithoutAPaidPlan() {
        assertTrue(controller.isUserLoggedIn(true));
        String plan = controller.getUserPlan(true);
        assertFalse(controller.isUserPlanAuthorized(plan, false));
    }

    @Test
    public void onlyAPaidPlanIsAuthorized() {
        WCACoreAPI.getInstance().setAccountProvider(accountWithPlan("Enterprise"));
        assertEquals("Enterprise", controller.getUserPlan(true));
        assertTrue(controller.isUserPlanAuthorized(controller.getUserPlan(true), false));

        // A provider whose plan is null must also be refused.
        WCACoreAPI.getInstance().setAccountProvider(accountWithPlan(null));
        assertFalse(controller.isUserPlanAuthorized(controller.getUserPlan(true), false));
    }
}
