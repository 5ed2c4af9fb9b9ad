package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's helpers: the location request counter, dp to pixels, the photo API's status messages,
 * a URL's file name, the EXIF turn of a picked image, the _data column of a content query, and the
 * setting that points the app's outside addresses elsewhere.
 */
public class Utils {

    /**
     * How often location access was asked for, stored beside the other request counters.
     */
    public static int getLocationPermissionTimes(Context context) {
        return context.getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE).getInt("locationPermissionTimes", 0);
    }

    public static void setLocationPermissionTimes(Context context, int times) {
        SharedPreferences.Editor edit = context.getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE).edit();
        edit.putInt("locationPermissionTimes", times);
        edit.commit();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * What a negative status of the photo API means.
     */
    public static String getErrorMessage(int status) {
        switch (status) {
            case -1:
                return "No photo was sent, or the photo has expired: please take or pick it again";
            case -2:
                return "The uploaded file is not an image";
            case -3:
                return "The photo size of this spec is unknown";
            default:
                return "The photo service failed (status " + status + ")";
        }
    }

    /**
     * The last path segment of a URL, e.g. "a.jpg" for "http://host/files/a.jpg".
     */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Returns the bitmap turned upright by the EXIF orientation of the image at uri. Without a
     * readable EXIF block the bitmap comes back as it is.
     */
    public static Bitmap rotateByExif(Context context, Uri uri, Bitmap bitmap) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ExifInterface exif = new ExifInterface(in);
            Matrix matrix = new Matrix();
            matrix.setRotate(exif.getRotationDegrees());
            if (exif.isFlipped()) {
                matrix.postScale(-1, 1);
            }
            if (matrix.isIdentity()) {
                return bitmap;
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * The _data column (the file path) of the first row the query finds, or null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The system property "calvitec.host" (e.g. "http://127.0.0.1:8080") replaces the scheme and
     * host of an outside address; without it the address stands.
     */
    public static String outsideUrl(String url) {
        String host = System.getProperty("calvitec.host");
        if (host == null || host.length() == 0) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z]+://[^/]+", host);
    }
}
