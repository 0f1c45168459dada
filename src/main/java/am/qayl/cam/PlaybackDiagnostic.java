/*
 * Saves the current playback stage and its time in private preferences, and builds a text report
 * that links a recent abnormal process exit to that stage. mark is called while playback runs, and
 * report is read afterwards from Android's exit history.
 */
package am.qayl.cam;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.List;

final class PlaybackDiagnostic {
    private static final String PREFERENCES = "playback_diagnostic";
    private static final long RECENT_CRASH_MS = 30L * 60L * 1000L;

    private PlaybackDiagnostic() {}

    /**
     * commit writes synchronously, so the stage is already stored if the process dies right after
     * this call.
     */
    static void mark(Context context, String stage) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("stage", stage)
                .putLong("stage_time", System.currentTimeMillis())
                .commit();
    }

    /**
     * Starts with an app and Android version header and reports only the first qualifying exit
     * found; otherwise it appends a fixed message.
     */
    static String report(Context context) {
        StringBuilder text = new StringBuilder().append("Qayl Cam ").append(AdminApi.VERSION)
                .append(" | Android ").append(Build.VERSION.RELEASE);
        // Exit history needs Android 11 (API R), so older devices get a fixed message.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return text.append("\nՓակման տվյալներն այս Android-ում հասանելի չեն։").toString();
        }
        ActivityManager manager = context.getSystemService(ActivityManager.class);
        if (manager == null) return text.append("\nՓակման տվյալներն անհասանելի են։").toString();
        long now = System.currentTimeMillis();
        try {
            // Asks for up to 8 recent exit records of this package; pid 0 means any process.
            List<ApplicationExitInfo> exits = manager.getHistoricalProcessExitReasons(context.getPackageName(), 0, 8);
            for (ApplicationExitInfo exit : exits) {
                long age = now - exit.getTimestamp();
                // Skips exits with a future timestamp, exits older than 30 minutes and expected
                // exit reasons.
                if (age < 0 || age > RECENT_CRASH_MS || !isUnexpected(exit.getReason())) continue;
                text.append("\nAndroid reason: ").append(exit.getReason())
                        .append(" | status: ").append(exit.getStatus());
                SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                // The stage is shown only if it was saved at most 60 s before the exit; a stage
                // saved at T with an exit at T+45 s qualifies. With no saved time the default is
                // 0, so the gap is huge and no stage is shown.
                long delta = exit.getTimestamp() - preferences.getLong("stage_time", 0L);
                if (delta >= 0 && delta <= 60_000L) {
                    text.append("\nPlayback stage: ").append(preferences.getString("stage", ""));
                }
                return text.toString();
            }
        } catch (RuntimeException ignored) {
            return text.append("\nՓակման տվյալներն անհասանելի են։").toString();
        }
        return text.append("\nՎերջին 30 րոպեում անսպասելի փակման գրառում չկա։").toString();
    }

    /**
     * Treats ANR, Java or native crash, a fatal signal and low-memory kills as unexpected; all
     * other reasons are ignored.
     */
    private static boolean isUnexpected(int reason) {
        return reason == ApplicationExitInfo.REASON_ANR
                || reason == ApplicationExitInfo.REASON_CRASH
                || reason == ApplicationExitInfo.REASON_CRASH_NATIVE
                || reason == ApplicationExitInfo.REASON_SIGNALED
                || reason == ApplicationExitInfo.REASON_LOW_MEMORY;
    }
}
