/*
 * Drives the monitor and device abilities screens under Robolectric, with the demo account signed
 * in before each test. open starts a screen with a devId extra and gives it a second of looper
 * time. texts reads views back as text, and find and click locate views by a predicate or by their
 * exact text. Several tests reach inside the screens: the monitor's presenter by reflection, the
 * stored device password through DevDataCenter, and dialogs through ShadowAlertDialog.
 */
package com.xm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.xm.activity.account.login.view.XMLoginActivity;
import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.device.devset.ability.view.XMDevAbilityActivity;
import com.xm.activity.device.monitor.presenter.XMMonitorPresenter;
import com.xm.activity.device.monitor.view.XMMonitorActivity;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XMPwdEditText;
import com.xm.ui.widget.dialog.LoadingDialog;

import demo.xm.com.libxmfunsdk.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The monitor and abilities screens of the stand-in's devices, after logging in as demo. */
@RunWith(RobolectricTestRunner.class)
public class XMDeviceScreensTest {
    /**
     * The abilities tests below show these two devices report different sets of abilities.
     */
    private static final String FRONT_DOOR = "a1b2c3d4e5f60718", GARAGE = "a1b2c3d4e5f60729";

    /**
     * Fills the login form and presses its button, then idles the main looper so the login
     * finishes before a test opens a device screen.
     */
    @Before public void login() {
        Activity activity = Robolectric.buildActivity(XMLoginActivity.class).setup().get();
        ((XMEditText) activity.findViewById(R.id.et_account_username)).setEditText("demo");
        ((XMPwdEditText) activity.findViewById(R.id.et_account_pwd)).setEditText("demo1234");
        activity.findViewById(R.id.login_page_btn_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, String devId) {
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent().putExtra("devId", devId)).setup();
        // idleMainLooper(1, SECONDS) also advances the clock a second, so messages posted with
        // delays up to one second run before the test reads the screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    private static String texts(View view) {
        // Each TextView contributes its text plus one space, and other views that are not
        // ViewGroups contribute nothing. Text is gathered depth first in child order, so an empty
        // TextView adds a lone space.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }

    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static View find(View view, Predicate<View> test) {
        // Children are searched before the view itself, so the first matching branch returns its
        // deepest match; null means nothing matched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return test.test(view) ? view : null;
    }

    private static void click(Activity activity, String text) {
        // The text must match exactly; if no TextView has it, find returns null and performClick
        // throws NullPointerException.
        find(activity.getWindow().getDecorView(), view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Stores a wrong password for the device, opens the screen, and answers the password prompt with the right one. */
    private static <T extends Activity> T openWithWrongPassword(Class<T> type, String devId, String password) {
        // The stored SDBDeviceInfo is changed before the screen opens, so the screen starts from
        // that password.
        DevDataCenter.getInstance().getDevInfo(devId).getSdbDevInfo().loginPsw = "wrong";
        T activity = open(type, devId).get();
        // The prompt is the latest AlertDialog and must already be showing once open's second of
        // looper time has passed.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        ((EditText) find(prompt.getWindow().getDecorView(), view -> view instanceof EditText)).setText(password);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test public void monitorPlaysTheDevice() {
        Activity monitor = open(XMMonitorActivity.class, FRONT_DOOR).get();
        // The screen text is also the failure message. It must begin with "<", the device id, an
        // empty TextView's extra space and the Playing state.
        assertTrue(screen(monitor), screen(monitor).startsWith("< " + FRONT_DOOR + "  Playing "));
    }

    @Test public void captureSavesAPictureAndShowsIt() {
        Activity monitor = open(XMMonitorActivity.class, FRONT_DOOR).get();
        // Capture must leave exactly one non-empty file, named with the device id and an
        // underscore, in the app's external files directory. The latest dialog must hold an
        // XMVrImageView.
        click(monitor, "Capture");
        File[] files = monitor.getExternalFilesDir(null).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith(FRONT_DOOR + "_") && files[0].length() > 0);
        assertTrue(find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), view -> view instanceof XMVrImageView) != null);
    }

