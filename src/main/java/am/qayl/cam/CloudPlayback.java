/*
 * Plays a camera's live stream from the JFTECH cloud SDK into a SurfaceView and reports status and
 * channel count to a Listener. Once the surface exists and the optional delay passes, start
 * initializes the SDK once per process, registers a client and logs the device in. SDK messages
 * are posted to the main looper, where handleResult starts real play after login and clears the
 * timeout once the stream reports ready. A sequence counter, bumped by stop, makes results from
 * abandoned attempts be ignored.
 */
package am.qayl.cam;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.manager.XMFunSDKManager;

import org.json.JSONObject;

final class CloudPlayback implements SurfaceHolder.Callback {
    interface Listener { void status(String value); void channels(int count); }
    /**
     * Armed at login and armed again when real play begins, so each stage gets its own 25 seconds.
     */
    private static final long CONNECTION_TIMEOUT_MS = 25_000;
    private final SurfaceView surface; private final JSONObject app, device; private final int channel; private final Listener listener; private final long startDelayMs;
    /**
     * player -1 means no stream is open, and client 0 means no registered SDK client.
     */
    private final Handler ui = new Handler(Looper.getMainLooper()); private int client, sequence, player = -1; private final Runnable timeout = () -> fail("Կապի ժամանակը սպառվեց։");
    /**
     * Static and set only after init succeeds, so a failed init is retried on the next start.
     */
    private static boolean initialized;

    CloudPlayback(SurfaceView surface, JSONObject app, JSONObject device, int channel, Listener listener) { this(surface, app, device, channel, 0, listener); }
    CloudPlayback(SurfaceView surface, JSONObject app, JSONObject device, int channel, long startDelayMs, Listener listener) {
        this.surface = surface; this.app = app; this.device = device; this.channel = channel; this.listener = listener; this.startDelayMs = startDelayMs; surface.getHolder().addCallback(this);
    }
    private static void initialize(Context context, JSONObject app) throws Exception {
        if (initialized) return;
        XMFunSDKManager sdk = XMFunSDKManager.getInstance();
        if (!sdk.isLoadLibrarySuccess()) throw new IllegalStateException();
        sdk.initXMCloudPlatform(context.getApplicationContext(), app.getString("uuid"), app.getString("key"), app.getString("secret"), app.getInt("card"), true);
        initialized = true;
    }
    /**
     * stop clears all pending handler work, so a surface destroyed during the delay cancels this
     * start, and the validity check covers the rest.
     */
    @Override public void surfaceCreated(SurfaceHolder holder) { ui.postDelayed(() -> { if (holder.getSurface().isValid()) start(); }, startDelayMs); }
    private void start() {
        try {
            PlaybackDiagnostic.mark(surface.getContext(), "CloudID SDK initialization");
            initialize(surface.getContext(), app);
            String id = device.getString("cloudId"), user = device.getString("cloudUser"), password = device.optString("cloudPassword");
            int request = ++sequence;
            // Message fields are copied before posting, so state is only changed on the main
            // looper; request ties each result to this attempt.
            client = FunSDK.RegUser((m, r) -> { int cmd = m.what, handle = m.arg1; ui.post(() -> onResult(request, id, cmd, handle)); return 0; });
            if (client <= 0) { fail("JFTECH կապը չբացվեց։"); return; }
            // The timeout is armed before login, so a login that never answers still fails.
            FunSDK.DevSetLocalPwd(id, user, password); ui.postDelayed(timeout, CONNECTION_TIMEOUT_MS);
            PlaybackDiagnostic.mark(surface.getContext(), "CloudID device login");
            int login = FunSDK.DevLogin(client, id, user, password, request);
            // A negative return fails at once; otherwise the outcome arrives through the callback.
            if (login < 0) fail("Մուտքի սխալ (" + login + ")։");
        } catch (Exception | LinkageError e) { fail("JFTECH SDK-ն չմեկնարկեց։ " + e.getClass().getSimpleName()); }
    }
    private void onResult(int request, String id, int cmd, int handle) {
        try { handleResult(request, id, cmd, handle); }
        catch (RuntimeException | LinkageError e) { fail("JFTECH տեսահոսքը չբացվեց։ " + e.getClass().getSimpleName()); }
    }
    // cmd values are message codes reported by the JFTECH SDK
    private void handleResult(int request, String id, int cmd, int handle) {
        // Drops results from an earlier attempt or after stop, which bumps sequence and zeroes
        // client.
        if (request != sequence || client <= 0) return;
        // The player < 0 guard lets only the first login result start playback.
        if (cmd == EUIMSG.DEV_LOGIN && player < 0) {
            if (handle < 0) { fail("Սարքի մուտքի սխալ (" + handle + ")։"); return; }
            int count = FunSDK.GetDevChannelCount(id); if (count > 0) listener.channels(count);
            PlaybackDiagnostic.mark(surface.getContext(), "CloudID video startup");
            player = FunSDK.MediaRealPlay(client, id, channel, 1, surface, request);
            if (player < 0) fail("Տեսահոսքի սխալ (" + player + ")։"); else { ui.removeCallbacks(timeout); ui.postDelayed(timeout, CONNECTION_TIMEOUT_MS); }
        } else if (player >= 0 && (cmd == EUIMSG.START_PLAY || cmd == 5517)) {
            ui.removeCallbacks(timeout); listener.status("Ուղիղ");
        } else if (cmd == 5518 || (cmd == 5501 && handle < 0)) {
            fail("Տեսահոսքի սխալ (" + handle + ")։");
        }
    }
    /**
     * Teardown happens before the listener is told, so it sees a stopped instance.
     */
    private void fail(String message) { stop(); listener.status(message); }
    private void stop() {
        // Handles are copied and reset before the SDK calls, so a failure during release leaves no
        // stale handle, and clearing every message cancels both the timeout and any delayed start.
        sequence++; ui.removeCallbacksAndMessages(null); int p = player, c = client; player = -1; client = 0;
        if (p >= 0) try { FunSDK.MediaStop(p); } catch (RuntimeException | LinkageError e) { Log.w("QaylCam", "Unable to stop JFTECH playback", e); }
        if (c > 0) try { FunSDK.UnRegUser(c); } catch (RuntimeException | LinkageError e) { Log.w("QaylCam", "Unable to release JFTECH client", e); }
    }
    /**
     * Removing the callback keeps a later surfaceCreated from starting again.
     */
    void release() { surface.getHolder().removeCallback(this); stop(); }
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    @Override public void surfaceDestroyed(SurfaceHolder holder) { stop(); }
}
