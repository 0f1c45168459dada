/*
 * Starts the ScreenshotReport activity with an intent naming the ONVIF section. It checks that the
 * screen's second child shows that section, and that clicking the third child, a button, finishes
 * the activity.
 */
package am.qayl.cam;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotReportTest {
    @Test public void showsTheSectionAndClosesOnItsButton() {
        Intent intent = new Intent().putExtra(ScreenshotReport.SECTION, "ONVIF");
        ScreenshotReport report = Robolectric.buildActivity(ScreenshotReport.class, intent).setup().get();
        // The activity's own root is the first child of the android.R.id.content frame, and its
        // children are read by position.
        ViewGroup screen = (ViewGroup) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().contains("Բաժին՝ ONVIF"));
        ((Button) screen.getChildAt(2)).performClick();
        assertTrue(report.isFinishing());
    }
}
