/*
 * Robolectric tests for the library's custom widgets: the scale seek bars, the labelled seek bar,
 * the password field and the record timeline. Each scale-bar test lays the bar out at a fixed size
 * through show, draws it once, and records every listener call as "index end" text in selected.
 * Touches then go in as synthetic events, and the checks read labels, popup state and the recorded
 * calls. Drawing tests render into ARGB bitmaps and compare single pixels.
 */
package com.xm.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xm.ui.widget.data.RecordInfo;

import demo.xm.com.libxmfunsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics makes Canvas drawing write real pixels, which the getPixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XMWidgetsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * selected list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> selected = new ArrayList<>();

    /**
     * Idling the looper after setContentView lets layout run, so the bar's width and height are
     * set before the drawing bitmap is made from them; a zero size would make createBitmap throw.
     */
    private XMScaleSeekBar show(View view, int width, int height) {
        activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
        ShadowLooper.idleMainLooper();
        XMScaleSeekBar bar = view instanceof XMScaleSeekBar ? (XMScaleSeekBar) view : view.findViewById(R.id.scale_vertical_seekbar);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The listener is set only after the first draw, so only touches are recorded.
        bar.setOnScaleSeekBarListener((i, end) -> selected.add(i + " " + end));
        return bar;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are both 0 and no meta state is set; the events are not recycled.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test public void verticalScaleBarLabelFollowsTouchedDot() {
        XMScaleVerticalSeekBar vertical = new XMScaleVerticalSeekBar(activity);
        XMScaleSeekBar bar = show(vertical, 200, 600);
        ImageTextView label = vertical.findViewById(R.id.image_text_view);
        // With the bar at 200 by 600 this gives 600 - 33.3 - 533.3 / 7, about y 490.5 at x 100;
        // the test expects that spot to pick index 5, labelled 2.0X.
        float width = bar.getWidth(), dotY = bar.getHeight() - width / 6 - (bar.getHeight() - width / 3) / 7;
        touch(bar, MotionEvent.ACTION_DOWN, width / 2, dotY);
        assertEquals("2.0X", label.getTextView().getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        touch(bar, MotionEvent.ACTION_UP, width / 2, dotY);
        assertEquals(View.INVISIBLE, label.getVisibility());
        // The vertical bar reports on down with end false and again on up with end true.
        assertEquals(List.of("5 false", "5 true"), selected);
    }

    @Test public void horizontalScaleBarShowsBubbleWhileTouched() {
        XMScaleSeekBar bar = show(new XMScaleSeekBar(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.pointColor, "@color/hint_color").build()), 600, 90);
        Bitmap bitmap = Bitmap.createBitmap(600, 90, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // The expected pixel shows a dot drawn in the pointColor given by the attribute set.
        assertEquals(activity.getColor(R.color.hint_color), bitmap.getPixel(96, 45));
        touch(bar, MotionEvent.ACTION_DOWN, 15, 45);
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        // Touching at x 15 picks index 0, shown in the bubble as 1.0X.
        assertEquals("1.0X", ((ImageTextView) bubble.getContentView()).getTextView().getText().toString());
        touch(bar, MotionEvent.ACTION_UP, 15, 45);
        assertFalse(bubble.isShowing());
        // Unlike the vertical bar, down reports nothing here; only the release is recorded.
        assertEquals(List.of("0 true"), selected);
    }

    @Test public void seekBarTakesColourResourceAndImagesWhenMadeInCode() {
        XMSeekBar styled = new XMSeekBar(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.textColor, "@color/hint_color").build());
        // The view is made in code, not inflated, so onFinishInflate is called by hand before the
        // text colour is read.
        styled.onFinishInflate();
        assertEquals(activity.getColor(R.color.hint_color), styled.getTvLeft().getCurrentTextColor());
        XMSeekBar plain = new XMSeekBar(activity);
        plain.setLeftSrc(R.drawable.ic_close_nor);
        assertNotNull(((ImageView) plain.findViewById(R.id.seekbar_left_iv)).getDrawable());
    }

    @Test public void passwordHintSetLaterReachesItsLabels() {
        XMPwdEditText password = new XMPwdEditText(activity);
        password.setEditHint("Password");
        assertEquals("Password", ((TextView) password.findViewById(R.id.tv_hint)).getText().toString());
        assertEquals("Password", ((TextView) password.findViewById(R.id.tv_hint_animation)).getText().toString());
    }

    /**
     * With no parent, layout is called by hand to give the view a 100 by 100 size. The expected
     * pixels, one sample per 10 px at x 5, 15, 25 and 35, read 0x21 as nibble 1 then 2, skip the
     * null row, and read 0x03 as 3 then 0. The slot for nibble 0 stays transparent.
     */
    @Test public void recordViewColoursEachSlotByItsNibble() {
        XMRecordView view = new XMRecordView(activity, null);
        view.setData(new char[][]{{0x21}, null, {0x03}});
        view.setTimeUnit(600);
        view.setShow(true);
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(RecordInfo.color_type[1], bitmap.getPixel(5, 30));
        assertEquals(RecordInfo.color_type[2], bitmap.getPixel(15, 30));
        assertEquals(RecordInfo.color_type[3], bitmap.getPixel(25, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(35, 30));
    }
}
