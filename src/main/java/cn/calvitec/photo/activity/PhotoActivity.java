/*
 * Drives the photo screen: tapping the preview offers camera or gallery, a permission check gates
 * each choice, and the result comes back through onActivityResult. That handler shows the local
 * image at once, then a worker thread resolves a file path and calls fetchPreview, which posts the
 * image to the preview endpoint and swaps in the returned blue-background preview through Glide.
 * loadCustomPreview repeats the request without image data and shows the background chosen by
 * CalviTec.selectedIndex. State is shared through static CalviTec fields (upload settings,
 * returned URLs, photo key) and through the progress bar, which workers hide only by posting to
 * the UI thread.
 */
package cn.calvitec.photo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import app.util.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cn.calvitec.photo.R;

import app.photo.api.PhotoApiClient;
import cn.calvitec.photo.export.ChoiceListener;
import cn.calvitec.photo.export.DialogCancelListener;
import cn.calvitec.photo.export.DialogConfirmListener;
import cn.calvitec.photo.export.FilterPanelHolder;
import app.media.photo.ui.PermissionHelper;
import cn.calvitec.photo.export.PhotoPopupMenu;
import cn.calvitec.photo.export.PickerPopup;
import app.widget.ColorPickerDialog;
import app.widget.PermissionDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen that takes or picks a photo, uploads it for a preview and shows the returned image.
 * Camera results arrive under request code 3141594 and gallery picks under 3141593. Both reset the
 * CalviTec upload settings before a new request.
 */
public class PhotoActivity  extends AppCompatActivity {

    public ImageView mMoreImageView = null;
    /**
     * Looked up in onCreate; it anchors the picker popup, starts with the placeholder that
     * isPlaceholderImage tests for, and is the Glide target for every returned preview.
     */
    public ImageView mPreviewImageView = null;



    /**
     * Anchor for the popups that NavigationListener opens; its listener is attached at the end of
     * onCreate.
     */
    public BottomNavigationView bottomNavigationView;
    /**
     * Assigned by NavigationListener each time the adjust item is chosen, not by this class.
     */
    public FilterPanelHolder filterPanel;

    public PermissionHelper permissionHelper;
    /**
     * The single permission notice kept here so showPermissionDialog can dismiss the previous one
     * before showing another.
     */
    public AlertDialog dialog;
    /**
     * Null until the first showProgressBar call looks it up; hideProgressBar relies on that null
     * check.
     */
    public ProgressBar progressBar = null;

