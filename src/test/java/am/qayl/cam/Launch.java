package am.qayl.cam;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.hardware.Camera;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The README's start command, not a test: opens the activity named by -Dactivity (default am.qayl.cam.MainActivity)
 * with the string extras of -Dextras (key=value,...), prints the texts its screen shows and saves it as
 * target/screen.png. -Dsteps runs steps first, separated by ';': "label" clicks the view with that text or description (a
 * label ending in * takes it as a prefix; a clickable one first),
 * "label=value" types into the field with that hint; after each the screen runs -Dwait ms (default 4000), and a
 * started activity is opened, becomes the screen and runs as long. -Dstubs starts the stand-ins of stubs/ first (an ONVIF camera with
 * user admin, password admin and the profiles main and sub, and the portal on the port of -Dqayl.portal offering the
 * version -Dportal.version, default 0.31). -Dqr grants the camera, and the QR scanner's camera sees a code of that text.
 * -Dwifi puts the phone on a WPA2 router of that name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test public void start() throws Exception {
        if (Boolean.getBoolean("stubs")) new standin.OnvifCamera("admin", "admin", new java.util.TreeMap<>(java.util.Map.of("main", "Main", "sub", "Sub")));
        if (Boolean.getBoolean("stubs") && System.getProperty("qayl.portal") != null) new standin.Portal(URI.create(System.getProperty("qayl.portal")).getPort(), System.getProperty("portal.version", "0.31"));
        if (System.getProperty("qr") != null) backCamera();
        if (System.getProperty("wifi") != null) onWifi(System.getProperty("wifi"), "02:1a:2b:3c:4d:5e");
        Intent intent = new Intent();
        for (String pair : System.getProperty("extras", "").split(",")) if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        Class<? extends Activity> type = Class.forName(System.getProperty("activity", "am.qayl.cam.MainActivity")).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            int at = step.indexOf('=');
            String label = at < 0 ? step : step.substring(0, at);
            View view = find(activity.getWindow().getDecorView(), label, at < 0);
            if (view == null) view = find(activity.getWindow().getDecorView(), label);
            if (view == null) throw new AssertionError("no view: " + step);
            if (at < 0) view.performClick(); else ((TextView) view).setText(step.substring(at + 1));
            settle(activity);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) settle(activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("screen saved: target/screen.png");
    }

    static View find(View view, String label) { return find(view, label, false); }

    /** With clickable, only a view that takes clicks matches: a tab before a title of the same text. */
    static View find(View view, String label, boolean clickable) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if ((!clickable || view.isClickable()) && (matches(label, String.valueOf(view.getContentDescription())) || view instanceof TextView && (matches(label, ((TextView) view).getText().toString()) || matches(label, String.valueOf(((TextView) view).getHint()))))) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { View found = find(((ViewGroup) view).getChildAt(i), label, clickable); if (found != null) return found; }
        return null;
    }

    /** Runs the screen for -Dwait ms. */
    static void settle(Activity activity) throws Exception {
        for (long end = System.currentTimeMillis() + Long.getLong("wait", 4000); System.currentTimeMillis() < end; Thread.sleep(50)) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); surfaces(activity.getWindow().getDecorView(), System.getProperty("qr")); }
    }

    /** The phone on a WPA2 router named ssid, with IP 192.168.1.5 and the given MAC. */
    public static void onWifi(String ssid, String mac) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID(ssid);
        Shadows.shadowOf(info).setMacAddress(mac);
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0501a8c0;
        Shadows.shadowOf(wifi).setDhcpInfo(dhcp);
        Shadows.shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance(ssid, "0a:0b:0c:0d:0e:0f", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
    }

    /** Gives the app the camera permission and one back-facing camera. */
    static void backCamera() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo(); info.facing = Camera.CameraInfo.CAMERA_FACING_BACK; ShadowCamera.addCameraInfo(0, info);
    }

    private static final Set<View> CREATED = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Does the window system's part, once for each view: a SurfaceView gets a valid surface, and the QR scanner's
     * TextureView gets its texture; its camera then sees a QR code of qr (if not null) as an NV21 preview frame.
     */
    static void surfaces(View view, String qr) throws Exception {
        if (view instanceof SurfaceView && CREATED.add(view)) {
            SurfaceHolder fake = ((SurfaceView) view).getHolder(); Surface surface = ImageReader.newInstance(64, 64, PixelFormat.RGBA_8888, 2).getSurface();
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
            for (SurfaceHolder.Callback callback : new ArrayList<>(Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) callback.surfaceCreated(holder);
        }
        if (view instanceof QrScanner && CREATED.add(view)) {
            ((QrScanner) view).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
            Field field = QrScanner.class.getDeclaredField("camera"); field.setAccessible(true); Camera camera = (Camera) field.get(view);
            if (camera == null || qr == null) return;
            Camera.Size size = camera.getParameters().getPreviewSize();
            BitMatrix code = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, size.height, size.height);
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            for (int y = 0; y < size.height; y++) for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
            Shadows.shadowOf(camera).invokePreviewCallback(frame);
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) surfaces(((ViewGroup) view).getChildAt(i), qr);
    }

    /** A label ending in * matches any text that starts with the rest. */
    static boolean matches(String label, String text) { return label.endsWith("*") ? text.startsWith(label.substring(0, label.length() - 1)) : label.equals(text); }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
