/*
 * Robolectric tests, with native graphics, for getting a photo onto the photo screen by camera or
 * from the gallery, and for the preview a StandInServer sends back. Photos reach the screen
 * through onActivityResult; the screen shows the photo, uploads it, and replaces it with the
 * returned preview, which the tests catch with awaitNewBitmap and check by pixel colour and shape.
 * Helpers write a JPEG turned by its EXIF tag, register documents providers and drive a gallery
 * pick, and the last test checks the toasts for failed uploads.
 */
package cn.calvitec.photo;

import static cn.calvitec.photo.TestSupport.allFilesAccess;
import static cn.calvitec.photo.TestSupport.assertColour;
import static cn.calvitec.photo.TestSupport.awaitNewBitmap;
import static cn.calvitec.photo.TestSupport.grantStorageAndCamera;
import static cn.calvitec.photo.TestSupport.idleUntil;
import static cn.calvitec.photo.TestSupport.isColour;
import static cn.calvitec.photo.TestSupport.openPhotoScreen;
import static cn.calvitec.photo.TestSupport.shownBitmap;
import static cn.calvitec.photo.TestSupport.startStandIn;
import static cn.calvitec.photo.TestSupport.takeCameraPhoto;
import static cn.calvitec.photo.TestSupport.tapInLatestPopup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.exifinterface.media.ExifInterface;

import cn.calvitec.photo.activity.CalviTec;
import cn.calvitec.photo.activity.CameraActivity;
import cn.calvitec.photo.activity.PhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.widget.PermissionDialog;
import standin.MediaDocumentsProvider;
import standin.StandInServer;

