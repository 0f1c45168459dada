/*
 * Presenter for the device list, backed by the XMAccountManager singleton that getManager returns.
 * It reads the account's device ids and asks the manager to refresh every device's state from the
 * server, calling the view back once the update completes.
 */
package com.xm.activity.main.devlist.presenter;

import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.main.devlist.contract.XMDeviceListContract;

import java.util.List;

public class XMDeviceListPresenter extends XMBasePresenter<XMAccountManager> implements XMDeviceListContract.IXMDeviceListPresenter {
    private XMDeviceListContract.IXMDeviceListView view;

    public XMDeviceListPresenter(XMDeviceListContract.IXMDeviceListView view) {
        this.view = view;
    }

    @Override
    protected XMAccountManager getManager() {
        return XMAccountManager.getInstance();
    }

    @Override
    public List<String> getDevList() {
        return manager.getDevList();
    }

    @Override
    public void updateDevState() {
        manager.updateAllDevStateFromServer(manager.getDevList(), new BaseAccountManager.OnDevStateListener() {
            @Override
            public void onUpdateCompleted() {
                view.onUpdateDevStateResult();
            }

            @Override
            public void onUpdateDevState(String devId) {

            }
        });
    }
}
