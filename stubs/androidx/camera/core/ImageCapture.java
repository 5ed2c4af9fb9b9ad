/*
 * STAND-IN for CameraX (androidx.camera), which the registries here do not serve: only the members
 * that CameraActivity calls. See README.md.
 */
package androidx.camera.core;

import java.io.File;

/**
 * The still-capture use case: where a picture goes and how its outcome is reported.
 */
public final class ImageCapture {
    private ImageCapture() {
    }

    public static final class OutputFileOptions {
        private final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }
}
