/*
 * Stand-in for libvlc's Media on this JVM (see LibVLC): it keeps the URI that the MediaPlayer stand-in opens.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final Uri uri;
    public Media(LibVLC libVLC, Uri uri) { this.uri = uri; }
    public void release() {}
}
