/*
 * Stand-in for libvlc's LibVLC on this JVM: libvlc's native library does not load here (the real class then ends the
 * process), so this one only holds the context. See README: stubs/ replaces libvlc-all's classes in this build only.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    final Context context;
    public LibVLC(Context context, List<String> options) { this.context = context; }
    public void release() {}
}