/** The photo screen, the camera and the gallery, against the stand-in photo API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = startStandIn();
        // Both are static and outlive a test, so they are reset here; later assertions read
        // whether an upload set them.
        CalviTec.photoKey = null;
        CalviTec.lastUrl = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cameraPhotoShowsUploadsAndComesBackAsTheBluePreviewAtTheSpecSize() throws Exception {
        grantStorageAndCamera();
        PhotoActivity photo = openPhotoScreen("1", 295, 413);
        assertEquals("Pixel size: 295 x 413", ((TextView) photo.findViewById(R.id.photo_spec_text_view_id)).getText().toString());
        // A newly opened screen shows its placeholder until a photo arrives.
        assertTrue(PhotoActivity.isPlaceholderImage(photo));

        // takeCameraPhoto returns the CameraActivity it drove, which finishes after handing its
        // photo back.
        CameraActivity camera = takeCameraPhoto(photo);
        assertTrue(camera.isFinishing());
        Bitmap taken = shownBitmap(photo.mPreviewImageView);
        // The taken photo is shown as it is, 480 wide, before any preview replaces it.
        assertEquals(480, taken.getWidth());
        assertFalse(PhotoActivity.isPlaceholderImage(photo));

        Bitmap preview = awaitNewBitmap(photo.mPreviewImageView, taken);
        // The preview keeps the spec's 295:413 aspect ratio within 0.01, with the default blue at
        // the left edge and the photo's colour near the bottom centre.
        assertEquals(295f / 413f, preview.getWidth() / (float) preview.getHeight(), 0.01f);
        assertColour(0xFF438EDB, preview.getPixel(2, preview.getHeight() / 2));
        assertColour(Color.rgb(90, 70, 50), preview.getPixel(preview.getWidth() / 2, preview.getHeight() - 3));
        // photoKey was cleared in setUp, so a non-null value shows the upload was answered.
        assertNotNull(CalviTec.photoKey);
    }

    @Test
    public void withoutAllFilesAccessTheCameraChoiceAsksForItInsteadOfOpeningTheCamera() {
        allFilesAccess(false);
        PhotoActivity photo = openPhotoScreen("1", 295, 413);
        photo.mPreviewImageView.performClick();
        tapInLatestPopup(R.id.popup_window_camera_text_view_id);

        // The only activity started is the system's permission request, not the camera.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(photo).getNextStartedActivityForResult().intent.getAction());
        // The queue is empty after that one request, so the camera was never started.
        assertNull(shadowOf(photo).getNextStartedActivityForResult());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(photo).getLastRequestedPermission().requestedPermissions);
        PermissionDialog dialog = null;
        // Several dialogs may have been shown; the last PermissionDialog among them is the one
        // confirmed.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof PermissionDialog) {
                dialog = (PermissionDialog) shown;
            }
        }
        dialog.findViewById(R.id.custom_dialog_confirm_button_id).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(photo).getNextStartedActivity().getAction());
    }

    @Test
    public void cameraReturnBackAndFailureEachShowTheirToastAndTheLensSwitches() throws Exception {
        PhotoActivity photo = openPhotoScreen("1", 295, 413);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The lens starts at the back camera, and each tap switches between front and back.
        camera.switchLensButton.performClick();
        assertSame(CameraSelector.DEFAULT_FRONT_CAMERA, camera.cameraController.getCameraSelector());
        camera.switchLensButton.performClick();
        assertSame(CameraSelector.DEFAULT_BACK_CAMERA, camera.cameraController.getCameraSelector());

        // The return button finishes the camera screen, and handing its result to the photo screen
        // gives the cancel toast.
        camera.returnButton.performClick();
        assertTrue(camera.isFinishing());
        // The camera's own result code and data are passed on, as the framework would when the
        // camera screen finishes.
        photo.onActivityResult(3141594, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("Camera cancelled", ShadowToast.getTextOfLatestToast());

        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Back also finishes the screen, with the result extra "cancel".
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
        assertEquals("cancel", shadowOf(camera).getResultIntent().getStringExtra("result"));

        // camerax.jpg is a directory here, so the frame cannot be written.
        assertTrue(new File(camera.getCacheDir(), "camerax.jpg").mkdirs());
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The capture runs on cameraExecutor; shutting it down and waiting up to five seconds lets
        // the failed write complete before the result is read.
        camera.takePhotoButton.performClick();
        camera.cameraExecutor.shutdown();
        camera.cameraExecutor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(camera.isFinishing());
        photo.onActivityResult(3141594, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("Taking the photo failed", ShadowToast.getTextOfLatestToast());
    }

    /** A 100 x 200 JPEG whose EXIF tag asks for a quarter turn, so it stands upright as 200 x 100. */
    static void writeTurnedJpeg(File file) throws Exception {
        // A solid colour lets the photo's pixels be found in the preview after any scaling.
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 70, 50));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Only the tag changes: the pixels stay 100 x 200, so a 200 x 100 result can only come
        // from reading the tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the file in place with the new tag.
        exif.saveAttributes();
    }

    @Test
    public void cameraPhotoIsTurnedUprightByItsExifTagAndUploadedUpright() throws Exception {
        PhotoActivity photo = openPhotoScreen("1", 295, 413);
        // The screen reads the camera's photo from camerax.jpg in the cache directory, so the file
        // is written there and the success result is sent directly.
        writeTurnedJpeg(new File(photo.getCacheDir(), "camerax.jpg"));
        photo.onActivityResult(3141594, 3, new Intent().putExtra("result", "success"));
        Bitmap shown = shownBitmap(photo.mPreviewImageView);
        // Shown upright, 200 wide and 100 high.
        assertEquals(200, shown.getWidth());
        assertEquals(100, shown.getHeight());

        // The photo's area in the preview, across its bottom row and up its middle column.
        Bitmap preview = awaitNewBitmap(photo.mPreviewImageView, shown);
        // Counts photo-coloured pixels along a row near the bottom and up the middle column; more
        // across than up means the photo stayed in landscape through the upload.
        int wide = 0;
        int high = 0;
        for (int x = 0; x < preview.getWidth(); x++) {
            wide += isColour(Color.rgb(90, 70, 50), preview.getPixel(x, preview.getHeight() - 3)) ? 1 : 0;
        }
        for (int y = 0; y < preview.getHeight(); y++) {
            high += isColour(Color.rgb(90, 70, 50), preview.getPixel(preview.getWidth() / 2, y)) ? 1 : 0;
        }
        assertTrue(wide + " x " + high, wide > high);
    }

    @Test
    public void galleryPicksShowAndUploadAsDocumentContentOrFileUriAndAnUnresolvedPickEndsItsUpload() throws Exception {
        grantStorageAndCamera();
        // The same photo is reached three ways: this temp file, a MediaStore entry holding the
        // same bytes, and a document URI over that entry.
        File jpeg = File.createTempFile("pick", ".jpg");
        writeTurnedJpeg(jpeg);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri content = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(content)) {
            out.write(Files.readAllBytes(jpeg.toPath()));
        }
        // The host's media and downloads documents providers, which the document URIs name.
        installDocumentsProvider("com.android.providers.media.documents", MediaDocumentsProvider.class);
        installDocumentsProvider("com.android.providers.downloads.documents", DownloadsDocumentsProvider.class);
        // The document id is "image:" followed by the MediaStore row id, the form the media
        // documents provider uses.
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + content.getLastPathSegment());

        // Each URI form has to give the same outcome: the photo replaces the placeholder, and the
        // preview shows the blue background and the photo's colour.
        for (Uri picked : new Uri[]{document, content, Uri.fromFile(jpeg)}) {
            PhotoActivity photo = pickFromGallery(picked);
            // Robolectric's media store hands every picked bitmap over as a plain 100 x 100 one.
            Bitmap shown = shownBitmap(photo.mPreviewImageView);
            assertFalse(PhotoActivity.isPlaceholderImage(photo));
            Bitmap preview = awaitNewBitmap(photo.mPreviewImageView, shown);
            assertColour(0xFF438EDB, preview.getPixel(2, preview.getHeight() / 2));
            assertColour(Color.rgb(90, 70, 50), preview.getPixel(preview.getWidth() / 2, preview.getHeight() - 3));
        }

        // A downloads id that is no number ("msf:<id>" on recent Android) gives no path: the upload
        // goes without a photo and ends with its toast.
        CalviTec.photoKey = null;
        // photoKey is cleared first so the earlier picks leave no key behind for this upload.
        PhotoActivity photo = pickFromGallery(DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:" + content.getLastPathSegment()));
        idleUntil(() -> "No photo was sent, or the photo has expired: please take or pick it again".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The progress bar is hidden again once the failed upload ends.
        assertEquals(View.INVISIBLE, photo.progressBar.getVisibility());

        // The upload's worker leaves the progress bar to the UI thread.
        photo.showProgressBar();
        // fetchPreview is called straight from another thread with a null second argument; after
        // the join the bar is still visible, and only idling the main looper hides it.
        Thread worker = new Thread(() -> photo.fetchPreview(jpeg.getPath(), null));
        worker.start();
        worker.join();
        assertEquals(View.VISIBLE, photo.progressBar.getVisibility());
        idleUntil(() -> photo.progressBar.getVisibility() == View.INVISIBLE);
    }

    /** The same stand-in under the downloads documents authority. */
    public static class DownloadsDocumentsProvider extends MediaDocumentsProvider {
    }

    /**
     * Registers the provider under the given authority with the package manager and gives it the
     * documents provider intent filter, so document URIs with that authority resolve to it.
     */
    static void installDocumentsProvider(String authority, Class<? extends MediaDocumentsProvider> provider) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.name = provider.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // create(info) attaches the provider under the authority, so the content resolver can
        // reach it.
        Robolectric.buildContentProvider(provider).create(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
                new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    /** Opens the photo screen and picks the image at that URI from the gallery. */
    static PhotoActivity pickFromGallery(Uri picked) {
        PhotoActivity photo = openPhotoScreen("1", 295, 413);
        photo.mPreviewImageView.performClick();
        // The gallery entry starts ACTION_GET_CONTENT for a result, which the test answers with
        // RESULT_OK and the picked URI as data, as a picker would.
        tapInLatestPopup(R.id.popup_window_gallery_text_view_id);
        ShadowActivity.IntentForResult started = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        shadowOf(photo).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return photo;
    }

    @Test
    public void aFailedRequestAndANegativeStatusEachShowTheirToast() throws Exception {
        grantStorageAndCamera();
        // For spec "99" the server's answer leads to the unknown-size toast, and lastUrl stays
        // null.
        PhotoActivity photo = openPhotoScreen("99", 100, 100);
        takeCameraPhoto(photo);
        idleUntil(() -> "The photo size of this spec is unknown".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(CalviTec.lastUrl);

        // With the server stopped the request itself fails, which gives the cannot-be-reached
        // toast instead.
        server.stop();
        photo = openPhotoScreen("1", 295, 413);
        takeCameraPhoto(photo);
        idleUntil(() -> "The photo service cannot be reached, please try again".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(CalviTec.lastUrl);
    }
}
