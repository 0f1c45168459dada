/*
 * Tests library base classes and a helper: a Kotlin-side fragment built on XMBaseFragment that
 * reports its lifecycle to a presenter, the view value helpers of the Java XMBaseFragment, and
 * TimeUtils' formatting and parsing. Both fragments use the single PRESENTER, so its lifeCycle
 * field holds the last state reported to it.
 */
package com.xm.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.manager.base.BaseManager;
import com.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XMLibraryTest {
    /**
     * getManager returns null, and the tests only read the lifeCycle state this presenter records.
     */
    static final XMBasePresenter<BaseManager> PRESENTER = new XMBasePresenter<BaseManager>() {
        @Override
        protected BaseManager getManager() {
            return null;
        }
    };

    public static class TextFragment extends com.xm.kotlin.base.XMBaseFragment<XMBasePresenter<BaseManager>> {
        @Override
        public XMBasePresenter<BaseManager> createPresenter() {
            return PRESENTER;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            TextView text = new TextView(inflater.getContext());
            text.setText("Kotlin fragment");
            root.addView(text);
            // The root is handed to setRootLayout before the base onCreateView runs, and the test
            // finds the TextView as the first child of the view that call returns.
            setRootLayout(root);
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Test public void kotlinFragmentShowsItsLayoutAndReportsLifecycle() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment to the started activity immediately, so its view and
        // START state can be checked on the next lines.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TextFragment()).commitNow();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertEquals("Kotlin fragment", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(XMBasePresenter.LIFE_CYCLE.START, PRESENTER.lifeCycle);
        // Pausing and stopping the activity stops the fragment too, and PRESENTER records STOP.
        controller.pause().stop();
        assertEquals(XMBasePresenter.LIFE_CYCLE.STOP, PRESENTER.lifeCycle);
    }

    @Test public void checkBoxValueWrittenIsReadBack() {
        XMBaseFragment<XMBasePresenter<BaseManager>> fragment = new XMBaseFragment<XMBasePresenter<BaseManager>>() {
            @Override
            public XMBasePresenter<BaseManager> getPresenter() {
                return PRESENTER;
            }
        };
        CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
        box.setId(1);
        // rootLayout is set directly, with no view created, so setViewValue(1, ...) looks the box
        // up by its id 1.
        fragment.rootLayout = box;
        // For each value the box is written by id and read back, then written with the opposite
        // value through the view itself and read back. With value 1 it goes to 1, then 0.
        for (int value : new int[]{1, 0}) {
            fragment.setViewValue(1, value);
            assertEquals(value, fragment.getViewIntValue(1));
            fragment.setViewValue(box, 1 - value);
            assertEquals(1 - value, fragment.getViewIntValue(box));
        }
    }

    @Test public void timeUtilsFormatAndParse() {
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, each zero-padded to two digits.
        assertEquals("01:02:05", TimeUtils.formatTimes(3725));
        // 400 days comes out as 1 year and 1 month, with the unit words as TR_ keys.
        assertEquals("1TR_Year1TR_Month", TimeUtils.formatTimesV3(null, 400L * 24 * 3600));
        assertEquals("1TR_Hor", TimeUtils.formatTimesV3(null, 3600));
        int[] parts = TimeUtils.timeStr2array("2024-03-05 07:08:09");
        assertEquals("2024-03-05 07:08:09", TimeUtils.timeArray2str(true, parts));
        // With false, the date parts carry unit keys and the time stops at minutes.
        assertEquals("2024sYear03sMonth05sDay07:08", TimeUtils.timeArray2str(false, parts));
        // A month and day written without leading zeros are not parsed, and null is returned.
        assertNull(TimeUtils.timeStr2array("2024-3-5 07:08:09"));
    }
}