    @Test public void monitorPausesPlaysAgainAndStops() throws Exception {
        ActivityController<XMMonitorActivity> controller = open(XMMonitorActivity.class, FRONT_DOOR);
        // The presenter is the field declared in XMBaseActivity, made accessible and read by
        // reflection.
        Field field = XMBaseActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        XMMonitorPresenter presenter = (XMMonitorPresenter) field.get(controller.get());
        presenter.pauseMonitor();
        ShadowLooper.idleMainLooper();
        assertTrue(screen(controller.get()).contains(" Paused "));
        presenter.startMonitor();
        ShadowLooper.idleMainLooper();
        assertTrue(screen(controller.get()).contains(" Playing "));
        // Pausing the activity shows Stopped at once, without idling the looper.
        controller.pause();
        assertTrue(screen(controller.get()).contains(" Stopped "));
        // A resume followed at once by a pause, checked only after a second of looper time, must
        // still end in Stopped.
        controller.resume().pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen(controller.get()).contains(" Stopped "));
    }

    /**
     * The h1000dp qualifier gives a 1000 dp tall screen for this test's layout.
     */
    @Config(qualifiers = "h1000dp")
    @Test public void zoomFollowsTheUserAndTheLensOfANewStream() {
        XMMonitorActivity monitor = open(XMMonitorActivity.class, FRONT_DOOR).get();
        View decor = monitor.getWindow().getDecorView();
        // A scale result of 1.0 must leave every view at scale x 1, which find confirms by
        // returning null for getScaleX() != 1.
        monitor.onVideoScaleResult(1.0f);
        ShadowLooper.idleMainLooper();
        assertNull(find(decor, view -> view.getScaleX() != 1));
        SeekBar zoom = monitor.findViewById(R.id.bottom_seekbar);
        // x is the middle of the track between its paddings; a touch down and up there must set
        // the progress to 5.
        float x = zoom.getPaddingLeft() + (zoom.getWidth() - zoom.getPaddingLeft() - zoom.getPaddingRight()) / 2f;
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, zoom.getHeight() / 2f, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, zoom.getHeight() / 2f, 0));
        assertEquals(5, zoom.getProgress());
        // After choosing another stream and a second of looper time, one view must be scaled by
        // 1.4, within 0.01.
        click(monitor, "Stream");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1.4f, find(decor, view -> view.getScaleX() != 1).getScaleX(), 0.01f);
    }

    @Test public void wrongStoredPasswordAsksForItAndTheRightOnePlays() {
        // The prompt is answered with cam5678; the monitor then plays, and the stored info holds
        // the entered password in place of "wrong".
        Activity monitor = openWithWrongPassword(XMMonitorActivity.class, GARAGE, "cam5678");
        assertTrue(screen(monitor).contains(" Playing "));
        assertEquals("cam5678", DevDataCenter.getInstance().getDevInfo(GARAGE).getSdbDevInfo().loginPsw);
    }

    @Test public void settingsOpenAbilitiesOfTheSameDevice() {
        Activity monitor = open(XMMonitorActivity.class, GARAGE).get();
        // Settings must start XMDevAbilityActivity with the same devId extra.
        click(monitor, "Settings");
        Intent next = shadowOf(monitor).getNextStartedActivity();
        assertEquals(XMDevAbilityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GARAGE, next.getStringExtra("devId"));
    }

    @Config(qualifiers = "h1000dp")
    @Test public void abilitiesListEachAbilitySortedWithItsState() {
        Activity abilities = open(XMDevAbilityActivity.class, FRONT_DOOR).get();
        assertEquals("cloud Net true doubleStream Encode true h265 Encode true humanDetect Alarm true "
                + "motionDetect Alarm true videoBlind Alarm false wifi Net true ", texts(abilities.findViewById(R.id.rv_dev_ability)));
    }

    @Config(qualifiers = "h1000dp")
    @Test public void anotherDeviceShowsItsOwnAbilities() {
        // GARAGE lists five abilities, without cloud and wifi, and with h265 and humanDetect
        // false.
        Activity abilities = open(XMDevAbilityActivity.class, GARAGE).get();
        assertEquals("doubleStream Encode true h265 Encode false humanDetect Alarm false motionDetect Alarm true "
                + "videoBlind Alarm true ", texts(abilities.findViewById(R.id.rv_dev_ability)));
    }

    @Test public void abilitiesAskForAWrongPasswordAndRequestAgain() {
        // Once the prompt is answered, the list fills, beginning with doubleStream.
        Activity abilities = openWithWrongPassword(XMDevAbilityActivity.class, GARAGE, "cam5678");
        assertTrue(texts(abilities.findViewById(R.id.rv_dev_ability)).startsWith("doubleStream Encode true "));
    }

    @Test public void abilitiesShowOtherErrorsWithTheirId() {
        // A device added only locally, under an id the test opens directly.
        DevDataCenter.getInstance().addDev(new XMDevInfo(new SDBDeviceInfo("0000000000000000", "Unknown", "admin", "x")));
        Activity abilities = open(XMDevAbilityActivity.class, "0000000000000000").get();
        // After the failure the loading dialog must be closed, and the alert must show the error
        // id FunSDK.EE_NOT_FOUND after "Operation failed:".
        assertFalse(LoadingDialog.getInstance(abilities).isShowing());
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Operation failed:" + FunSDK.EE_NOT_FOUND + " "));
    }
}
