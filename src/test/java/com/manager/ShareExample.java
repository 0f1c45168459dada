/*
 * Runs the library's share calls end to end and prints each answer instead of asserting. A
 * ShareServer listens on the port taken from Define.SHARE_URL, and two clients hold the demo and
 * empty tokens. A share code made by demo is decoded by empty, a share is sent, accepted and
 * listed, and a badly signed call shows the refusal text. The country code lookup runs twice, and
 * the first answer appears only once the main looper is idled.
 */
package com.manager;

import static com.manager.XMLibraryCallsTest.answer;
import static com.manager.XMLibraryCallsTest.body;
import static com.manager.XMLibraryCallsTest.map;
import static com.manager.XMLibraryCallsTest.sign;
import static com.manager.XMLibraryCallsTest.timestamp;

import com.google.gson.Gson;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.manager.account.countrycode.CountryCodeManager;
import com.manager.account.serverinteraction.ShareManagerServerInteraction;
import com.manager.db.Define;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.ShareServer;

/**
 * The README's example of the library's calls, not a test: starts the stand-in share server on loopback at the port of
 * the xm.share.url setting, shares a device by code and by name, shows a bad sign refused, and gets the country codes
 * twice, the second time from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    @Test public void run() throws Exception {
        // Try-with-resources closes the server as soon as the share calls are done.
        try (ShareServer server = new ShareServer(URI.create(Define.SHARE_URL).getPort())) {
            ShareManagerServerInteraction demo = new XMLibraryCallsTest.ShareClient(ShareServer.DEMO_TOKEN).api;
            ShareManagerServerInteraction empty = new XMLibraryCallsTest.ShareClient(ShareServer.EMPTY_TOKEN).api;
            // One timestamp and its sign serve every call that follows.
            String t = timestamp(), sign = sign(t);
            String code = (String) map(answer(demo.createDevShareCode(t, sign, body("devId", "a1b2c3d4e5f60718", "permissions", "1,2")))).get("shareCode");
            System.out.println("share code: " + code);
            // The code is decoded by the other account, and Gson maps the answer's fields onto
            // DevShareQrCodeInfo.
            DevShareQrCodeInfo info = new Gson().fromJson(answer(empty.decodeDevShareCode(t, sign, body("shareCode", code))), DevShareQrCodeInfo.class);
            System.out.println("decoded: device " + info.getDevId() + " of " + info.getUserId() + ", login " + info.getLoginName() + "/" + info.getPwd());
            String shared = answer(demo.shareDevice(t, sign, body("devId", info.getDevId(), "acceptUser", "empty", "permissions", "1")));
            System.out.println("shared: " + shared);
            // The shareId is read from the shareDevice answer, so the share must exist before it
            // can be accepted.
            System.out.println("accepted: " + answer(empty.acceptOrRefuseShare(t, sign, body("shareId", map(shared).get("shareId"), "accept", true))));
            System.out.println("devices shared with empty: " + answer(empty.getSharedDeviceList(t, sign, body())));
            // sign(t + "0") signs a different timestamp while t is still sent, so answer returns
            // an "error" string rather than data.
            System.out.println("bad sign: " + answer(demo.createDevShareCode(t, sign(t + "0"), body("devId", "a1b2c3d4e5f60718"))));
        }
        CountryCodeManager.getInstance().getSupportAreaCodeList("en", (bean, result) -> System.out.println("country codes: " + bean.getRegions().size() + " regions, first " + bean.getRegions().get(0).getCode() + " " + bean.getRegions().get(0).getAreaCode()));
        // The first lookup's listener runs only when the main looper is idled; the second lookup
        // needs no such step.
        ShadowLooper.idleMainLooper();
        CountryCodeManager.getInstance().getSupportAreaCodeList("en", (bean, result) -> System.out.println("again, from the cache: " + bean.getRegions().size() + " regions"));
    }
}
