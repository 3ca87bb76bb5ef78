package com.ibm.wca.java.hostexample.tests;

import com.ibm.wca.core.api.providers.IAccountProvider;

/** A signed-in user with a paid plan: exists among the tests only. */
public class PaidAccount implements IAccountProvider {
    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public String getUserPlan() {
        return "enterprise";
    }
}
