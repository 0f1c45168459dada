/*
 * The start screen, built in code without a layout like ScreenshotReport: icon buttons, a status line, the ONVIF
 * address and sign-in fields, the cloud ID of a device entered by hand, a list of the cameras, profiles or cloud
 * devices found, the channels, the video and a hidden settings panel. The same user and password fields sign in to the
 * admin portal and name a hand-entered cloud device. ONVIF and portal calls run off the main thread and hand their
 * result back to it; every failure goes to the status line.
 */
package am.qayl.cam;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each ONVIF or portal job starts from a click. The job runs on worker, its answer comes back
 * through Done, and playback always starts with stopPlayback, so only one stream or scanner lives
 * on screen at a time.
 */
public class MainActivity extends Activity {
    /**
     * Opaque orange in ARGB, shared by the status text and the icon drawings.
     */
    private static final int ACCENT = 0xFFFF881F;
    /**
     * Callback that run invokes on the main thread with the job's result.
     */
    private interface Done<T> { void with(T result); }
    /**
     * A single thread, so jobs run one at a time in the order they were started; a slow discovery
     * delays a later profile load.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Set once in onCreate; every other method assumes onCreate has run.
     */
    private TextView status; private EditText address, user, password, cloudId; private LinearLayout choices, channels, settings; private FrameLayout screen; private VLCVideoLayout video;
    /**
     * Non-null only while an ONVIF stream is set up; play makes a fresh pair each time and
     * stopPlayback releases and nulls both.
     */
    private LibVLC libVLC; private MediaPlayer player;
    /** The portal's "app" object, null before sign-in; the open cloud stream and its surface; the open QR scanner. */
    private JSONObject app; private CloudPlayback cloud; private SurfaceView cloudSurface; private QrScanner scanner;
    /** The part of the screen last used, named in a report. */
    private String section = "ONVIF";

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state); ScreenshotMode.apply(this);
        // 12 dp in pixels; at density 2.0 this is Math.round(24.0) = 24 px on each side.
        int p = Math.round(getResources().getDisplayMetrics().density * 12);
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setPadding(p, p, p, p); root.setBackgroundColor(0xFF080809);
        LinearLayout bar = new LinearLayout(this); root.addView(bar);
        icon(bar, "network", "Որոնել ցանցում", v -> discover());
        icon(bar, "cloud", "Մուտք պորտալ", v -> signIn());
        // From Android 6 on, the camera permission is granted at run time: request code 1 is
        // answered in onRequestPermissionsResult. On older versions, or once granted, the scanner
        // opens at once.
        icon(bar, "qr", "Սկանավորել QR", v -> { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) requestPermissions(new String[]{Manifest.permission.CAMERA}, 1); else scan(); });
        icon(bar, "settings", "Կարգավորումներ", v -> settings.setVisibility(settings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        status = new TextView(this); status.setTextColor(ACCENT); status.setTextSize(17); status.setText("Որոնեք տեսախցիկը կամ գրեք նրա հասցեն։"); root.addView(status);
        address = field(root, "Սարքի հասցե"); user = field(root, "Օգտանուն"); password = field(root, "Գաղտնաբառ");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The address is trimmed, so an address of only spaces counts as empty and no request is
        // made.
        button(root, "Միանալ", v -> { section = "ONVIF"; if (address.getText().toString().trim().isEmpty()) status.setText("Հասցեն դատարկ է։"); else profiles(address.getText().toString().trim()); });
        cloudId = field(root, "Ամպային ID");
        // Builds a device object by hand with the same keys cloud expects and starts at channel 0.
        // cloud still refuses until a portal sign-in has set app.
        button(root, "Դիտել ամպից", v -> { section = "Cloud"; try { cloud(new JSONObject().put("cloudId", cloudId.getText().toString().trim()).put("cloudUser", user.getText().toString()).put("cloudPassword", password.getText().toString()), 0); } catch (org.json.JSONException e) { status.setText("Սխալ՝ " + e.getMessage()); } });
        choices = new LinearLayout(this); choices.setOrientation(LinearLayout.VERTICAL); root.addView(choices);
        channels = new LinearLayout(this); root.addView(channels);
        // Height 0 with weight 1 gives the video area all vertical space the other rows leave.
        screen = new FrameLayout(this); root.addView(screen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The video layout stays for the activity's life; cloud surfaces and the scanner are added
        // over it in the FrameLayout and removed again.
        video = new VLCVideoLayout(this); screen.addView(video);
        settings = new LinearLayout(this); settings.setOrientation(LinearLayout.VERTICAL); settings.setVisibility(View.GONE); root.addView(settings);
        Switch screenshots = new Switch(this); screenshots.setText("Թույլատրել սքրինշոթները"); screenshots.setTextColor(Color.WHITE); screenshots.setChecked(ScreenshotMode.enabled(this));
        // The choice is stored, then applied at once, so the open window changes without a
        // restart.
        screenshots.setOnCheckedChangeListener((view, on) -> { ScreenshotMode.setEnabled(this, on); ScreenshotMode.apply(this); }); settings.addView(screenshots);
        button(settings, "Հաղորդել սխալի մասին", v -> startActivity(new Intent(this, ScreenshotReport.class).putExtra(ScreenshotReport.SECTION, section)));
        // The diagnostic text is read once here and does not refresh while the activity lives.
        TextView diagnostic = new TextView(this); diagnostic.setTextColor(Color.WHITE); diagnostic.setText(PlaybackDiagnostic.report(this)); settings.addView(diagnostic);
        setContentView(root);
    }

    private void discover() {
        section = "ONVIF";
        // Onvif::discover runs on the worker; the list of endpoints reaches the lambda on the main
        // thread.
        run("Որոնում…", Onvif::discover, found -> {
            choices.removeAllViews(); status.setText(found.isEmpty() ? "Տեսախցիկ չգտնվեց։" : "Ընտրեք տեսախցիկը։");
            // Picking a found camera fills the address field and follows the same path as the
            // connect button.
            for (URI endpoint : found) button(choices, endpoint.toString(), v -> { address.setText(endpoint.toString()); profiles(endpoint.toString()); });
        });
    }
    private void profiles(String endpoint) {
        // Credentials are read on the main thread before the job. The same values later fetch the
        // stream, so edits after this point do not apply to it.
        String name = user.getText().toString(), secret = password.getText().toString();
        run("Պրոֆիլների բեռնում…", () -> Onvif.profiles(URI.create(endpoint), name, secret), service -> {
            choices.removeAllViews(); status.setText("Ընտրեք պրոֆիլը։");
            // Each profile button starts a second job that resolves that profile's stream URI and
            // hands it to play.
            for (Onvif.Profile profile : service.profiles) button(choices, profile.name, v -> run("Միացում…", () -> Onvif.stream(service, profile, name, secret), this::play));
        });
    }
    /** Signs in with the fields (or, both empty, the kept token), then lists the portal's devices and tells of a newer version. */
    private void signIn() {
        section = "Cloud"; String name = user.getText().toString(), secret = password.getText().toString();
        SharedPreferences portal = getSharedPreferences("portal", MODE_PRIVATE); String kept = portal.getString("token", "");
        // Fails when exactly one field is filled, or when both are empty and no token is kept. A
        // user name with no password is refused; both empty with a kept token signs in with that
        // token.
        if (name.isEmpty() != secret.isEmpty() || name.isEmpty() && kept.isEmpty()) { status.setText("Օգտանունը կամ գաղտնաբառը դատարկ է։"); return; }
        run("Մուտք…", () -> {
            String token = kept;
            // A fresh login replaces the kept token before the device list is fetched. If login
            // throws, the old token stays stored.
            if (!name.isEmpty()) { token = new JSONObject(AdminApi.request("/login", "", new JSONObject().put("user", name).put("password", secret))).getString("token"); portal.edit().putString("token", token).apply(); }
            // The getters' results are dropped, but they throw when "app" or "devices" is missing.
            // That failure reaches the status line, so the done step only sees answers that have
            // both.
            JSONObject answer = new JSONObject(AdminApi.request("/devices", token, null)); answer.getJSONObject("app"); answer.getJSONArray("devices"); return answer;
        }, answer -> {
            // The app stored here is what cloud requires; a later sign-in replaces it.
            app = answer.optJSONObject("app"); choices.removeAllViews(); String version = answer.optString("version");
            status.setText(AdminApi.newer(version) ? "Կա նոր տարբերակ՝ " + version : "Ընտրեք սարքը։");
            JSONArray devices = answer.optJSONArray("devices");
            // Each portal device object goes to cloud unchanged, starting at channel 0.
            for (int i = 0; i < devices.length(); i++) { JSONObject device = devices.optJSONObject(i); button(choices, device.optString("name"), v -> cloud(device, 0)); }
        });
    }
    /** Plays channel of a cloud device with the portal's app; the channels reported become buttons that play them. */
    private void cloud(JSONObject device, int channel) {
        if (app == null) { status.setText("Նախ մուտք գործեք պորտալ։"); return; }
        // Tears down any earlier stream, its surface and its channel buttons before a new surface
        // is added.
        stopPlayback(); status.setText("Միացում…");
        cloudSurface = new SurfaceView(this); screen.addView(cloudSurface);
        cloud = new CloudPlayback(cloudSurface, app, device, channel, new CloudPlayback.Listener() {
            @Override public void status(String value) { status.setText(value); }
            // The buttons are rebuilt on each report. chosen is a copy because the lambda needs a
            // final value. Labels count from 1 and channels from 0, so "… 3" plays channel 2, and
            // pressing it restarts the whole stream through cloud.
            @Override public void channels(int count) { channels.removeAllViews(); for (int i = 0; i < count; i++) { int chosen = i; button(channels, "Ալիք " + (i + 1), v -> cloud(device, chosen)); } }
        });
    }
    /** Opens the camera scanner; the text of a QR code fills the cloud ID. */
    private void scan() {
        // Clears any stream first, so the scanner is the only view over the video layout.
        section = "Cloud"; stopPlayback();
        // On a decoded code, stopPlayback also closes and removes this scanner, because the field
        // still points to it.
        scanner = new QrScanner(this, text -> { cloudId.setText(text); stopPlayback(); status.setText("Ամպային ID՝ " + text); }, () -> status.setText("Ցույց տվեք QR կոդը։"), () -> status.setText("Տեսախցիկը չբացվեց։"));
        screen.addView(scanner);
    }
    @Override public void onRequestPermissionsResult(int request, String[] permissions, int[] results) {
        // Only the camera was requested, so only the first result is checked; a denial just sets
        // the status.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) scan(); else status.setText("Տեսախցիկի թույլտվություն չկա։");
    }
    private void play(String uri) {
        stopPlayback();
        PlaybackDiagnostic.mark(this, "ONVIF LibVLC initialization");
        // This option makes LibVLC carry RTSP over TCP instead of UDP.
        List<String> options = new ArrayList<>(); options.add("--rtsp-tcp");
        libVLC = new LibVLC(this, options); player = new MediaPlayer(libVLC); player.attachViews(video, null, false, false);
        // Only Playing and EncounteredError change the status; other player events are ignored.
        player.setEventListener(event -> {
            if (event.type == MediaPlayer.Event.Playing) { PlaybackDiagnostic.mark(this, "ONVIF playing"); status.setText("Ուղիղ"); }
            else if (event.type == MediaPlayer.Event.EncounteredError) status.setText("Տեսահոսքը չբացվեց։");
        });
        // The player keeps its own reference to the media, so this handle is released right after
        // it is set.
        Media media = new Media(libVLC, Uri.parse(uri)); player.setMedia(media); media.release();
        PlaybackDiagnostic.mark(this, "ONVIF video startup"); player.play();
    }
    /** Stops the ONVIF player, the cloud stream and the scanner, and takes their views off the screen. */
    private void stopPlayback() {
        // Each part is nulled after release, so calling this again, as onStop does, does nothing a
        // second time.
        if (cloud != null) { cloud.release(); screen.removeView(cloudSurface); channels.removeAllViews(); cloud = null; }
        if (scanner != null) { scanner.close(); screen.removeView(scanner); scanner = null; }
        // The player is released before the LibVLC instance it was created from.
        if (player != null) { player.stop(); player.detachViews(); player.release(); player = null; }
        if (libVLC != null) { libVLC.release(); libVLC = null; }
    }
    /**
     * Playback ends whenever the activity leaves the screen; on return the user must pick a stream
     * again.
     */
    @Override protected void onStop() { super.onStop(); stopPlayback(); }
    /**
     * shutdownNow interrupts a running job and drops any queued ones.
     */
    @Override protected void onDestroy() { worker.shutdownNow(); super.onDestroy(); }

    /** Runs job on the worker thread, then done with its result on the main thread; a failure only sets the status. */
    private <T> void run(String busy, Callable<T> job, Done<T> done) {
        // The busy text shows at once; the done step or the error message replaces it.
        status.setText(busy);
        worker.execute(() -> {
            // Any exception from the job, including a JSONException thrown by a missing key, ends
            // up as the error status on the main thread.
            try { T result = job.call(); runOnUiThread(() -> done.with(result)); }
            catch (Exception e) { runOnUiThread(() -> status.setText("Սխալ՝ " + e.getMessage())); }
        });
    }
    private void icon(LinearLayout bar, String kind, String description, View.OnClickListener click) {
        // Each icon is a 44 dp square.
        int size = Math.round(getResources().getDisplayMetrics().density * 44);
        FrameLayout button = new FrameLayout(this); button.setContentDescription(description); button.setOnClickListener(click);
        // The icon has no text, so the content description carries its name for accessibility.
        button.addView(new UiIcon(this, kind, ACCENT)); bar.addView(button, new LinearLayout.LayoutParams(size, size));
    }
    private EditText field(LinearLayout parent, String hint) {
        EditText field = new EditText(this); field.setHint(hint); field.setTextColor(Color.WHITE); field.setHintTextColor(0xFF9A9AA0); field.setSingleLine(); parent.addView(field); return field;
    }
    private void button(LinearLayout parent, String text, View.OnClickListener click) {
        // Plain buttons appended in order; the lists that hold them are cleared with
        // removeAllViews before each refill.
        Button button = new Button(this); button.setText(text); button.setOnClickListener(click); parent.addView(button);
    }
}
