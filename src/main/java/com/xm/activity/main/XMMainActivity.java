/*
 * Runs a four-tab main screen whose bottom ButtonCheck widgets hold the tab state, and swaps what
 * the content container shows with animated fragment transactions. onCreate binds the views, makes
 * the title bar's right-hand click start SetDevToRouterByQrCodeActivity, hands each tab button's
 * click to switchTab, and then opens tab 0.
 * switchTab is the one place that changes tabs: it clears every button, hides the fragment held in
 * currentFragment, marks the new button and commits. Only tab 0 has content: it creates the
 * device-list fragment on first use and shows the same instance again on later visits.
 */
package com.xm.activity.main;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.device.router.view.SetDevToRouterByQrCodeActivity;
import com.xm.activity.main.devlist.view.XMDeviceListFragment;
import com.xm.ui.widget.ButtonCheck;
import com.xm.ui.widget.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

public class XMMainActivity extends XMBaseActivity {
    /**
     * Each button reports 1 when its tab is selected and 0 otherwise, and switchTab reads and
     * writes these values as the tab state.
     */
    private ButtonCheck devListButton, mediaButton, cloudButton, personalButton;
    private XTitleBar titleBar;

    /**
     * Index 0-3 of the selected tab. It starts at 0 before anything is shown, and
     * beginTabTransaction compares it with the new index to pick the slide direction.
     */
    private int currentTab;
    /**
     * Only ever holds the device-list fragment, which tab 0 creates. It is hidden on every switch,
     * including switches to tabs 1-3, which show nothing in its place.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funsdk_xm_activity_main);
        initViews();
        initTitleBarListener();
        // Must run after initViews, because switchTab reads the button values, and it sets
        // fragmentManager before the first transaction.
        initFragments();
    }

    private void initViews() {
        devListButton = findViewById(R.id.devicelist);
        mediaButton = findViewById(R.id.media);
        cloudButton = findViewById(R.id.cloudserver);
        personalButton = findViewById(R.id.personal);
        titleBar = findViewById(R.id.xb_main_title);
        ButtonCheck[] tabButtons = {devListButton, mediaButton, cloudButton, personalButton};
        for (int i = 0; i < tabButtons.length; i++) {
            final int tab = i;
            // switchTab sets the button values itself, so the click does not flip them again.
            tabButtons[i].setOnButtonClick((button, checked) -> {
                switchTab(tab);
                return false;
            });
        }
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        // After a recreation the restored device list is taken up, not added a second time.
        currentFragment = fragmentManager.findFragmentById(R.id.content);
        // The first switch goes ahead unless devListButton already reports 1. Since currentTab is
        // still 0, 0 < 0 is false, so the left-in/right-out animation is used.
        switchTab(0);
    }

    private void switchTab(int clickTab) {
        // Clicking the tab that is already selected returns here, so no transaction is started and
        // the fragment is not hidden.
        if (clickTab == 0 && devListButton.getBtnValue() == 1) return;
        if (clickTab == 1 && mediaButton.getBtnValue() == 1) return;
        if (clickTab == 2 && cloudButton.getBtnValue() == 1) return;
        if (clickTab == 3 && personalButton.getBtnValue() == 1)
            return;

        // Clearing all four buttons before marking the new one leaves exactly one tab selected for
        // indexes 0-3.
        clearTabStates();
        // The old index is passed before currentTab is overwritten below. For example, 0 to 2
        // slides right-in/left-out, and 3 to 1 slides left-in/right-out.
        FragmentTransaction transaction = beginTabTransaction(currentTab,
                clickTab);
        hideCurrentFragment(transaction);
        currentTab = clickTab;
        switch (clickTab) {
            case 0:
                devListButton.setBtnValue(1);
                if (currentFragment == null) {
                    currentFragment = new XMDeviceListFragment();
                    transaction.add(R.id.content,
                            currentFragment);
                } else {
                    // The fragment was hidden by an earlier switch, so it is shown again rather
                    // than added a second time.
                    transaction.show(currentFragment);
                }
                break;
            // Tabs 1-3 only mark their button, so the content area stays empty because the
            // previous fragment was hidden above.
            case 1:
                mediaButton.setBtnValue(1);
                break;
            case 2:
                cloudButton.setBtnValue(1);
                break;
            case 3:
                personalButton.setBtnValue(1);
                break;
        }

        // The hide, add or show, and the animations all take effect in this single commit.
        transaction.commit();
    }

    private void clearTabStates() {
        devListButton.setBtnValue(0);
        mediaButton.setBtnValue(0);
        cloudButton.setBtnValue(0);
        personalButton.setBtnValue(0);
    }

    private FragmentTransaction beginTabTransaction(int lastTab,
                                                   int currentTab) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (lastTab < currentTab) {
            transaction.setCustomAnimations(R.anim.quick_right_in,
                    R.anim.quick_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.quick_left_in,
                    R.anim.quick_right_out);
        }
        return transaction;
    }

    private void hideCurrentFragment(FragmentTransaction transaction) {
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
    }

    private void initTitleBarListener() {
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                turnToActivity(SetDevToRouterByQrCodeActivity.class);
            }
        });
    }

    @Nullable
    @Override
    public XMBasePresenter getPresenter() {
        return null;
    }
}
