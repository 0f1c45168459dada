/*
 * Tests the library's share and country code calls against a ShareServer started on a free port
 * for each test. The constructor points Define.SHARE_URL and Define.REQUEST_URL at that server
 * before any client is built, and stop closes it afterwards. ShareClient builds a signed-in
 * Retrofit API, and the static helpers timestamp, sign, body, answer and map make the requests and
 * read the replies; ShareExample reuses them. answer drives each asynchronous call to completion
 * by idling the Robolectric main looper.
 */
package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lib.sdk.bean.account.PhoneRuleAndRegionBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.manager.account.countrycode.CountryCodeManager;
import com.manager.account.serverinteraction.ShareManagerServerInteraction;
import com.manager.base.BaseUrlManager;
import com.manager.base.http.ResponseCallback;
import com.manager.db.Define;
import com.utils.AESECBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Call;
import retrofit2.Response;
import standin.ShareServer;

@RunWith(RobolectricTestRunner.class)
public class XMLibraryCallsTest {
    /**
     * Port 0 lets the server take any free port, and JUnit creates a new test instance, and so a
     * new server, for each test method.
     */
    private final ShareServer server = new ShareServer(0);

    /** A signed-in user's share calls, through the library's Retrofit client. */
    static class ShareClient extends BaseUrlManager {
        final ShareManagerServerInteraction api;

        /**
         * The credentials are set on the BaseUrlManager fields before buildClient(true), and the
         * API is created from retrofit only after that call.
         */
        ShareClient(String accessToken) {
            uuid = ShareServer.UUID;
            appKey = ShareServer.APP_KEY;
            secretKey = ShareServer.SECRET;
            this.accessToken = accessToken;
            buildClient(true);
            api = retrofit.create(ShareManagerServerInteraction.class);
        }
    }

    public XMLibraryCallsTest() throws Exception {
        // This runs before any ShareClient exists in the test, so every client of this test
        // reaches this test's server; both URLs get the same address.
        Define.SHARE_URL = Define.REQUEST_URL = server.url();
    }

    @After public void stop() {
        server.close();
    }

    /**
     * Milliseconds since the epoch as a decimal string, the form sign takes.
     */
    static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    static String sign(String timestamp) throws Exception {
        // Encrypts the timestamp with AES in ECB mode, under a key that keyFilter derives from
        // that timestamp and ShareServer.SECRET, and returns it as a hex string.
        return AESECBUtils.encryptToHexString(timestamp, AESECBUtils.keyFilter(timestamp, ShareServer.SECRET), false);
    }

