/*
 * Shows the account's devices in a vertical RecyclerView. While the view is created it fills the
 * adapter with the presenter's id list, shows a loading dialog and starts a state refresh.
 * onUpdateDevStateResult then hides the dialog and redraws the rows. A row click stores the device
 * id on the presenter and opens XMMonitorActivity.
 */
package com.xm.activity.main.devlist.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.activity.base.XMBaseFragment;
import com.xm.activity.device.monitor.view.XMMonitorActivity;
import com.xm.activity.main.devlist.adapter.XMDeviceListAdapter;
import com.xm.activity.main.devlist.contract.XMDeviceListContract;
import com.xm.activity.main.devlist.presenter.XMDeviceListPresenter;

import demo.xm.com.libxmfunsdk.R;

import java.util.List;

public class XMDeviceListFragment extends XMBaseFragment<XMDeviceListPresenter> implements XMDeviceListContract.IXMDeviceListView {
    private RecyclerView deviceList;
    private XMDeviceListAdapter adapter;

    private void initAdapter() {
        adapter = new XMDeviceListAdapter(this);
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceList.setAdapter(adapter);

        // The ids are listed at once, and their states fill in after the refresh, because each row
        // reads DevDataCenter when it is bound.
        List<String> ids = presenter.getDevList();
        adapter.setData(ids);
        // The dialog stays up until onUpdateDevStateResult hides it.
        showLoadingDlg();
        presenter.updateDevState();
    }

    private void initViews() {
        deviceList = rootLayout.findViewById(R.id.rv_dev_list);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootLayout must be set before initViews, which looks up the list inside it.
        rootLayout = inflater.inflate(R.layout.funsdk_xm_fragment_dev_list,null);
        initViews();
        initAdapter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDevItemClick(View v, String devId, int position) {
        // The chosen id is stored on the presenter before the monitor screen is started.
        presenter.setDevId(devId);
        turnToActivity(XMMonitorActivity.class);
    }

    @Override
    public void onUpdateDevStateResult() {
        hideLoadingDlg();
        // Every row is rebound so it reads the updated state, and the id list itself is unchanged.
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public XMDeviceListPresenter getPresenter() {
        // Each call builds a new presenter bound to this fragment.
        return new XMDeviceListPresenter(this);
    }
}
