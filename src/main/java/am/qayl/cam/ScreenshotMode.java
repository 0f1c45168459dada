/*
 * Stores whether screenshots are allowed in a private preferences file and applies that choice to
 * an activity window through FLAG_SECURE.
 */
package am.qayl.cam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

final class ScreenshotMode {
    private static final String ENABLED = "screenshots_enabled";
    // Screenshots are allowed unless the user turns them off.
    private static final boolean TEST_RELEASE_DEFAULT = true;
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("display_settings", Context.MODE_PRIVATE); }
    static boolean enabled(Context context) {
        return preferences(context).getBoolean(ENABLED,TEST_RELEASE_DEFAULT); }
    static void setEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(ENABLED,enabled).apply(); }
    /**
     * The mask limits the change to FLAG_SECURE: allowed clears the flag and disallowed sets it.
     * Windows that are already open change only when this is called again.
     */
    static void apply(Activity activity) { activity.getWindow().setFlags(enabled(activity)?0:WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE); }
}
