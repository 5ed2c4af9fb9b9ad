package cn.calvitec.photo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import cn.calvitec.photo.activity.CameraActivity;
import cn.calvitec.photo.activity.PhotoActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** Shared steps of the tests: the stand-in services, waiting on the app's threads, opening screens. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in photo API and pay server and points the app's setting at it. */
    public static StandInServer startStandIn() throws IOException {
        StandInServer server = new StandInServer(0, new File("src/main/assets/idphoto_specs_calvitec.json"));
        System.setProperty("calvitec.host", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Runs the main looper until the condition holds (the app's threads, OkHttp and Glide run meanwhile). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** A device with external storage, where the app holds all-files access or not. */
    public static void allFilesAccess(boolean held) {
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), held ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** All-files access and the camera granted. */
    public static void grantStorageAndCamera() {
        allFilesAccess(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The photo screen as the spec grid opens it. */
    public static PhotoActivity openPhotoScreen(String id, int width, int height) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("id", id).putExtra("title", "spec " + id).putExtra("size", new int[]{width, height});
        return Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
    }

    public static Bitmap shownBitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Waits until the view shows a bitmap other than the given one, and returns it. */
    public static Bitmap awaitNewBitmap(final ImageView view, final Bitmap old) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap shown = shownBitmap(view);
                return shown != null && shown != old;
            }
        });
        return shownBitmap(view);
    }

    /** Taps the view of that id in the popup shown last. */
    public static void tapInLatestPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    public static boolean isColour(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8;
    }

    public static void assertColour(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), isColour(expected, actual));
    }

    /** Taps the preview, picks the camera and takes a photo there; returns the camera screen, finished. */
    public static CameraActivity takeCameraPhoto(PhotoActivity photo) throws Exception {
        photo.mPreviewImageView.performClick();
        tapInLatestPopup(R.id.popup_window_camera_text_view_id);
        ShadowActivity.IntentForResult started = shadowOf(photo).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        camera.takePhotoButton.performClick();
        camera.cameraExecutor.shutdown();
        camera.cameraExecutor.awaitTermination(5, TimeUnit.SECONDS);
        shadowOf(photo).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return camera;
    }

    /** Takes a camera photo and waits for the preview that the photo API sends back. */
    public static Bitmap takePhotoAndAwaitPreview(PhotoActivity photo) throws Exception {
        takeCameraPhoto(photo);
        return awaitNewBitmap(photo.mPreviewImageView, shownBitmap(photo.mPreviewImageView));
    }
}
