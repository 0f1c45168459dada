/*
 * Forwards account logins to the shared XMAccountManager and reports the outcome back to the login
 * view. The base presenter gets its manager through getManager, and the callback in loginByAccount
 * turns the manager's success or failure into view.onLoginResult.
 */
package com.xm.activity.account.login.presenter;

import android.os.Message;

import com.lib.MsgContent;
import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;
import com.xm.activity.account.login.contract.XMLoginContract;
import com.xm.activity.base.XMBasePresenter;

public class XMLoginPresenter extends XMBasePresenter<XMAccountManager> implements XMLoginContract.ILoginPresenter {
    private XMLoginContract.ILoginView view;

    public XMLoginPresenter(XMLoginContract.ILoginView view) {
        this.view = view;
    }

    @Override
    public void loginByAccount(String username, String pwd) {
        // The result arrives through the listener: success reports error id 0, failure passes the
        // manager's error id through, and raw FunSDK messages are not passed on to the view.
        manager.login(username, pwd, 6, new BaseAccountManager.OnAccountManagerListener() {
            @Override
            public void onSuccess(int requestType) {
                view.onLoginResult(true, 0);
            }

            @Override
            public void onFailed(int requestType, int errorId) {
                view.onLoginResult(false, errorId);
            }

            @Override
            public void onFunSDKResult(Message msg, MsgContent msgContent) {

            }
        });
    }

    @Override
    protected XMAccountManager getManager() {
        return XMAccountManager.getInstance();
    }
}
