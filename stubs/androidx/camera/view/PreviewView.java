/*
 * STAND-IN for CameraX (androidx.camera), which the registries here do not serve: only the members
 * that CameraActivity calls. See README.md.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows the camera preview. The stand-in camera has no live picture: the view stays plain grey.
 */
public class PreviewView extends FrameLayout {
    private LifecycleCameraController controller;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setController(LifecycleCameraController controller) {
        this.controller = controller;
    }
}