    /**
     * Arguments alternate key then value, so body("devId", "x", "accept", true) gives {devId=x,
     * accept=true}. An odd count throws ArrayIndexOutOfBoundsException at the last key, and a
     * non-String key throws ClassCastException.
     */
    static HashMap<String, Object> body(Object... pairs) {
        HashMap<String, Object> body = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) body.put((String) pairs[i], pairs[i + 1]);
        return body;
    }

    /** The data of the answer, or "error code". */
    static String answer(Call<ResponseBody> call) throws Exception {
        // The callback completes the future with the data on success. A failed call gives "failure
        // " plus the throwable, and a business error such as a refused sign gives "error " plus
        // the code.
        CompletableFuture<String> answer = new CompletableFuture<>();
        call.enqueue(new ResponseCallback(new ResponseCallback.ICallback() {
            @Override public void onSuccess(String result) { answer.complete(result); }
            @Override public void onFailure(Throwable t) { answer.complete("failure " + t); }
            @Override public void onBusinessError(int code, String message) { answer.complete("error " + code); }
        }));
        // The callback is delivered through the Robolectric main looper, which runs only when
        // idled. The loop idles it and sleeps 10 ms until the network answer has arrived.
        while (!answer.isDone()) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        return answer.get();
    }

    static Map<?, ?> map(String json) {
        // Gson reads JSON numbers into a raw Map as Double, which is why status is compared with
        // 2.0 below.
        return new Gson().fromJson(json, Map.class);
    }

    @Test public void shareCodeDecodesAndSharedDeviceIsAcceptedListedAndDeleted() throws Exception {
        // Collects every message published to OkHttp's java.util.logging logger during the calls,
        // so the logged Authorization header can be checked at the end.
        StringBuilder log = new StringBuilder();
        StreamHandler handler = new StreamHandler() {
            @Override public void publish(LogRecord record) { log.append(record.getMessage()).append('\n'); }
        };
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(handler);
        // owner holds the demo token and friend the empty token; both reach the same server, so
        // friend sees what owner shares.
        ShareManagerServerInteraction owner = new ShareClient(ShareServer.DEMO_TOKEN).api, friend = new ShareClient(ShareServer.EMPTY_TOKEN).api;
        String t = timestamp();
        String code = (String) map(answer(owner.createDevShareCode(t, sign(t), body("devId", "a1b2c3d4e5f60718", "permissions", "1,2")))).get("shareCode");
        DevShareQrCodeInfo info = new Gson().fromJson(answer(friend.decodeDevShareCode(t, sign(t), body("shareCode", code))), DevShareQrCodeInfo.class);
        // All five decoded fields are joined with spaces so one assertion checks them together;
        // the permissions come back as they were given to createDevShareCode.
        assertEquals("a1b2c3d4e5f60718 admin cam1234 demo 1,2", info.getDevId() + " " + info.getLoginName() + " " + info.getPwd() + " " + info.getUserId() + " " + info.getPermissions());
        String shareId = (String) map(answer(owner.shareDevice(t, sign(t), body("devId", info.getDevId(), "acceptUser", "empty", "permissions", "1")))).get("shareId");
        // Before the share is accepted, friend's shared device list is an empty JSON array.
        assertEquals("[]", answer(friend.getSharedDeviceList(t, sign(t), body())));
        answer(friend.acceptOrRefuseShare(t, sign(t), body("shareId", shareId, "accept", true)));
        List<?> shared = new Gson().fromJson(answer(friend.getSharedDeviceList(t, sign(t), body())), List.class);
        // After acceptance the list's first entry is the device, with demo as its owner.
        assertEquals("a1b2c3d4e5f60718 demo", ((Map<?, ?>) shared.get(0)).get("devId") + " " + ((Map<?, ?>) shared.get(0)).get("owner"));
        answer(friend.delSharedRecByMember(t, sign(t), body("shareId", shareId)));
        // After the member deletes the share, no share record is left.
        assertEquals("[]", answer(friend.getShareRecInfo(t, sign(t))));
        // The handler is removed before the assertion, so a failure does not leave it attached to
        // the logger.
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(handler);
        // The log must contain the Authorization line as written here past its first character,
        // and must not contain the demo token anywhere; on failure the message is the whole log.
        assertTrue(log.toString(), log.indexOf("Authorization: ██") > 0 && log.indexOf(ShareServer.DEMO_TOKEN) < 0);
    }

    /**
     * Calls ResponseCallback.onResponse directly, with no Call, for two bodies that are not a JSON
     * answer: an HTML fragment and an empty string.
     */
    @Test public void bodiesThatAreNoAnswerReachOnFailure() throws Exception {
        for (String body : new String[]{"<html>", ""}) {
            CompletableFuture<String> answer = new CompletableFuture<>();
            new ResponseCallback(new ResponseCallback.ICallback() {
                @Override public void onSuccess(String result) { answer.complete(result); }
                @Override public void onFailure(Throwable t) { answer.complete("failure"); }
            }).onResponse(null, Response.success(ResponseBody.create(null, body)));
            // getNow gives "none" if no callback has run, so onFailure must have been called
            // synchronously inside onResponse.
            assertEquals("failure", answer.getNow("none"));
        }
    }

    @Test public void serverRefusesBadSignStrangersAndRefusedShares() throws Exception {
        ShareManagerServerInteraction owner = new ShareClient(ShareServer.DEMO_TOKEN).api, friend = new ShareClient(ShareServer.EMPTY_TOKEN).api;
        String t = timestamp();
        // The sign is made from t + "1" while t is sent, and the answer is error 4101.
        assertEquals("error 4101", answer(owner.createDevShareCode(t, sign(t + "1"), body("devId", "a1b2c3d4e5f60718"))));
        // friend asks for a share code of a device it does not own and gets 4103.
        assertEquals("error 4103", answer(friend.createDevShareCode(t, sign(t), body("devId", "a1b2c3d4e5f60718"))));
        // The code "000000" was never issued, and decoding it gives 4104.
        assertEquals("error 4104", answer(friend.decodeDevShareCode(t, sign(t), body("shareCode", "000000"))));
        String shareId = (String) map(answer(owner.shareDevice(t, sign(t), body("devId", "a1b2c3d4e5f60729", "acceptUser", "empty")))).get("shareId");
        // The owner answering a share addressed to empty gets the same 4103.
        assertEquals("error 4103", answer(owner.acceptOrRefuseShare(t, sign(t), body("shareId", shareId, "accept", true))));
        // Here friend refuses the share instead of accepting it.
        answer(friend.acceptOrRefuseShare(t, sign(t), body("shareId", shareId, "accept", false)));
        assertEquals("[]", answer(friend.getSharedDeviceList(t, sign(t), body())));
        // Stripping the leading [ and trailing ] leaves one JSON object when the record list holds
        // a single entry. Its status, read by Gson as a Double, is 2.0 after the refusal.
        assertEquals(2.0, map(answer(friend.getShareRecInfo(t, sign(t))).replaceAll("^\\[|\\]$", "")).get("status"));
    }

    @Test public void countryCodesArriveThroughListenerThenFromCache() {
        List<PhoneRuleAndRegionBean> answers = new ArrayList<>();
        // Nothing is cached yet, so the listener has not run when the call returns.
        CountryCodeManager.getInstance().getSupportAreaCodeList("hy", (bean, result) -> answers.add(bean));
        assertTrue(answers.isEmpty());
        // Idling the main looper delivers the first answer to the listener.
        ShadowLooper.idleMainLooper();
        PhoneRuleAndRegionBean bean = answers.get(0);
        assertEquals("+374 Հայաստան", bean.getRegions().get(0).getAreaCode() + " " + bean.getRegions().get(0).getName());
        // The first phone rule is a regular expression that the eight-digit "12345678" must match.
        assertTrue("12345678".matches(bean.getPhoneRules().get(0).getRule()));
        // The second lookup for the same language must pass back the very same bean object,
        // without the looper being idled.
        CountryCodeManager.getInstance().getSupportAreaCodeList("hy", (cached, result) -> answers.add(cached));
        assertSame(bean, answers.get(1));
    }
}
