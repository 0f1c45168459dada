/*
 * The floating bubble over a seek bar: an ImageTextView in a popup window that is shown at a
 * point of the bar (above it for direction 0, below it otherwise), follows it and hides.
 */
package com.xm.ui.widget.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.utils.XUtils;
import com.xm.ui.widget.ImageTextView;

public class BubbleIndicator {
    private final PopupWindow popup;
    /**
     * Width and height of the popup (40 passed through XUtils.dp2px), also used to centre it on x
     * and to lift it above the bar.
     */
    private final int size;
    private ImageTextView floater;
    private View anchor;
    private int direction;
    private int anchorHeight;

    public BubbleIndicator(Context context) {
        size = XUtils.dp2px(context, 40);
        popup = new PopupWindow(size, size);
    }

    /**
     * Must run before showIndicator or moveIndicator: floater stays null until then, and
     * moveIndicator calls setText on it.
     */
    public void createImageTextViewFloater(Context context, AttributeSet attrs, int defStyle, String text) {
        floater = new ImageTextView(context, attrs);
        floater.setText(text);
        popup.setContentView(floater);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void changeScreenSize(int width, int height) {
        // Only the height is kept; offsetY uses it for direction 0.
        anchorHeight = height;
    }

    public View showIndicator(View parent, float x) {
        anchor = parent;
        // showAsDropDown places the popup at the anchor's bottom-left corner, and the offsets move
        // it from there.
        popup.showAsDropDown(parent, offsetX(x), offsetY());
        return floater;
    }

    public void showIndicator(View parent, float x, int delay) {
        // Posting to the parent delays the show by delay ms on the parent's thread.
        parent.postDelayed(() -> showIndicator(parent, x), delay);
    }

    public void moveIndicator(float x, String text) {
        floater.setText(text);
        if (popup.isShowing()) {
            // Width and height of -1 keep the popup's size. While it is hidden, only the text
            // changes.
            popup.update(anchor, offsetX(x), offsetY(), -1, -1);
        }
    }

    public void moveIndicator(float x, int progress) {
        moveIndicator(x, String.valueOf(progress));
    }

    public void hideIndicator() {
        popup.dismiss();
    }

    private int offsetX(float x) {
        // Centres the bubble on x. For example, x = 100 with size 40 gives an offset of 80.
        return (int) x - size / 2;
    }

    private int offsetY() {
        // For direction 0 it moves up by anchorHeight plus size, from below the bar to above it.
        // For example, 60 and 40 give -100. Otherwise the offset is 0, just below the bar.
        return direction == 0 ? -anchorHeight - size : 0;
    }
}
