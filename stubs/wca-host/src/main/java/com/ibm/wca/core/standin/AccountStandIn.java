// Stand-in for the host product (not available), see README "Stand-ins".
package com.ibm.wca.core.standin;

import com.ibm.wca.core.api.providers.IAccountProvider;

/**
 * The host's sign-in and purchase service cannot be had: the user counts as signed in and has no
 * paid plan (the free plan).
 */
public class AccountStandIn implements IAccountProvider {
    public static final String FREE_PLAN = "free";

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public String getUserPlan() {
        return FREE_PLAN;
    }
}
