/*
 * STAND-IN for CameraX (androidx.camera), which the registries here do not serve: only the members
 * that CameraActivity calls. See README.md. Its camera is a plain stand-in device: a capture is a
 * plain frame, written as a JPEG file.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.lifecycle.LifecycleOwner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Camera controller bound to a lifecycle owner.
 */
public class LifecycleCameraController {
    private LifecycleOwner lifecycleOwner;
    private CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    private float linearZoom;

    public LifecycleCameraController(Context context) {
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void unbind() {
        lifecycleOwner = null;
    }

    public CameraSelector getCameraSelector() {
        return cameraSelector;
    }

    public void setCameraSelector(CameraSelector cameraSelector) {
        this.cameraSelector = cameraSelector;
    }

    public void setLinearZoom(float linearZoom) {
        this.linearZoom = linearZoom;
    }

    /**
     * Writes a plain 480 x 640 frame as JPEG to the options' file on the executor, then reports it
     * saved, or reports an error when the file cannot be written.
     */
    public void takePicture(final ImageCapture.OutputFileOptions options, Executor executor,
                            final ImageCapture.OnImageSavedCallback callback) {
        if (lifecycleOwner == null) {
            throw new IllegalStateException("Camera not initialized.");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.rgb(90, 70, 50));
                try (OutputStream out = new FileOutputStream(options.getFile())) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_FILE_IO, e.getMessage(), e));
                    return;
                }
                callback.onImageSaved(new ImageCapture.OutputFileResults());
            }
        });
    }
}
