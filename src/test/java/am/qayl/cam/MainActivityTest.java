package am.qayl.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.OnvifCamera;
import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int PORTAL_PORT = 18443;
    /**
     * Set before any activity is built so the app reads these addresses. The port in the URL must
     * equal PORTAL_PORT.
     */
    @BeforeClass public static void loopback() { System.setProperty("qayl.discovery", "127.0.0.1"); System.setProperty("qayl.portal", "https://127.0.0.1:" + PORTAL_PORT + "/cam"); }

    /**
     * Returns the first visible match, searched depth first, or null. Clickability is not checked.
     */
    static View view(MainActivity activity, String label) { return Launch.find(activity.getWindow().getDecorView(), label); }
    /**
     * Looks the field up by its hint. It throws ClassCastException if the match is not a TextView.
     */
    static void type(MainActivity activity, String hint, String text) { ((TextView) view(activity, hint)).setText(text); }
    /** Waits for label while the window system gives new surfaces (and the scanner's camera sees qr). */
    static void await(MainActivity activity, String label, String qr) throws Exception {
        // Each round idles the main looper for 20 ms, creates surfaces and sleeps 20 ms. After 10
        // s it returns silently, so callers assert the label afterwards.
        for (long end = System.currentTimeMillis() + 10_000; !shows(activity, label) && System.currentTimeMillis() < end; Thread.sleep(20)) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Launch.surfaces(activity.getWindow().getDecorView(), qr); }
    }
    static void signIn(MainActivity activity) throws Exception {
        type(activity, "Օգտանուն", Portal.USER); type(activity, "Գաղտնաբառ", Portal.PASSWORD);
        view(activity, "Մուտք պորտալ").performClick();
        await(activity, "Front door", null);
    }
    static boolean shows(MainActivity activity, String label) { return view(activity, label) != null; }

    @Test public void findsTheCameraListsItsProfilesAndPlaysOne() throws Exception {
        try (OnvifCamera camera = new OnvifCamera("admin", "secret", Map.of("main", "Main"))) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            type(activity, "Օգտանուն", "admin"); type(activity, "Գաղտնաբառ", "secret");
            view(activity, "Որոնել ցանցում").performClick();
            // The discovered camera is listed under its device-service address, which is then
            // clicked to load its profiles.
            await(activity, camera.deviceService(), null);
            view(activity, camera.deviceService()).performClick();
            await(activity, "Main", null);
            view(activity, "Main").performClick();
            await(activity, "Ուղիղ", null);
            assertTrue(shows(activity, "Ուղիղ"));
        }
    }

    @Test public void failuresShowInTheStatusLine() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(activity, "Միանալ").performClick();
        // Asserted with no wait, so the empty-address check must set the status during the click
        // itself.
        assertTrue(shows(activity, "Հասցեն դատարկ է։"));
        view(activity, "Որոնել ցանցում").performClick();
        await(activity, "Տեսախցիկ չգտնվեց։", null);
        assertTrue(shows(activity, "Տեսախցիկ չգտնվեց։"));
        try (OnvifCamera camera = new OnvifCamera("admin", "secret", Map.of("main", "Main"))) {
            type(activity, "Սարքի հասցե", camera.deviceService()); type(activity, "Օգտանուն", "admin"); type(activity, "Գաղտնաբառ", "wrong");
            view(activity, "Միանալ").performClick();
            await(activity, "Սխալ՝ ONVIF HTTP 400", null);
            assertTrue(shows(activity, "Սխալ՝ ONVIF HTTP 400"));
        }
    }

    @Test public void screenshotSwitchSetsFlagSecureAndReportNamesTheSection() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(activity, "Կարգավորումներ").performClick();
        Switch screenshots = (Switch) view(activity, "Թույլատրել սքրինշոթները");
        screenshots.performClick();
        // The first click sets FLAG_SECURE in the window flags, and the second click clears it.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        screenshots.performClick();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        view(activity, "Հաղորդել սխալի մասին").performClick();
        Intent report = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(report);
        // The report names the section it was started from.
        assertEquals("ONVIF", report.getStringExtra(ScreenshotReport.SECTION));
    }

    @Test public void signInListsTheCloudDevicesAndPlaysThemOnEachChannel() throws Exception {
        try (Portal portal = new Portal(PORTAL_PORT, AdminApi.VERSION)) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            signIn(activity);
            assertTrue(shows(activity, "Ընտրեք սարքը։"));
            view(activity, "Front door").performClick();
            await(activity, "Ուղիղ", null);
            view(activity, "Ալիք 2").performClick();
            // Checked before waiting: switching channel shows the connecting status at once.
            assertTrue(shows(activity, "Միացում…"));
            await(activity, "Ուղիղ", null);
            assertTrue(shows(activity, "Ուղիղ"));
            // A fresh activity signs in without typing, so the credentials must outlast the first
            // activity.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            view(again, "Մուտք պորտալ").performClick();
            await(again, "Garage", null);
            assertTrue(shows(again, "Garage"));
        }
    }

    @Test public void portalAndDeviceFailuresShowInTheStatusLine() throws Exception {
        try (Portal portal = new Portal(PORTAL_PORT, AdminApi.VERSION)) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            view(activity, "Մուտք պորտալ").performClick();
            assertTrue(shows(activity, "Օգտանունը կամ գաղտնաբառը դատարկ է։"));
            view(activity, "Դիտել ամպից").performClick();
            assertTrue(shows(activity, "Նախ մուտք գործեք պորտալ։"));
            type(activity, "Օգտանուն", Portal.USER); type(activity, "Գաղտնաբառ", "wrong");
            view(activity, "Մուտք պորտալ").performClick();
            await(activity, "Սխալ՝ HTTP 401", null);
            assertTrue(shows(activity, "Սխալ՝ HTTP 401"));
            signIn(activity);
            // A signed-in session with a wrong device password makes the device login fail with
            // code -11301.
            type(activity, "Ամպային ID", "a1b2c3d4e5f60718"); type(activity, "Օգտանուն", "admin"); type(activity, "Գաղտնաբառ", "wrong");
            view(activity, "Դիտել ամպից").performClick();
            await(activity, "Սարքի մուտքի սխալ (-11301)։", null);
            assertTrue(shows(activity, "Սարքի մուտքի սխալ (-11301)։"));
        }
    }

    @Test public void aNewerVersionOnThePortalIsNoticed() throws Exception {
        // The portal offers 0.32 instead of AdminApi.VERSION, and sign-in reports that version as
        // new.
        try (Portal portal = new Portal(PORTAL_PORT, "0.32")) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            signIn(activity);
            assertTrue(shows(activity, "Կա նոր տարբերակ՝ 0.32"));
        }
    }

    @Test public void aScannedQrCodeFillsTheCloudIdOnceTheCameraIsAllowed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(activity, "Սկանավորել QR").performClick();
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 stands for the scanner's camera request, answered here with a denial.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shows(activity, "Տեսախցիկի թույլտվություն չկա։"));
        Launch.backCamera();
        view(activity, "Սկանավորել QR").performClick();
        // Passing the code text to await makes Launch.surfaces show the scanner's camera a QR
        // frame of it, once the camera exists.
        await(activity, "Ամպային ID՝ a1b2c3d4e5f60729", "a1b2c3d4e5f60729");
        assertEquals("a1b2c3d4e5f60729", ((TextView) view(activity, "Ամպային ID")).getText().toString());
    }
}
