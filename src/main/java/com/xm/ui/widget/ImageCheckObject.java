package com.xm.ui.widget;

import android.widget.ImageView;

/**
 * The value of an image used as a choice (the tag of its ImageView); the image shows it as its level.
 */
public class ImageCheckObject {
    private int value;

    public int GetValue() {
        return value;
    }

    public void SetValue(ImageView imageView, int value) {
        this.value = value;
        imageView.setImageLevel(value);
    }
}
