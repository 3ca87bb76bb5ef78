// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api;

import com.ibm.wca.core.api.details.BackendModelDetails;
import com.ibm.wca.core.api.providers.IAccountProvider;
import com.ibm.wca.core.api.providers.IChatProvider;
import com.ibm.wca.core.api.providers.IConsoleWriterProvider;
import com.ibm.wca.core.standin.AccountStandIn;
import com.ibm.wca.core.standin.ChatStandIn;
import com.ibm.wca.core.standin.ConsoleStandIn;

/**
 * Entry point to the host: chat, console, model details and the signed-in account.
 */
public class WCACoreAPI {
    private static final WCACoreAPI INSTANCE = new WCACoreAPI();

    private final IChatProvider chatProvider = new ChatStandIn();
    private final IConsoleWriterProvider consoleWriterProvider = new ConsoleStandIn();
    private final BackendModelDetails backendModelDetails = new BackendModelDetails();
    private IAccountProvider accountProvider = new AccountStandIn();

    public static WCACoreAPI getInstance() {
        return INSTANCE;
    }

    public IChatProvider getChatProvider() {
        return chatProvider;
    }

    public IConsoleWriterProvider getConsoleWriterProvider() {
        return consoleWriterProvider;
    }

    public BackendModelDetails getBackendModelDetails() {
        return backendModelDetails;
    }

    public IAccountProvider getAccountProvider() {
        return accountProvider;
    }

    /** Replaces the account source (the host signs users in; tests hand in their own account). */
    public void setAccountProvider(IAccountProvider accountProvider) {
        this.accountProvider = accountProvider;
    }
}
