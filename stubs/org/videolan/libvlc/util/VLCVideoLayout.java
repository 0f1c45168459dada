/*
 * Stand-in for libvlc's VLCVideoLayout on this JVM (see LibVLC): an empty frame where libvlc would put its surfaces.
 */
package org.videolan.libvlc.util;

import android.content.Context;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) { super(context); }
}
