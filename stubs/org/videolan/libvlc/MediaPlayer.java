/*
 * Stand-in for libvlc's MediaPlayer on this JVM (see LibVLC): play connects to the media's RTSP URI, sends DESCRIBE
 * and reports Playing on a 200 answer, or EncounteredError, through the event listener on the main looper. It renders
 * nothing.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class MediaPlayer {
    public static class Event { public static final int Playing = 260, EncounteredError = 266; public final int type; Event(int type) { this.type = type; } }
    public interface EventListener { void onEvent(Event event); }
    private final Handler ui = new Handler(Looper.getMainLooper());
    private Media media; private EventListener listener; private int session;

    public MediaPlayer(LibVLC libVLC) {}
    public void attachViews(VLCVideoLayout layout, org.videolan.libvlc.util.DisplayManager displayManager, boolean subtitles, boolean textureView) {}
    public void detachViews() {}
    public void setMedia(Media media) { this.media = media; }
    public synchronized void setEventListener(EventListener listener) { this.listener = listener; }
    public void play() {
        URI uri = URI.create(media.uri.toString()); int port = uri.getPort() < 0 ? 554 : uri.getPort(), current = ++session;
        new Thread(() -> {
            boolean playing;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), 5000); socket.setSoTimeout(5000);
                OutputStream out = socket.getOutputStream();
                out.write(("DESCRIBE rtsp://" + uri.getHost() + ":" + port + uri.getRawPath() + " RTSP/1.0\r\nCSeq: 1\r\nAccept: application/sdp\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                String status = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1)).readLine();
                playing = status != null && status.startsWith("RTSP/1.0 200");
            } catch (Exception e) { playing = false; }
            Event event = new Event(playing ? Event.Playing : Event.EncounteredError);
            ui.post(() -> { EventListener target = listener; if (current == session && target != null) target.onEvent(event); });
        }).start();
    }
    /**
     * In this stub stop only drops the report of an earlier play that is still pending; the real
     * libvlc player also halts playback.
     */
    public void stop() { session++; }
    public void release() { stop(); listener = null; }
}
