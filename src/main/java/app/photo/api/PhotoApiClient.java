package app.photo.api;

import android.graphics.Bitmap;
import android.util.Log;

import app.util.Utils;

import cn.calvitec.photo.activity.CalviTec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the online photo API. Each request is one multipart POST.
 */
public class PhotoApiClient {
    /**
     * One client for every request, so that its connection pool and threads are shared.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Sends the photo (the bitmap as JPEG when given, as it may be turned upright, else the file,
     * else the photo_key of the last reply), the api key, every head (an array head as one field
     * per value), the beauty level and the face ratio. Returns the reply body, or null when the
     * request fails or the reply is not 200.
     */
    public String requestPhotoRecognition(String host, String path, File image, Bitmap bitmap, String apiKey,
                                          HashMap<String, Object> heads, int beautyLevel, Float faceRatio) {
        MediaType jpeg = MediaType.parse("image/jpeg");
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            body.addFormDataPart("photo", "photo.jpg", RequestBody.create(jpeg, out.toByteArray()));
        } else if (image != null) {
            body.addFormDataPart("photo", image.getName(), RequestBody.create(jpeg, image));
        } else if (CalviTec.photoKey != null) {
            body.addFormDataPart("photo_key", CalviTec.photoKey);
        }
        body.addFormDataPart("api_key", apiKey);
        for (Map.Entry<String, Object> head : heads.entrySet()) {
            if (head.getValue() instanceof String[]) {
                for (String value : (String[]) head.getValue()) {
                    body.addFormDataPart(head.getKey(), value);
                }
            } else {
                body.addFormDataPart(head.getKey(), String.valueOf(head.getValue()));
            }
        }
        body.addFormDataPart("beauty_level", String.valueOf(beautyLevel));
        body.addFormDataPart("face_ratio", String.valueOf(faceRatio));
        Request request = new Request.Builder().url(Utils.outsideUrl(host + path)).post(body.build()).build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.code() != 200) {
                Log.v("PhotoApiClient", "reply " + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            Log.v("PhotoApiClient", "request failure " + e);
            return null;
        }
    }
}
