/*
 * OkHttp callback for the request that obtains a prepay id. On an HTTP 200 reply whose JSON holds
 * a non-empty prepay_id, it hands that id to ExportActivity.startWxPay. A network failure shows a
 * long toast on the UI thread. Other status codes, replies without an id and unparsable JSON only
 * produce log lines.
 */
package cn.calvitec.photo.export;

import android.util.Log;
import android.widget.Toast;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.ExportActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PrepayIdCallback implements Callback {

    public final ExportActivity activity;

    public PrepayIdCallback(ExportActivity target) {
        activity = target;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.v("ExportActivity", "getPrepayId onFailure 1 " + e);
        // OkHttp calls back on its own thread: the toast is shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), R.string.export_activity_not_install_wx_toast_text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read in full before the status check; string() can consume the body only
        // once and closes it.
        final String json = response.body().string();
        Log.v("ExportActivity", "getPrepayId onResponse " + response.code());
        if (HttpURLConnection.HTTP_OK == response.code()) {
            Log.v("ExportActivity", "getPrepayId json " + json);
            try {
                JSONObject object = new JSONObject(json);
                // optString returns an empty string, not null, when the key is missing, so the
                // length check is what rejects a reply without prepay_id.
                String prepay_id = object.optString("prepay_id");
                if (prepay_id != null && prepay_id.length() > 0) {
                    // startWxPay is called on OkHttp's callback thread here, not on the UI thread.
                    ExportActivity.startWxPay(activity, prepay_id);
                } else {
                    Log.v("ExportActivity", "getPrepayId onFailure 2 ");
                }
            } catch (JSONException ex) {
                Log.v("ExportActivity", "getPrepayId onFailure 3 " + ex);
            }
        }
    }
}
