/*
 * Shows the camera preview in a TextureView and scans it for QR codes with ZXing. Once the surface
 * exists, the camera is opened and configured, and then a loop runs: requestFrame asks for one
 * preview frame, decode tries to read it and posts nextFrame 180 ms later, and nextFrame calls
 * requestFrame again. Each read text that differs from the last reported one goes to the Result
 * callback. A camera error releases the camera and runs the failure callback. close stops the loop
 * for good, while release alone lets a new surface reopen the camera.
 */
package am.qayl.cam;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.Surface;
import android.view.TextureView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

final class QrScanner extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Receives the decoded text, already trimmed, once for each change of content.
     */
    interface Result { void found(String text); }
    /**
     * nextFrame is one shared Runnable, so removeCallbacks in release cancels the exact instance
     * that decode posted. The reader is reused and reset after each attempt.
     */
    private final Activity activity; private final Result result; private final Runnable failed; private final QRCodeReader reader = new QRCodeReader(); private final Runnable nextFrame = this::requestFrame; private final Runnable ready;
    /**
     * previous holds the last reported text and release does not clear it, so a code still in view
     * after the camera reopens is not reported twice. frameWidth and frameHeight come from the
     * preview size the camera actually accepted, and they define the layout of each frame buffer.
     */
    private Camera camera; private String previous; private int frameWidth; private int frameHeight;
    private int displayOrientation;
    /**
     * Only close sets this. Once it is true, a new surface, a pending frame request or a late
     * frame callback does nothing.
     */
    private boolean closed;
    QrScanner(Activity activity, Result result, Runnable ready, Runnable failed) { super(activity); this.activity=activity; this.result=result; this.failed=failed; this.ready=ready; setSurfaceTextureListener(this); }
    // Opens the first back-facing camera (or camera 0), sizes the preview near 1280 px wide and starts scanning.
    @Override public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) { if (closed) return; try { CameraInfo info = new CameraInfo(); int cameras = Camera.getNumberOfCameras(); if (cameras==0) throw new IllegalStateException("No camera"); int cameraId = 0; for (int i=0;i<cameras;i++) { Camera.getCameraInfo(i,info); if (info.facing==CameraInfo.CAMERA_FACING_BACK) { cameraId=i; break; } } Camera.getCameraInfo(cameraId,info); this.camera=Camera.open(cameraId); Camera.Parameters parameters=this.camera.getParameters(); Camera.Size size=parameters.getPreviewSize(); if (parameters.getSupportedPreviewSizes()!=null) for (Camera.Size s:parameters.getSupportedPreviewSizes()) if (Math.abs(s.width-1280)<Math.abs(size.width-1280)) size=s; parameters.setPreviewSize(size.width,size.height); if (parameters.getSupportedPreviewFormats()!=null && parameters.getSupportedPreviewFormats().contains(ImageFormat.NV21)) parameters.setPreviewFormat(ImageFormat.NV21); if (parameters.getSupportedFocusModes()!=null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); try { this.camera.setParameters(parameters); } catch (RuntimeException ignored) {} Camera.Size actual=this.camera.getParameters().getPreviewSize(); frameWidth=actual.width; frameHeight=actual.height; int degrees=0; int rotation=activity.getWindowManager().getDefaultDisplay().getRotation(); if (rotation==Surface.ROTATION_90) degrees=90; else if (rotation==Surface.ROTATION_180) degrees=180; else if (rotation==Surface.ROTATION_270) degrees=270; displayOrientation=info.facing==CameraInfo.CAMERA_FACING_FRONT?(360-(info.orientation+degrees)%360)%360:(info.orientation-degrees+360)%360; this.camera.setDisplayOrientation(displayOrientation); updatePreviewTransform(width,height); this.camera.setPreviewTexture(texture); this.camera.startPreview(); ready.run(); requestFrame(); } catch (Exception error) { release(); failed.run(); } }
    /**
     * A one-shot callback delivers a single frame, so the 180 ms delay between attempts sets the
     * scan rate, not the camera.
     */
    private void requestFrame() { if (camera==null || closed) return; try { camera.setOneShotPreviewCallback(this::decode); } catch (RuntimeException error) { release(); failed.run(); } }
    // Tries the hybrid binarizer first, then a global histogram one, and schedules the next frame.
    private void decode(byte[] data, Camera source) { if (closed || camera!=source) return; if (data==null || data.length < frameWidth*frameHeight) { postDelayed(nextFrame,180); return; } try { PlanarYUVLuminanceSource image=new PlanarYUVLuminanceSource(data,frameWidth,frameHeight,0,0,frameWidth,frameHeight,false); String text; try { text=reader.decode(new BinaryBitmap(new HybridBinarizer(image)), Collections.singletonMap(DecodeHintType.TRY_HARDER,Boolean.TRUE)).getText().trim(); } catch (ReaderException firstError) { reader.reset(); text=reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(image))).getText().trim(); } if (!text.equals(previous)) { previous=text; result.found(text); } } catch (ReaderException ignored) { } finally { reader.reset(); if (!closed) postDelayed(nextFrame,180); } }
    /**
     * Undoes the TextureView's stretch of the frame onto the view and gives a centre crop instead.
     * Example: a 1280x720 frame turned 90 degrees counts as 720x1280. For a 1080x2160 view, scale
     * is max(1.5, 1.6875) = 1.6875, so x is scaled by 1.125 and y by 1.0 about the centre, and the
     * overflow is cut off. Nothing changes until both sizes are known.
     */
    private void updatePreviewTransform(int width, int height) { if (width<=0 || height<=0 || frameWidth<=0 || frameHeight<=0) return; boolean rotated=displayOrientation%180!=0; float previewWidth=rotated?frameHeight:frameWidth; float previewHeight=rotated?frameWidth:frameHeight; float scale=Math.max(width/previewWidth,height/previewHeight); Matrix matrix=new Matrix(); matrix.setScale(previewWidth*scale/width,previewHeight*scale/height,width/2f,height/2f); setTransform(matrix); }
    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) { updatePreviewTransform(width,height); }
    /**
     * Returning true lets the framework release the SurfaceTexture itself.
     */
    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) { release(); return true; }
    @Override public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
    void close() { closed=true; release(); }
    /**
     * camera is cleared before stopping, so requestFrame returns early and decode rejects frames
     * from the old instance. Failures while stopping are ignored so that the release call still
     * runs.
     */
    private void release() { removeCallbacks(nextFrame); if (camera!=null) { Camera current=camera; camera=null; try { current.setPreviewCallback(null); current.stopPreview(); } catch (RuntimeException ignored) {} try { current.release(); } catch (RuntimeException ignored) {} } }
}
