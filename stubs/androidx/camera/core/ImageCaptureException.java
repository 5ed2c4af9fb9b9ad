/*
 * STAND-IN for CameraX (androidx.camera), which the registries here do not serve: only the members
 * that CameraActivity calls. See README.md.
 */
package androidx.camera.core;

/**
 * A capture that could not be saved.
 */
public class ImageCaptureException extends Exception {
    public static final int ERROR_FILE_IO = 1;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}
