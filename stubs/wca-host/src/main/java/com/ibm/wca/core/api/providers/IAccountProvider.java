// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.providers;

/**
 * The signed-in user as the host knows it.
 */
public interface IAccountProvider {
    boolean isLoggedIn();

    /** The name of the plan the user has bought, or null when the user has none. */
    String getUserPlan();
}
