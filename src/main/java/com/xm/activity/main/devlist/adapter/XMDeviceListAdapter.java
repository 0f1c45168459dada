/*
 * Binds a list of device ids to rows that show each device's name, id and state, reading them from
 * DevDataCenter each time a row is bound. Row clicks go back to the view through the contract
 * callback. setData replaces the whole list and redraws every row.
 */
package com.xm.activity.main.devlist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.xm.activity.main.devlist.contract.XMDeviceListContract;
import com.xm.ui.widget.ListSelectItem;

import demo.xm.com.libxmfunsdk.R;

import java.util.List;

public class XMDeviceListAdapter extends RecyclerView.Adapter<XMDeviceListAdapter.DevItemHolder> {
    /**
     * Null until setData is called, and getItemCount treats null as zero rows.
     */
    private List<String> devIds;

    private XMDeviceListContract.IXMDeviceListView listener;

    public XMDeviceListAdapter(XMDeviceListContract.IXMDeviceListView listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devIds == null?0:devIds.size();
    }

    /**
     * Keeps the caller's list reference, not a copy, so changes to that list appear only after a
     * later notify call.
     */
    public void setData(List<String> devIds){
        this.devIds = devIds;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DevItemHolder viewHolder, int position) {
        String devId = devIds.get(position);
        // Details are looked up on each bind, so notifyDataSetChanged after a state refresh shows
        // fresh values without new ids.
        XMDevInfo devInfo = DevDataCenter.getInstance().getDevInfo(devId);
        // When no info is found the row shows only the id, so a recycled holder keeps nothing
        // from its earlier device.
        if (devInfo!=null){
            viewHolder.selectItem.setTitle(devInfo.getDevName());
            viewHolder.selectItem.setTip(devInfo.getDevId());
            viewHolder.selectItem.setRightText("在线状态:"+devInfo.getDevState());
        } else {
            viewHolder.selectItem.setTitle("");
            viewHolder.selectItem.setTip(devId);
            viewHolder.selectItem.setRightText("");
        }
    }

    @NonNull
    @Override
    public DevItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemRoot = inflater.inflate(R.layout.funsdk_xm_adapter_dev_list,viewGroup,false);

        return new DevItemHolder(itemRoot);
    }

    class DevItemHolder extends RecyclerView.ViewHolder{
        ListSelectItem selectItem;
        public DevItemHolder(@NonNull View itemView) {
            super(itemView);
            selectItem = itemView.findViewById(R.id.lsi_dev_info);
            selectItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than bind time, so the id matches
                    // the row's current place, and the same position is passed to the listener.
                    // Between a redraw and the next layout there is no position, and the tap is
                    // dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String devId = devIds.get(getAdapterPosition());
                    listener.onDevItemClick(view,devId,getAdapterPosition());
                }
            });
        }
    }


}
