/*
 * Tests the login screen, the main screen's tabs and the device list under Robolectric. login
 * fills and submits the form and idles the main looper so the result is handled. deviceList opens
 * the main screen and runs a second of looper time before returning its RecyclerView. Checks read
 * started activities through shadowOf, toasts through ShadowToast, and rows as text joined depth
 * first by texts.
 */
package com.xm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.xm.activity.account.login.view.XMLoginActivity;
import com.xm.activity.main.XMMainActivity;
import com.xm.activity.main.devlist.view.XMDeviceListFragment;
import com.xm.ui.widget.ButtonCheck;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XMPwdEditText;

import demo.xm.com.libxmfunsdk.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XMScreensTest {
    /**
     * Returns the login activity so the caller can ask its shadow which activity, if any, it
     * started.
     */
    private static Activity login(String name, String password) {
        Activity activity = Robolectric.buildActivity(XMLoginActivity.class).setup().get();
        ((XMEditText) activity.findViewById(R.id.et_account_username)).setEditText(name);
        ((XMPwdEditText) activity.findViewById(R.id.et_account_pwd)).setEditText(password);
        activity.findViewById(R.id.login_page_btn_login).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView deviceList() {
        Activity main = Robolectric.buildActivity(XMMainActivity.class).setup().get();
        // One second of looper time lets messages delayed up to a second run before the list is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.findViewById(R.id.rv_dev_list);
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }

    @Test public void goodLoginOpensMainScreen() {
        Intent next = shadowOf(login("demo", "demo1234")).getNextStartedActivity();
        assertEquals(XMMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test public void wrongPasswordShowsFailureWithErrorId() {
        // A refused login starts nothing and shows a toast with the error id appended to "Login
        // failed:".
        assertEquals(null, shadowOf(login("demo", "wrong")).getNextStartedActivity());
        assertEquals("Login failed:" + FunSDK.EE_PASSWORD_NOT_VALID, ShadowToast.getTextOfLatestToast());
    }

    @Test public void mainScreenOpensDeviceTabAndRouterSetup() {
        XMMainActivity main = Robolectric.buildActivity(XMMainActivity.class).setup().get();
        // getBtnValue is 1 for the selected tab and 0 otherwise; the device tab starts selected
        // and its fragment fills R.id.content.
        assertEquals(1, ((ButtonCheck) main.findViewById(R.id.devicelist)).getBtnValue());
        assertEquals(0, ((ButtonCheck) main.findViewById(R.id.personal)).getBtnValue());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof XMDeviceListFragment);
        ((ViewGroup) main.findViewById(R.id.xb_main_title)).getChildAt(1).performClick();
        assertEquals("com.xm.activity.device.router.view.SetDevToRouterByQrCodeActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void recreatedMainScreenKeepsOneDeviceList() {
        // recreate destroys the activity and builds it again; R.id.content must still hold exactly
        // one child afterwards.
        ActivityController<XMMainActivity> controller = Robolectric.buildActivity(XMMainActivity.class).setup().recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.content)).getChildCount());
    }

    @Test public void tabClicksSwitchTabsAndSelectedTabStays() {
        XMMainActivity main = Robolectric.buildActivity(XMMainActivity.class).setup().get();
        ButtonCheck devices = main.findViewById(R.id.devicelist), me = main.findViewById(R.id.personal);
        // A second click on the already selected tab must leave it selected.
        me.performClick();
        me.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, me.getBtnValue());
        assertEquals(0, devices.getBtnValue());
        // The device list fragment stays in R.id.content but is hidden while the personal tab is
        // selected.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content).isHidden());
        devices.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, me.getBtnValue());
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.content).isHidden());
    }

    @Test public void deviceListShowsStatesAndOpensMonitorForDevice() {
        login("demo", "demo1234");
        RecyclerView list = deviceList();
        // Each row shows the name, the id and a status label with its value, 1 for Front door and
        // 0 for Garage.
        assertEquals("Front door a1b2c3d4e5f60718 在线状态:1 Garage a1b2c3d4e5f60729 在线状态:0 ", texts(list));
        // The latest dialog must be closed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).findViewById(R.id.lsi_dev_info).performClick();
        ShadowLooper.idleMainLooper();
        list.getChildAt(1).findViewById(R.id.lsi_dev_info).performClick();
        // list.getContext() is the activity holding the list, whose shadow records the started
        // intents.
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals("com.xm.activity.device.monitor.view.XMMonitorActivity", next.getComponent().getClassName());
        assertEquals("a1b2c3d4e5f60729", next.getStringExtra("devId"));
    }

    @Test public void accountWithoutDevicesEndsTheWaitAtOnce() {
        login("empty", "empty1234");
        // An account without devices gives no rows, and the latest dialog is already closed when
        // deviceList returns.
        assertEquals(0, deviceList().getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
