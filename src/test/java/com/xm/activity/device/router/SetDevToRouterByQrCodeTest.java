package com.xm.activity.device.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import am.qayl.cam.Launch;

import com.manager.db.DevDataCenter;
import com.xm.activity.account.login.view.XMLoginActivity;
import com.xm.activity.device.router.view.SetDevToRouterByQrCodeActivity;
import com.xm.activity.main.XMMainActivity;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XMPwdEditText;

import demo.xm.com.libxmfunsdk.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetDevToRouterByQrCodeTest {
    /**
     * Builds a new screen on each call, so a change made between two calls (such as the scan
     * results) shows in the second code. The cast assumes the image view holds a BitmapDrawable;
     * ZXing's decode throws if no code is found in the pixels.
     */
    private static String qrText() throws Exception {
        ImageView qr = Robolectric.buildActivity(SetDevToRouterByQrCodeActivity.class).setup().get().findViewById(R.id.iv_qr_code);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        return new QRCodeReader().decode(binary).getText();
    }

    @Test public void showsQrCodeOfThePhonesWifi() throws Exception {
        Launch.onWifi("Home", "02:1a:2b:3c:4d:5e");
        // The expected text shows the first argument of onWifi as S and the second, with its
        // colons removed, as M.
        assertEquals("S:Home\nP:\nE:2\nM:021a2b3c4d5e\nI:192.168.1.5", qrText());
        // A hidden network is missing from the scan results.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of());
        // Only E changes, from 2 to 0, once the scan results no longer list the network; the name,
        // MAC and address stay the same.
        assertEquals("S:Home\nP:\nE:0\nM:021a2b3c4d5e\nI:192.168.1.5", qrText());
    }

    @Test public void detailsTooLongForACodeShowFailure() {
        // A MAC far longer than a real one makes the details more than a QR code holds.
        Launch.onWifi("Home", "ab:".repeat(1500));
        // No looper is idled afterwards, so the failure toast must already be shown during setup.
        Robolectric.buildActivity(SetDevToRouterByQrCodeActivity.class).setup();
        assertEquals("The device could not be added to the router", ShadowToast.getTextOfLatestToast());
    }

    @Test public void joinedDeviceGoesToAccountUnlessScreenWasLeft() {
        Launch.onWifi("Home", "02:1a:2b:3c:4d:5e");
        ActivityController<XMLoginActivity> login = Robolectric.buildActivity(XMLoginActivity.class).setup();
        ((XMEditText) login.get().findViewById(R.id.et_account_username)).setEditText("demo");
        ((XMPwdEditText) login.get().findViewById(R.id.et_account_pwd)).setEditText("demo1234");
        login.get().findViewById(R.id.login_page_btn_login).performClick();
        ShadowLooper.idleMainLooper();

        ActivityController<SetDevToRouterByQrCodeActivity> left = Robolectric.buildActivity(SetDevToRouterByQrCodeActivity.class).setup();
        ((ViewGroup) left.get().findViewById(R.id.xb_set_dev_to_router)).getChildAt(0).performClick();
        assertTrue(left.get().isFinishing());
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(DevDataCenter.getInstance().getDevInfo("a1b2c3d4e5f6073a"));

        // The 10 s idle passes the 3000 ms join delay, so the report arrives and the device is put
        // on the account.
        Robolectric.buildActivity(SetDevToRouterByQrCodeActivity.class).setup();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("The device joined the router and was added", ShadowToast.getTextOfLatestToast());
        XMMainActivity main = Robolectric.buildActivity(XMMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup list = main.findViewById(R.id.rv_dev_list);
        assertEquals(3, list.getChildCount());
        assertEquals("Porch", list.getChildAt(2).findViewById(R.id.lsi_dev_info).getContentDescription());
    }
}
