/*
 * The account the app signs in to, which is the cloud account (XMAccountManager).
 */
package com.manager.account;

public class AccountManager {
    public static XMAccountManager getInstance() {
        return XMAccountManager.getInstance();
    }
}
