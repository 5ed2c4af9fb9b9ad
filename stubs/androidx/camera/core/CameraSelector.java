/*
 * STAND-IN for CameraX (androidx.camera), which the registries here do not serve: only the members
 * that CameraActivity calls. See README.md.
 */
package androidx.camera.core;

/**
 * Which camera, front or back, the controller uses.
 */
public final class CameraSelector {
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
