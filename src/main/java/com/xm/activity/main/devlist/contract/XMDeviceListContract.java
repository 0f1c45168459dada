/*
 * Device list contract: the presenter gives device ids and refreshes their states; the view gets
 * clicks and the refresh's end.
 */
package com.xm.activity.main.devlist.contract;

import android.view.View;

import java.util.List;

public interface XMDeviceListContract {
    interface IXMDeviceListView {
        void onDevItemClick(View v, String devId, int position);

        void onUpdateDevStateResult();
    }

    interface IXMDeviceListPresenter {
        List<String> getDevList();

        void updateDevState();
    }
}
