package com.xm.ui.widget.dialog;

import android.widget.ImageView;

/**
 * Plays a wait animation on the given image.
 */
public interface IAnimController {
    void createAnim(ImageView imageView);
}
