/*
 * Shows the device's capability flags as a scrolling list. On creation it shows a wait dialog and
 * asks its presenter to load the abilities. When the presenter reports success, it hides the
 * dialog and refreshes the adapter. The adapter keeps no data of its own: it reads the row count
 * and each row from the presenter, showing the flag name as title, its true/false value as right
 * text and its group name as tip.
 */
package com.xm.activity.device.devset.ability.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.device.devset.ability.contract.XMDevAbilityContract;
import com.xm.activity.device.devset.ability.data.AbilityInfo;
import com.xm.activity.device.devset.ability.presenter.XMDevAbilityPresenter;
import com.xm.ui.widget.ListSelectItem;
import com.xm.ui.widget.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

public class XMDevAbilityActivity extends XMBaseActivity<XMDevAbilityPresenter>
        implements XMDevAbilityContract.IXMDevAbilityView{
    // TitleBar
    private XTitleBar titleBar;
    // RecyclerView
    private RecyclerView recyclerView;
    private AbilityAdapter adapter;


    private void initViews() {
        titleBar = findViewById(R.id.xb_dev_ability_title);
        titleBar.setLeftClick(this);

        recyclerView = findViewById(R.id.rv_dev_ability);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        showWaitDialog();
        // The load is requested here, before setupAdapter runs in onCreate; the result arrives in
        // onUpdateDevAbilityResult, which uses adapter.
        presenter.updateDevAbility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funsdk_xm_activity_dev_ability);

        initViews();
        setupAdapter();
    }

    @Override
    public void onUpdateDevAbilityResult(boolean success) {
        // The dialog is hidden whatever the outcome; the list is redrawn only on success.
        hideWaitDialog();
        if (success) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public XMDevAbilityPresenter getPresenter() {
        // Each call builds a new presenter wired to this activity as its view.
        return new XMDevAbilityPresenter(this);
    }

    private void setupAdapter() {
        adapter = new AbilityAdapter();
        recyclerView.setAdapter(adapter);
    }

    class AbilityAdapter extends RecyclerView.Adapter<AbilityAdapter.AbilityViewHolder> {

        @Override
        public AbilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item root's layout params are not resolved
            // against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.funsdk_xm_adapter_dev_ability, null);
            return new AbilityViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return presenter.getAbilityCount();
        }

        @Override
        public void onBindViewHolder(AbilityViewHolder holder, int position) {
            // Null for positions past the end of the list, in which case the row keeps whatever it
            // showed before.
            AbilityInfo abilityInfo = presenter.getAbility(position);
            if (null != abilityInfo) {
                holder.listItem.setTitle(abilityInfo.getChildName());
                // Appending an empty string turns the flag into the text "true" or "false".
                holder.listItem.setRightText(abilityInfo.isEnable()+"");
                holder.listItem.setTip(abilityInfo.getParentName());
            }
        }

        class AbilityViewHolder extends RecyclerView.ViewHolder {

            ListSelectItem listItem;

            public AbilityViewHolder(View itemView) {
                super(itemView);
                listItem = itemView.findViewById(R.id.list_dev_ability);
            }
        }
    }
}