    /**
     * Returns true unless the view shows a bitmap that differs from the placeholder resource: a
     * null view, no drawable or a non-bitmap drawable all count as the placeholder. The resource
     * is decoded again on every call and compared with Bitmap.sameAs, which checks dimensions,
     * config and pixels, so any photo of another size counts as a real photo.
     */
    public static boolean isPlaceholderImage(PhotoActivity photoActivity) {
        ImageView imageView = photoActivity.mPreviewImageView;
        boolean isPlaceholder = true;

        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap currentBitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap placeholderBitmap = BitmapFactory.decodeResource(photoActivity.getResources(), R.drawable.photo);
                // 与默认占位图比较
                if (!currentBitmap.sameAs(placeholderBitmap)) {
                    isPlaceholder = false;
                }
            }
        }
        return isPlaceholder;
    }
    /**
     * Registered in onCreate for the "cn.calvitec.photo.finish.activity" action, so any sender of
     * that broadcast closes this screen.
     */
    public BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("PhotoActivity", "onReceive: " + intent);
            // 收到广播后关闭 Activity
            finish();
        }
    };
    /**
     * Buttons are looked up after show() and their labels are set here; the cancel and confirm
     * listeners receive both the activity and this dialog instance.
     */
    public static void showColorPickerDialog(PhotoActivity photoActivity) {
        ColorPickerDialog pickColorDialog = new ColorPickerDialog(photoActivity);
        pickColorDialog.show();
        Button mCancelButton = pickColorDialog.findViewById(R.id.pick_color_cancel_button_id);
        Button mConfirmButton = pickColorDialog.findViewById(R.id.pick_color_confirm_button_id);
        mCancelButton.setText(R.string.activity_dialog_cancel);
        mConfirmButton.setText(R.string.activity_dialog_confirm);
        mCancelButton.setOnClickListener(new DialogCancelListener(photoActivity,pickColorDialog) );
        mConfirmButton.setOnClickListener(new DialogConfirmListener(photoActivity,pickColorDialog));
    }
    /**
     * Returns true only when the caller may open the camera now; each false return comes after a
     * system permission request or the all-files dialog, so the user must choose again after
     * granting. Android 11 and later need all-files access plus camera; 6.0 to 10 use runtime
     * permissions throttled through the "CalviTecPreference" preferences; below 6.0 nothing is
     * checked.
     */
    public boolean requestStorageAndCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//这里的30代表Android11
            // Without all-files access three prompts start in this order: the top notice, the
            // camera request (whose own showPermissionDialog call replaces that first notice), and
            // the all-files dialog that links to system settings.
            if (Environment.isExternalStorageManager()!=true) {
                showPermissionDialog();
                requestCameraPermission();
                showAllFilesAccessDialog();
                return false;
            } else {
                 // With all-files access the answer is whatever requestCameraPermission returns.
                 if (requestCameraPermission() == false) {
                    return false;
                } else {
                    return true;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // showDialog records whether read storage was added in this call; write storage is
            // requested only alongside it.
            boolean showDialog = false;
            ArrayList<String> permissions = new ArrayList<String>();
            // 检查该权限是否已经获取
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 提示用户应该去应用设置界面手动开启权限
                long lastPermission = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).getLong("externalStoragePermissionTime", 0L);

                long currentTimeMillis = System.currentTimeMillis();
                long diff = currentTimeMillis - lastPermission;
                // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, i.e. 48 hours. With no stored time the
                // default 0 gives a huge difference, so the first call asks; a later call within
                // 48 hours opens this app's system details page instead of asking again.
                if (diff <= 2 * 24 * 60 * 60 * 1000L) {
                    showDialog = false;
                    Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    // resolveActivity keeps startActivity from throwing ActivityNotFoundException
                    // on a device with no activity for that settings intent.
                    if (appIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(appIntent);
                    }
                } else {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    // The time is written with commit(), which writes synchronously, before the
                    // request goes out, so the 48-hour window starts when the prompt appears
                    // whatever the user answers.
                    long currentTime = System.currentTimeMillis();
                    SharedPreferences.Editor edit = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).edit();
                    edit.putLong("externalStoragePermissionTime",currentTime);
                    edit.commit();
                    showDialog = true;
                }

            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (showDialog) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                int readPhonePermissionTimes = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).getInt("readPhonePermissionTimes", 0);
                long lastReadPhonePermission = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).getLong("readPhonePermissionTime", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                long diff = currentTimeMillis - lastReadPhonePermission;
                // Phone state is asked at most three times, each more than 48 hours after the
                // last: stored counts 0, 1 and 2 pass, and after the third request the count is 3
                // and this branch no longer adds it. Count and time go through separate editors,
                // both committed before the request.
                if (readPhonePermissionTimes < 3 && diff > 2 * 24 * 60 * 60 * 1000L) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                    readPhonePermissionTimes++;
                    SharedPreferences.Editor edit = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).edit();
                    edit.putInt("readPhonePermissionTimes",readPhonePermissionTimes);
                    edit.commit();
                    long currentTime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).edit();
                    editor.putLong("readPhonePermissionTime",currentTime);
                    editor.commit();
                }
            }

            // Location follows the same rule as phone state: fewer than 3 prior requests and more
            // than 48 hours since the last. The count comes from Utils.getLocationPermissionTimes
            // and the incremented value is passed to Utils.setLocationPermissionTimes, while the
            // time lives in "locationPermissionTime".
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                int locationPermissionTimes = Utils.getLocationPermissionTimes(this);
                long lastTimeMillis = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).getLong("locationPermissionTime", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                long diff = currentTimeMillis - lastTimeMillis;
                if (locationPermissionTimes < 3 && diff > 2 * 24 * 60 * 60 * 1000L) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    locationPermissionTimes++;
                    Utils.setLocationPermissionTimes(this,locationPermissionTimes);
                    long currentTime = System.currentTimeMillis();
                    SharedPreferences.Editor edit = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).edit();
                    edit.putLong("locationPermissionTime",currentTime);
                    edit.commit();
                }
            }

            // Camera is added whenever it is missing, with no throttling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            // All missing permissions go out in one system request with request code 1, and false
            // tells the caller not to proceed yet.
            if (permissions.size() > 0) {
                showPermissionDialog();
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
                return false;
            }

            return true;
        } else {
            // Below Android 6.0 permissions are granted at install, so nothing is checked.
            return true;
        }
    }
    /**
     * The same gate without the camera: on Android 11 and later only all-files access is needed,
     * and on 6.0 to 10 read and write storage, phone state and coarse location follow the same
     * throttling rules.
     */
    public boolean requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//这里的30代表Android11
            if (Environment.isExternalStorageManager()!=true) {
                showPermissionDialog();
                showAllFilesAccessDialog();
                return false;
            } else {
                return true;
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean showDialog = false;
            ArrayList<String> permissions = new ArrayList<String>();
            // 检查该权限是否已经获取
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 提示用户应该去应用设置界面手动开启权限
                long lastPermission = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).getLong("externalStoragePermissionTime", 0L);

                long currentTimeMillis = System.currentTimeMillis();
                long diff = currentTimeMillis - lastPermission;
                // Shares the "externalStoragePermissionTime" key with the combined method, so a
                // request from either one starts the same 48-hour window.
                if (diff <= 2 * 24 * 60 * 60 * 1000L) {
                    showDialog = false;
                    Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    if (appIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(appIntent);
                    }
                } else {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    long currentTime = System.currentTimeMillis();
                    SharedPreferences.Editor edit = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).edit();
                    edit.putLong("externalStoragePermissionTime",currentTime);
                    edit.commit();
                    showDialog = true;
                }

            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (showDialog) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            // Phone-state and location counters use the same keys as the combined method, so
            // requests from both methods count toward the same limit of three.
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                int readPhonePermissionTimes = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).getInt("readPhonePermissionTimes", 0);
                long lastReadPhonePermission = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).getLong("readPhonePermissionTime", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                long diff = currentTimeMillis - lastReadPhonePermission;
                if (readPhonePermissionTimes < 3 && diff > 2 * 24 * 60 * 60 * 1000L) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                    readPhonePermissionTimes++;
                    SharedPreferences.Editor edit = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).edit();
                    edit.putInt("readPhonePermissionTimes",readPhonePermissionTimes);
                    edit.commit();
                    long currentTime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).edit();
                    editor.putLong("readPhonePermissionTime",currentTime);
                    editor.commit();
                }
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                int locationPermissionTimes = Utils.getLocationPermissionTimes(this);
                long lastTimeMillis = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).getLong("locationPermissionTime", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                long diff = currentTimeMillis - lastTimeMillis;
                if (locationPermissionTimes < 3 && diff > 2 * 24 * 60 * 60 * 1000L) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    locationPermissionTimes++;
                    Utils.setLocationPermissionTimes(this,locationPermissionTimes);
                    long currentTime = System.currentTimeMillis();
                    SharedPreferences.Editor edit = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).edit();
                    edit.putLong("locationPermissionTime",currentTime);
                    edit.commit();
                }
            }
            // A non-empty list means a system request is now pending, so the caller is told not to
            // open the gallery yet.
            if (permissions.size() > 0) {
                showPermissionDialog();
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
                return false;
            }

            return true;
        } else {
            return true;
        }
    }
    /**
     * Handles only the two request codes started in this class, and every path ends in
     * super.onActivityResult. resultCode is logged but not checked: the camera branch decides by
     * the "result" extra and the gallery branch only by whether data is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PhotoActivity", "requestCode is " + requestCode + ",resultCode is " + resultCode);
        switch (requestCode) {
            case 3141594: {
                // Any "result" value other than "failure" or "cancel", a missing one included,
                // counts as success; the image is then read from the fixed file camerax.jpg in the
                // cache directory, not from the intent.
                String url = data.getStringExtra("result");
                if ("failure".equals(url)) {
                    Toast.makeText(getApplicationContext(), R.string.photo_activity_camera_failure2_text, Toast.LENGTH_SHORT).show();
                } else if ("cancel".equals(url)) {
                    Toast.makeText(getApplicationContext(), R.string.photo_activity_camera_failure1_text, Toast.LENGTH_SHORT).show();
                } else {
                    // selectedIndex 0 matches fetchPreview, which always shows the blue preview.
                    // beautyLevel and faceRatio are passed through to the upload.
                    CalviTec.beautyLevel = 0;
                    CalviTec.faceRatio = 0.5f;
                    CalviTec.selectedIndex = 0;
                    String cacheDir = getCacheDir().toString();
                    final String cameraPhotoPath = cacheDir + "/" + "camerax.jpg";
                    Bitmap photo = BitmapFactory.decodeFile(cameraPhotoPath);
                    try {
                        // The EXIF orientation of the saved file decides how the decoded bitmap is
                        // turned upright; each case builds a matrix and createBitmap with
                        // filtering makes a new bitmap. For ROTATE_90 a 4000 x 3000 bitmap becomes
                        // 3000 x 4000, turned 90 degrees clockwise.
                        ExifInterface exif = new ExifInterface(cameraPhotoPath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        Matrix matrix = new Matrix();
                        Log.v("Photo", "orientation is " + orientation);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                matrix.setScale(-1, 1);
                                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180);
                                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                // A vertical flip is built as a 180-degree turn followed by a
                                // horizontal mirror, which gives the same image.
                                matrix.setRotate(180);
                                matrix.postScale(-1, 1);
                                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                                break;
                            // TRANSPOSE and TRANSVERSE combine a quarter turn (90 or -90 degrees)
                            // with a horizontal mirror.
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                                matrix.setRotate(90);
                                matrix.postScale(-1, 1);
                                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.setRotate(90);
                                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                matrix.setRotate(-90);
                                matrix.postScale(-1, 1);
                                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.setRotate(-90);
                                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_UNDEFINED:
                                break;
                        }
                    } catch (IOException e) {
                        // If the EXIF data cannot be read, the bitmap is shown as decoded, without
                        // rotation.
                        e.printStackTrace();
                    }
                    // The corrected local bitmap is shown before the upload starts, so the photo
                    // is visible while the preview request runs.
                    mPreviewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mPreviewImageView.setImageBitmap(photo);
                    showProgressBar();
                    // A final copy is needed because the rotation cases reassign photo;
                    // fetchPreview receives both the file path and the rotated bitmap, while the
                    // gallery branch sends only a path.
                    final Bitmap finalPhoto = photo;
                    // The request blocks, so it runs on a plain thread; hideProgressBar posts back
                    // to the UI thread, so calling it from here touches no view off that thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            fetchPreview(cameraPhotoPath, finalPhoto);
                            // Runs after fetchPreview returns, which covers paths where
                            // fetchPreview exits without hiding the bar, such as an exception
                            // thrown by the request itself.
                            hideProgressBar();
                        }
                    });

                    thread.start();
                }
                break;
            }
            case 3141593:
                // A null intent skips the reset below, so the preview and the CalviTec settings
                // stay as they were.
                if (data == null) {
                    break;
                }
                CalviTec.beautyLevel = 0;
                CalviTec.faceRatio = 0.5f;
                CalviTec.selectedIndex = 0;
                // The same URI feeds both the immediate bitmap here and the path resolution on the
                // worker.
                Uri selectedUri = data.getData();
                try {
                    // The full bitmap is decoded on the UI thread for the immediate preview. What
                    // gets shown is the bitmap returned by
                    // Utils.rotateByExif(this, selectedUri, bitmap).
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedUri);
                    bitmap = Utils.rotateByExif(this, selectedUri, bitmap);
                    mPreviewImageView.setImageBitmap(bitmap);
                    mPreviewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    showProgressBar();
                    final Uri finalUri = selectedUri;
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String imagePath = null;
                            // Turns the picked URI into a file path for the upload. Document URIs
                            // are decoded by provider authority, other content URIs by authority
                            // or a _data lookup, and file URIs give their path directly; an
                            // unmatched URI leaves imagePath null, and fetchPreview then sends no
                            // file.
                            if (DocumentsContract.isDocumentUri(PhotoActivity.this, finalUri)) {
                                // 如果是document类型的 uri, 则通过document id处理
                                if ("com.android.externalstorage.documents".equals(finalUri.getAuthority())) {
                                    String docId = DocumentsContract.getDocumentId(finalUri);
                                    // Ids here look like "primary:DCIM/a.jpg": split gives type
                                    // "primary" and the relative part, so the path becomes the
                                    // external storage directory plus "/DCIM/a.jpg". Any other
                                    // volume type leaves the path null.
                                    String[] split = docId.split(":");
                                    String type = split[0];
                                    if ("primary".equalsIgnoreCase(type)) {
                                        imagePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                                    }
                                } else if ("com.android.providers.downloads.documents".equals(finalUri.getAuthority())) {
                                    String id = DocumentsContract.getDocumentId(finalUri);
                                    // Download ids with a "raw:" prefix already hold an absolute
                                    // path. Numeric ids are looked up in the public downloads URI;
                                    // any other id (such as "msf:42") leaves the path null.
                                    if (id.startsWith("raw:")) {
                                        imagePath = id.replaceFirst("raw:", "");
                                    } else {
                                        try {
                                            Uri uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                                            imagePath = Utils.getDataColumn(PhotoActivity.this, uri, null, null);
                                        } catch (NumberFormatException e) {
                                            Log.v("PhotoActivity", "download id " + id);
                                        }
                                    }
                                } else if ("com.android.providers.media.documents".equals(finalUri.getAuthority())) {
                                    String docId = DocumentsContract.getDocumentId(finalUri);
                                    // Ids look like "image:1234": the type picks the images, video
                                    // or audio table and the number is matched against _id. A type
                                    // outside those three leaves uri null before the lookup.
                                    String[] split = docId.split(":");
                                    String type = split[0];
                                    Uri uri = null;
                                    if ("image".equals(type)) {
                                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    } else if ("video".equals(type)) {
                                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                    } else if ("audio".equals(type)) {
                                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    }
                                    String selection = MediaStore.Images.Media._ID + "=?";
                                    String[] selectionArgs = new String[]{split[1]};
                                    imagePath = Utils.getDataColumn(PhotoActivity.this, uri, selection, selectionArgs);
                                }
                            } else if ("content".equalsIgnoreCase(finalUri.getScheme())) {
                                // Three authorities are handled by name: the first uses its last
                                // path segment as the path, and the other two keep the part after
                                // a fixed marker segment, resolve it under external storage and
                                // use it only if that file exists.
                                if ("com.google.android.apps.photos.content".equals(finalUri.getAuthority())) {
                                    imagePath = finalUri.getLastPathSegment();
                                } else if ("com.tencent.mtt.fileprovider".equals(finalUri.getAuthority())) {
                                    String filePath = finalUri.getPath();
                                    File root = Environment.getExternalStorageDirectory();
                                    File image = new File(root, filePath.substring(filePath.indexOf("/QQBrowser") + "/QQBrowser".length(), filePath.length()));
                                    if (!image.exists()) {
                                        imagePath = null;
                                    } else {
                                        imagePath = image.toString();
                                    }
                                } else if ("com.huawei.hidisk.fileprovider".equals(finalUri.getAuthority())) {
                                    String filePath = finalUri.getPath();
                                    File root = Environment.getExternalStorageDirectory();
                                    // For a path "/root/storage/emulated/0/DCIM/a.jpg" the part
                                    // after the marker is "/DCIM/a.jpg", which is resolved against
                                    // the external storage directory.
                                    File image = new File(root, filePath.substring(filePath.indexOf("/storage/emulated/0") + "/storage/emulated/0".length(), filePath.length()));
                                    if (!image.exists()) {
                                        imagePath = null;
                                    } else {
                                        imagePath = image.toString();
                                    }
                                } else {
                                    // 如果是content类型的Uri
                                    imagePath = Utils.getDataColumn(PhotoActivity.this, finalUri, null, null);
                                    // When the _data lookup yields nothing, imagePath is set to an
                                    // empty string and the installed packages are scanned for the
                                    // provider that owns this authority.
                                    if (imagePath == null || imagePath.length() == 0) {
                                        imagePath = "";
                                        try {
                                            List<PackageInfo> packlist = getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
                                            if (packlist != null) {
                                                ProviderInfo proinfo;
                                                String clsName = FileProvider.class.getName();
                                                // Only the first provider whose authority matches is
                                                // examined: the inner break ends that package's
                                                // scan, and only a resolved File leaves both loops
                                                // through searchPackages.
                                                searchPackages:
                                                for (PackageInfo pak : packlist) {
                                                    ProviderInfo[] providers = pak.providers;
                                                    if (providers != null) {
                                                        for (ProviderInfo provider : providers) {
                                                            if (finalUri.getAuthority().equals(provider.authority)) {
                                                                proinfo = provider;
                                                                if (proinfo.name.equalsIgnoreCase(clsName)) {
                                                                    // 通过FileProvider默认实现获取path
                                                                    try {
                                                                        // For a FileProvider, its static method "a" is
                                                                        // called by reflection with this activity and the
                                                                        // authority; a non-null result is passed to the
                                                                        // nested PathStrategy's getFileForUri, which maps
                                                                        // the URI to a File. Any reflection failure is
                                                                        // printed and leaves imagePath empty.
                                                                        Method getPathStrategy = FileProvider.class.getDeclaredMethod("a", Context.class, String.class);
                                                                        getPathStrategy.setAccessible(true);
                                                                        Object invoke = getPathStrategy.invoke(null, PhotoActivity.this, finalUri.getAuthority());
                                                                        if (invoke != null) {
                                                                            String PathStrategyStringClass = FileProvider.class.getName() + "$PathStrategy";
                                                                            Class<?> PathStrategy = Class.forName(PathStrategyStringClass);
                                                                            Method getFileForUri = PathStrategy.getDeclaredMethod("getFileForUri", Uri.class);
                                                                            getFileForUri.setAccessible(true);
                                                                            Object invoke1 = getFileForUri.invoke(invoke, finalUri);
                                                                            if (invoke1 instanceof File) {
                                                                                String filePath = ((File) invoke1).getAbsolutePath();
                                                                                imagePath = filePath;
                                                                                break searchPackages;
                                                                            }
                                                                        }
                                                                    } catch (NoSuchMethodException e) {
                                                                        e.printStackTrace();
                                                                    } catch (InvocationTargetException e) {
                                                                        e.printStackTrace();
                                                                    } catch (IllegalAccessException e) {
                                                                        e.printStackTrace();
                                                                    } catch (ClassNotFoundException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // This catch covers the package scan itself, so a
                                            // failure there also leaves imagePath empty.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else if ("file".equalsIgnoreCase(finalUri.getScheme())) {
                                // 如果是file类型的Uri,直接获取图片对应的路径
                                imagePath = finalUri.getPath();
                            }
                            // Gallery picks pass no bitmap, so the upload relies on imagePath
                            // alone; a null path means no file is sent.
                            fetchPreview(imagePath, null);
                            hideProgressBar();
                        }
                    });

                    thread.start();
                } catch (IOException e) {
                    // If getBitmap throws, neither the preview nor the worker starts and the
                    // progress bar is never shown.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode,resultCode, data);
    }
    /**
     * Set in onCreate from the launching intent's "size", "id" and "title" extras. mSpecId goes
     * out as "spec" on every preview request; mSizePixels needs at least two entries, read as
     * width and height, and is sent only for spec "12".
     */
    public int[] mSizePixels = null;
    public String mSpecId = null;
    public String mTitle = null;

    /**
     * Requests previews without sending a file or bitmap, only the spec, size and background list.
     * When CalviTec.customColor is set it is appended as a ninth background, which selectedIndex 8
     * picks below.
     */
    public void loadCustomPreview() {
        PhotoApiClient client = new PhotoApiClient();
        // Sent as bk_list; preview_urls in the response is read back under these same names.
        String[] bk_names = {"white", "red", "blue", "blue_grey", "red_gradual", "white_gradual", "blue_gradual", "gray_gradual"};
        if (CalviTec.customColor != null) {
            // The array grows by one, so with a custom color bk_list has nine entries, the last
            // being that value, and its URL is looked up under the same string.
            bk_names = Arrays.copyOf(bk_names, bk_names.length + 1);
            bk_names[bk_names.length - 1] = CalviTec.customColor;
        }
        try {
            HashMap<String, Object> heads = new HashMap<String, Object>();
            heads.put("spec", mSpecId);
            // lastSpec and lastSize record what the latest request used, in both preview methods.
            CalviTec.lastSpec = mSpecId;
            // Spec "12" carries an explicit size, e.g. mSizePixels {295, 413} gives "295x413", and
            // an optional file_size pair. With both values set it is sent only when minFileSize <
            // maxFileSize, e.g. "10,50". With only maxFileSize it is "0,50", and with only
            // minFileSize it is "10,10000".
            if ("12".equals(mSpecId)) {
                heads.put("size", mSizePixels[0] + "x" + mSizePixels[1]);
                CalviTec.lastSize = mSizePixels[0] + "x" + mSizePixels[1];
                if (CalviTec.minFileSize > 0 && CalviTec.maxFileSize > 0) {
                    if (CalviTec.minFileSize < CalviTec.maxFileSize) {
                        heads.put("file_size", CalviTec.minFileSize + "," + CalviTec.maxFileSize);
                    }
                } else if (CalviTec.maxFileSize > 0) {
                    heads.put("file_size", "0" + "," + CalviTec.maxFileSize);
                } else if (CalviTec.minFileSize > 0) {
                    heads.put("file_size", CalviTec.minFileSize + "," + "10000");
                }
            }
            // The array is put into the map as a Java String array; how it is encoded is left to
            // PhotoApiClient.
            heads.put("bk_list", bk_names);
            Log.v("PhotoActivity", "CalviTec.getPhotoKey() " + CalviTec.photoKey);
            // The client returns the response as a string synchronously, so this method must run
            // off the UI thread; null file and bitmap mean no image goes along.
            String result = client.requestPhotoRecognition("https://idphotohq-open.segapi.com", "/preview", null, null, "YOUR_API_KEY", heads, CalviTec.beautyLevel, CalviTec.faceRatio);
            // The bar is hidden as soon as the request returns, before parsing; the Glide callback
            // and the catch hide it again.
            hideProgressBar();

            // A null result shows a toast and ends the method, so CalviTec URLs from earlier
            // requests stay as they were.
            if (result == null) {
                Log.v("PhotoActivity", "getCustomPreview failure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.photo_activity_api_failure3_text, Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            } else {
                Log.v("PhotoActivity", "getCustomPreview success " + " result " + result);
            }
            JSONObject jsonObject = new JSONObject(result);
            // A missing status reads as 0 and counts as success. Only negative values are errors,
            // and Utils.getErrorMessage(status) supplies the toast text.
            int status = jsonObject.optInt("status");
            if (status < 0) {
                Log.v("PhotoActivity", "getCustomPreview status " + status);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), Utils.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            // A missing or non-object "data" throws JSONException, which the outer catch logs.
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                Log.v("PhotoActivity", "getCustomPreview data " + data);
                // photo_key is stored only when present, so a response without it keeps the
                // previous key.
                if (data.has("photo_key")) {
                    CalviTec.photoKey = data.getString("photo_key");
                }
                String bluePreviewUrl = null;
                String whitePreviewUrl = null;
                String redPreviewUrl = null;
                String whiteGradualPreviewUrl = null;
                String redGradualPreviewUrl = null;
                String blueGreyPreviewUrl = null;
                String blueGradualPreviewUrl = null;
                String grayGradualPreviewUrl = null;
                String customPreviewUrl = null;
                // Each returned URL is also stored in a CalviTec static field, as named there, e.g.
                // blue in blueUrl and white in whiteUrl.
                if (data.has("preview_urls")) {
                    JSONObject preview_urls = data.getJSONObject("preview_urls");
                    if (preview_urls.has("blue")) {
                        bluePreviewUrl = preview_urls.getString("blue");
                        CalviTec.blueUrl = bluePreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview bluePreviewUrl " + bluePreviewUrl);
                    }
                    if (preview_urls.has("white")) {
                        whitePreviewUrl = preview_urls.getString("white");
                        CalviTec.whiteUrl = whitePreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview whitePreviewUrl " + whitePreviewUrl);
                    }
                    if (preview_urls.has("red")) {
                        redPreviewUrl = preview_urls.getString("red");
                        CalviTec.redUrl = redPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview redPreviewUrl " + redPreviewUrl);
                    }
                    if (preview_urls.has("white_gradual")) {
                        whiteGradualPreviewUrl = preview_urls.getString("white_gradual");
                        CalviTec.whiteGradualUrl = whiteGradualPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview whiteGradualPreviewUrl " + whiteGradualPreviewUrl);
                    }
                    if (preview_urls.has("red_gradual")) {
                        redGradualPreviewUrl = preview_urls.getString("red_gradual");
                        CalviTec.redGradualUrl = redGradualPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview redGradualPreviewUrl " + redGradualPreviewUrl);
                    }
                    if (preview_urls.has("blue_grey")) {
                        blueGreyPreviewUrl = preview_urls.getString("blue_grey");
                        CalviTec.blueGreyUrl = blueGreyPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview blueGreyPreviewUrl " + blueGreyPreviewUrl);
                    }
                    if (preview_urls.has("blue_gradual")) {
                        blueGradualPreviewUrl = preview_urls.getString("blue_gradual");
                        CalviTec.blueGradualUrl = blueGradualPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview blueGradualPreviewUrl " + blueGradualPreviewUrl);
                    }
                    if (preview_urls.has("gray_gradual")) {
                        grayGradualPreviewUrl = preview_urls.getString("gray_gradual");
                        CalviTec.grayGradualUrl = grayGradualPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview grayGradualPreviewUrl " + grayGradualPreviewUrl);
                    }
                    // The custom color's URL is kept only locally, not in a CalviTec field.
                    if (preview_urls.has(CalviTec.customColor)) {
                        customPreviewUrl = preview_urls.getString(CalviTec.customColor);
                        Log.v("PhotoActivity", "getCustomPreview customPreviewUrl " + customPreviewUrl);
                    }
                }
                // selectedIndex does not follow bk_names order: 0 blue, 1 blue_gradual, 2
                // blue_grey, 3 white, 4 white_gradual, 5 gray_gradual, 6 red, 7 red_gradual, 8 the
                // custom color. Index 3 picks white although white is first in bk_names; an index
                // outside 0 to 8 keeps the blue default.
                String previewUrl = bluePreviewUrl;
                switch (CalviTec.selectedIndex) {
                    case 0:
                        previewUrl = bluePreviewUrl;
                        break;
                    case 1:
                        previewUrl = blueGradualPreviewUrl;
                        break;
                    case 2:
                        previewUrl = blueGreyPreviewUrl;
                        break;
                    case 3:
                        previewUrl = whitePreviewUrl;
                        break;
                    case 4:
                        previewUrl = whiteGradualPreviewUrl;
                        break;
                    case 5:
                        previewUrl = grayGradualPreviewUrl;
                        break;
                    case 6:
                        previewUrl = redPreviewUrl;
                        break;
                    case 7:
                        previewUrl = redGradualPreviewUrl;
                        break;
                    case 8:
                        previewUrl = customPreviewUrl;
                        break;
                    default:
                        break;
                }
                // If the chosen background has no URL, such as index 8 with no custom entry
                // returned, nothing is loaded and lastUrl keeps its old value.
                if (previewUrl != null) {
                    CalviTec.lastUrl = previewUrl;
                    final String url = previewUrl;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // skipMemoryCache makes Glide ignore its in-memory cache for this
                            // load.
                            RequestOptions options = new RequestOptions()
                                    .skipMemoryCache(true);

                            Glide.with(PhotoActivity.this)
                                    .asBitmap()
                                    .load(url)
                                    .into(new BitmapImageViewTarget(mPreviewImageView) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> o) {
                                            setResource(resource);
                                            mPreviewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                            hideProgressBar();
                                        }
                                    });
                        }
                    });
                }
            }
        } catch (Exception e) {
            hideProgressBar();
            Log.v("PhotoActivity", "getPreview Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uploads the chosen image with the same spec, size, file size and background list as
     * loadCustomPreview but no custom color, and shows the blue result whatever selectedIndex
     * holds. A null imageFileName sends no File, leaving only photoBitmap, which gallery picks
     * pass as null. The call blocks, so it runs only on worker threads.
     */
    public void fetchPreview(final String imageFileName, Bitmap photoBitmap) {
        PhotoApiClient client = new PhotoApiClient();
        Log.v("PhotoActivity", "imageFileName " + imageFileName);
        File image = null;
        if (imageFileName != null) {
            image = new File(imageFileName);
        }

        String[] bk_names = {"white", "red", "blue", "blue_grey", "red_gradual", "white_gradual", "blue_gradual", "gray_gradual"};
        try {
            HashMap<String, Object> heads = new HashMap<String, Object>();
            heads.put("spec", mSpecId);
            CalviTec.lastSpec = mSpecId;
            if ("12".equals(mSpecId)) {
                heads.put("size", mSizePixels[0] + "x" + mSizePixels[1]);
                CalviTec.lastSize = mSizePixels[0] + "x" + mSizePixels[1];
                if (CalviTec.minFileSize > 0 && CalviTec.maxFileSize > 0) {
                    if (CalviTec.minFileSize < CalviTec.maxFileSize) {
                        heads.put("file_size", CalviTec.minFileSize + "," + CalviTec.maxFileSize);
                    }
                } else if (CalviTec.maxFileSize > 0) {
                    heads.put("file_size", "0" + "," + CalviTec.maxFileSize);
                } else if (CalviTec.minFileSize > 0) {
                    heads.put("file_size", CalviTec.minFileSize + "," + "10000");
                }
            }
            heads.put("bk_list", bk_names);

            // Both the file and the bitmap go to the client; the camera branch passes both, the
            // gallery branch only the file.
            String result = client.requestPhotoRecognition("https://idphotohq-open.segapi.com", "/preview", image, photoBitmap, "YOUR_API_KEY", heads, CalviTec.beautyLevel, CalviTec.faceRatio);
            hideProgressBar();
            if (result == null) {
                Log.v("PhotoActivity", "getPreview failure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.photo_activity_api_failure3_text, Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            } else {
                Log.v("PhotoActivity", "getPreview success");
            }
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.optInt("status");
            if (status < 0) {
                Log.v("PhotoActivity", "getPreview status " + status);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), Utils.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                Log.v("PhotoActivity", "getPreview data " + data);
                if (data.has("photo_key")) {
                    CalviTec.photoKey = data.getString("photo_key");
                }
                String bluePreviewUrl = null;
                String whitePreviewUrl = null;
                String redPreviewUrl = null;
                String whiteGradualPreviewUrl = null;
                String redGradualPreviewUrl = null;
                String blueGreyPreviewUrl = null;
                String blueGradualPreviewUrl = null;
                String grayGradualPreviewUrl = null;
                // Each returned URL is stored in its CalviTec field even though only blue is
                // displayed here.
                if (data.has("preview_urls")) {
                    JSONObject preview_urls = data.getJSONObject("preview_urls");
                    if (preview_urls.has("blue")) {
                        bluePreviewUrl = preview_urls.getString("blue");
                        CalviTec.blueUrl = bluePreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview bluePreviewUrl " + bluePreviewUrl);
                    }
                    if (preview_urls.has("white")) {
                        whitePreviewUrl = preview_urls.getString("white");
                        CalviTec.whiteUrl = whitePreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview whitePreviewUrl " + whitePreviewUrl);
                    }
                    if (preview_urls.has("red")) {
                        redPreviewUrl = preview_urls.getString("red");
                        CalviTec.redUrl = redPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview redPreviewUrl " + redPreviewUrl);
                    }
                    if (preview_urls.has("white_gradual")) {
                        whiteGradualPreviewUrl = preview_urls.getString("white_gradual");
                        CalviTec.whiteGradualUrl = whiteGradualPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview whiteGradualPreviewUrl " + whiteGradualPreviewUrl);
                    }
                    if (preview_urls.has("red_gradual")) {
                        redGradualPreviewUrl = preview_urls.getString("red_gradual");
                        CalviTec.redGradualUrl = redGradualPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview redGradualPreviewUrl " + redGradualPreviewUrl);
                    }
                    if (preview_urls.has("blue_grey")) {
                        blueGreyPreviewUrl = preview_urls.getString("blue_grey");
                        CalviTec.blueGreyUrl = blueGreyPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview blueGreyPreviewUrl " + blueGreyPreviewUrl);
                    }
                    if (preview_urls.has("blue_gradual")) {
                        blueGradualPreviewUrl = preview_urls.getString("blue_gradual");
                        CalviTec.blueGradualUrl = blueGradualPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview blueGradualPreviewUrl " + blueGradualPreviewUrl);
                    }
                    if (preview_urls.has("gray_gradual")) {
                        grayGradualPreviewUrl = preview_urls.getString("gray_gradual");
                        CalviTec.grayGradualUrl = grayGradualPreviewUrl;
                        Log.v("PhotoActivity", "getCustomPreview grayGradualPreviewUrl " + grayGradualPreviewUrl);
                    }
                }
                // The blue URL becomes lastUrl and the Glide target; without a blue entry the view
                // keeps the local photo.
                final String finalUrl = bluePreviewUrl;
                if (finalUrl != null) {
                    CalviTec.lastUrl = finalUrl;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(PhotoActivity.this)
                                    .asBitmap()
                                    .load(finalUrl)
                                    .into(new BitmapImageViewTarget(mPreviewImageView) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            setResource(resource);
                                        }
                                    });
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception, JSON errors included, is only logged; the worker's own
            // hideProgressBar call after fetchPreview still hides the bar.
            Log.v("PhotoActivity", "getPreview Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Makes the progress bar visible and returns it.
     */
    public static ProgressBar showProgressBar( PhotoActivity photoActivity) {
        return photoActivity.showProgressBar();
    }

    /**
     * Shows the custom dialog before looking up its views, sets its texts and wires two buttons:
     * cancel only dismisses, confirm dismisses and opens the system all-files-access page for this
     * package. It returns at once, and access is checked again only on the next request call.
     */
    public final void showAllFilesAccessDialog(){

        PermissionDialog mDialog;
        Button mDialogButtonCancel;
        Button mDialogButtonConfirm;
        TextView mDialogTitle;
        TextView mDialogBody;
        mDialog = new PermissionDialog(PhotoActivity.this);

        mDialog.show();
        mDialogTitle = mDialog.findViewById(R.id.custom_dialog_title_text_view_id);
        mDialogBody = mDialog.findViewById(R.id.custom_dialog_message_text_view_id);
        mDialogButtonCancel = mDialog.findViewById(R.id.custom_dialog_cancel_button_id);
        mDialogButtonConfirm = mDialog.findViewById(R.id.custom_dialog_confirm_button_id);
        mDialogTitle.setText(PhotoActivity.this.getString(R.string.activity_dialog_alert_title));
        mDialogBody.setText(PhotoActivity.this.getString(R.string.main_activity_androidr_accept_stroge_permission_toast_text));
        mDialogButtonCancel.setText(PhotoActivity.this.getString(R.string.main_activity_androidr_deny_stroge_permission_toast_text));
        mDialogButtonConfirm.setText(PhotoActivity.this.getString(R.string.main_activity_androidr_ok_stroge_permission_toast_text));
        mDialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("PhotoActivity", "mDialogButtonCancel onClick");
                mDialog.dismiss();
            }
        });
        mDialogButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("PhotoActivity", "mDialogButtonConfirm onClick");
                mDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + PhotoActivity.this.getPackageName()));
                PhotoActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Returns true when the camera is already granted or the platform predates runtime
     * permissions; otherwise it shows the top notice, asks for the camera with request code 1 and
     * returns false, leaving the caller to retry after the user answers.
     */
    public boolean requestCameraPermission() {
        ArrayList<String> permissions = new ArrayList<String>();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (permissions.size() > 0) {
            showPermissionDialog();
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else and unregistered in onDestroy, so the finish broadcast
        // reaches this screen for its whole life.
        registerReceiver(mFinishReceiver, new IntentFilter("cn.calvitec.photo.finish.activity"));
        setContentView(R.layout.activity_photo); // 使用activity_photo.xml文件为UI布局
        // 绑定 Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // "id" is the spec sent with every preview request, "size" the pixel size array, and
        // "title" only gates the size label.
        mSpecId = getIntent().getStringExtra("id");

        if (mSpecId != null && mSpecId.length() > 0) {
            Log.v("PhotoActivity", "id " + mSpecId);
        }

        mSizePixels = getIntent().getIntArrayExtra("size");

        // The launching intent must supply "size": a missing array makes this loop throw, and the
        // label and spec "12" requests read indexes 0 and 1.
        for (int i = 0; i < mSizePixels.length; i++) {
            Log.v("PhotoActivity", "size " + i + " " + mSizePixels[i]);
        }
        TextView photoSpecTextView = findViewById(R.id.photo_spec_text_view_id);
        mTitle = getIntent().getStringExtra("title");
        if (photoSpecTextView != null && mTitle != null && mTitle.length() > 0) {
            // For size {295, 413} the label is the string resource followed by "295 x 413"; the
            // title itself is only logged.
            String pixelSize = getString(R.string.photo_activity_pixel_size_text) + mSizePixels[0] + " x " + mSizePixels[1];
            photoSpecTextView.setText(pixelSize);
            Log.v("PhotoActivity", "title " + mTitle);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // More 按钮
        mMoreImageView = findViewById(R.id.photo_activity_nav_more_image_id);
        mMoreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("PhotoActivity", "mMoreImageView onClick");
                PhotoPopupMenu popupMenu = new PhotoPopupMenu(PhotoActivity.this, mMoreImageView);
                popupMenu.showPopupWindow();
            }
        });

        mPreviewImageView = findViewById(R.id.quick_photo_fragment_image_done_id);
        mPreviewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("PhotoActivity", "mPreviewPhoto onClick");
                // Position 0 opens the camera under request code 3141594 and 1 the gallery; other
                // positions do nothing. Each choice runs its permission check first, and false
                // means a request is under way, so the user has to choose again after granting.
                PickerPopup popupMenu = new PickerPopup(PhotoActivity.this, mPreviewImageView);
                popupMenu.showPopupWindow(new ChoiceListener() {
                    @Override
                    public void onItemSelected(int position) {
                        if (0 == position) {
                            if (requestStorageAndCameraPermissions() == true) {
                                Intent intent = new Intent(PhotoActivity.this, CameraActivity.class);
                                intent.setAction(Intent.ACTION_MAIN);
                                startActivityForResult(intent, 3141594);
                            } else {
                                Log.v("PhotoActivity", "need storage and camera permisson first");
                            }
                        } else if (1 == position) {
                            if (requestStoragePermissions() == true) {
                                choosePhotoFromGallery();
                            } else {
                                Log.v("PhotoActivity", "need storage permisson first");
                            }
                        }
                    }
                });
            }
        });

        bottomNavigationView = findViewById(R.id.nav_view);
        // The first item is selected before the listener is attached, so this initial selection
        // does not open the picker popup.
        bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(0).getItemId());
        // 底部导航栏选择事件监听器
        bottomNavigationView.setOnNavigationItemSelectedListener(new NavigationListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mFinishReceiver);
    }

    public void choosePhotoFromGallery() {
        Log.v("PhotoActivity", "choosePhotoFromGallery onClick");
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, 3141593);
    }

    /**
     * Does nothing until showProgressBar has looked the bar up. Called from an upload's worker, it
     * hides the bar on the UI thread.
     */
    public final void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (IllegalArgumentException ignored) {

                }
            }
        });
    }

    /**
     * Replaces any earlier notice with a new AlertDialog, then swaps its window content for the
     * permission layout after show(). The window sits at the top with a 10 dp offset, and a touch
     * outside or back closes it.
     */
    public final void showPermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this, R.style.MyAlertDialog).show();
        Window window = dialog.getWindow();
        //设置自定义布局
        window.setContentView(R.layout.permision_dialog);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //将dialog置顶
        layoutParams.gravity = Gravity.TOP;
        //调整dialog的垂直位置
        layoutParams.y = Utils.dpToPx(10.0F);
        //通过layoutParams设置好参数，再通过setAttributes使设置生效
        dialog.getWindow().setAttributes(layoutParams);
        //其他属性设置
        //点击外边可以关闭dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    /**
     * Looks the bar up on first use and caches it in progressBar; it changes visibility directly,
     * so it must run on the UI thread, as onActivityResult does.
     */
    public final ProgressBar showProgressBar() {
        if (progressBar == null) {
            progressBar = findViewById(R.id.quick_photo_fragment_progressbar_id);
        }
        progressBar.setVisibility(View.VISIBLE);
        return progressBar;
    }
}
