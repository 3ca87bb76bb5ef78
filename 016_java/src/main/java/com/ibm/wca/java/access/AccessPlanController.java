package com.ibm.wca.java.access;

import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.providers.IAccountProvider;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.utilities.Utils;

import java.util.Locale;
import java.util.Set;

/**
 * Access Plan Controller: whether the user is signed in to the host and whether the plan the user
 * holds there covers this plug-in's actions. The host's account tells both; the dialogs and
 * notifications are shown on the UI thread, so any thread may call.
 */
public class AccessPlanController {
    /**
     * The plans that include the Java actions with code analysis. Any other plan, or none, gets the
     * host's default processing at most.
     */
    private static final Set<String> AUTHORIZED_PLANS = Set.of("standard", "enterprise");

    private static final AccessPlanController INSTANCE = new AccessPlanController();

    private AccessPlanController() {
    }

    public static AccessPlanController getInstance() {
        return INSTANCE;
    }

    public boolean isUserLoggedIn(boolean silent) {
        boolean loggedIn = account().isLoggedIn();
        if (!loggedIn && !silent) {
            Utils.displayError(Messages.getMessage("loginRequiredTitle"), Messages.getMessage("loginRequired"));
        }
        return loggedIn;
    }

    /**
     * The user's plan, or null when the user has none.
     */
    public String getUserPlan(boolean silent) {
        String plan = account().getUserPlan();
        if (plan == null && !silent) {
            Utils.displayError(Messages.getMessage("invalidPlanTitle"), Messages.getMessage("noUserPlan"));
        }
        return plan;
    }

    /**
     * Whether the plan includes the Java actions; when it does not and interactive is set, the user
     * is told so.
     */
    public boolean isUserPlanAuthorized(String plan, boolean interactive) {
        boolean authorized = plan != null && AUTHORIZED_PLANS.contains(plan.toLowerCase(Locale.ROOT));
        if (!authorized && interactive) {
            showInvalidPlanDialog();
        }
        return authorized;
    }

    public void showInvalidPlanDialog() {
        Utils.displayError(Messages.getMessage("invalidPlanTitle"), Messages.getMessage("invalidPlanMessage"));
    }

    public void showDefaultingToCoreProcessingNotification(String description) {
        Utils.displayMessageNotification(Messages.getMessage("defaultingToCoreProcessingTitle"), description, true);
    }

    private IAccountProvider account() {
        return WCACoreAPI.getInstance().getAccountProvider();
    }
}
