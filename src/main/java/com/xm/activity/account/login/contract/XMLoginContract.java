/*
 * Login contract: the presenter logs in by account and password; the view gets the result and
 * error id.
 */
package com.xm.activity.account.login.contract;

public interface XMLoginContract {
    interface ILoginView {
        void onLoginResult(boolean isSuccess, int errorId);
    }

    interface ILoginPresenter {
        void loginByAccount(String username, String pwd);
    }
}
