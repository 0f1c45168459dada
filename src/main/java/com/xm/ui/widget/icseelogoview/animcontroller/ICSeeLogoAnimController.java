/*
 * Wait animation: the logo turns round without end.
 */
package com.xm.ui.widget.icseelogoview.animcontroller;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.xm.ui.widget.dialog.IAnimController;

import demo.xm.com.libxmfunsdk.R;

public class ICSeeLogoAnimController implements IAnimController {
    @Override
    public void createAnim(ImageView imageView) {
        // The logo is set first, so the rotation turns that image.
        imageView.setImageResource(R.drawable.loading_art);
        // Pivots of 0.5 relative to the view itself turn the image about its own centre, one full
        // turn each 1000 ms, repeated forever.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotate);
    }
}
