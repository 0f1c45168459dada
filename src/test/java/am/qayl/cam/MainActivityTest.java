package am.qayl.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.OnvifCamera;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass public static void loopback() { System.setProperty("qayl.discovery", "127.0.0.1"); }

    static View view(MainActivity activity, String label) { return Launch.find(activity.getWindow().getDecorView(), label); }
    static void type(MainActivity activity, String hint, String text) { ((TextView) view(activity, hint)).setText(text); }
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
    static boolean shows(MainActivity activity, String label) { return view(activity, label) != null; }

    @Test public void findsTheCameraListsItsProfilesAndPlaysOne() throws Exception {
        try (OnvifCamera camera = new OnvifCamera("admin", "secret", Map.of("main", "Main"))) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            type(activity, "Օգտանուն", "admin"); type(activity, "Գաղտնաբառ", "secret");
            view(activity, "Որոնել ցանցում").performClick();
            await(() -> shows(activity, camera.deviceService()));
            view(activity, camera.deviceService()).performClick();
            await(() -> shows(activity, "Main"));
            view(activity, "Main").performClick();
            await(() -> shows(activity, "Ուղիղ"));
            assertTrue(shows(activity, "Ուղիղ"));
        }
    }

    @Test public void failuresShowInTheStatusLine() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(activity, "Միանալ").performClick();
        assertTrue(shows(activity, "Հասցեն դատարկ է։"));
        view(activity, "Որոնել ցանցում").performClick();
        await(() -> shows(activity, "Տեսախցիկ չգտնվեց։"));
        assertTrue(shows(activity, "Տեսախցիկ չգտնվեց։"));
        try (OnvifCamera camera = new OnvifCamera("admin", "secret", Map.of("main", "Main"))) {
            type(activity, "Սարքի հասցե", camera.deviceService()); type(activity, "Օգտանուն", "admin"); type(activity, "Գաղտնաբառ", "wrong");
            view(activity, "Միանալ").performClick();
            await(() -> shows(activity, "Սխալ՝ ONVIF HTTP 400"));
            assertTrue(shows(activity, "Սխալ՝ ONVIF HTTP 400"));
        }
    }

    @Test public void screenshotSwitchSetsFlagSecureAndReportNamesTheSection() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(activity, "Կարգավորումներ").performClick();
        Switch screenshots = (Switch) view(activity, "Թույլատրել սքրինշոթները");
        screenshots.performClick();
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        screenshots.performClick();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        view(activity, "Հաղորդել սխալի մասին").performClick();
        Intent report = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(report);
        assertEquals("ONVIF", report.getStringExtra(ScreenshotReport.SECTION));
    }
}
