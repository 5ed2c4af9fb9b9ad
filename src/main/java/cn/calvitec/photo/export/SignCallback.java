/*
 * OkHttp callback for the request that signs a prepared WeChat pay request. An HTTP 200 reply with
 * a non-empty body is taken as the signature, stored in the PayReq and sent through the activity's
 * wxApi. A network failure shows a long toast on the UI thread; other outcomes are only logged.
 */
package cn.calvitec.photo.export;

import android.util.Log;
import android.widget.Toast;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.ExportActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SignCallback implements Callback {

    public final ExportActivity activity;
    public final PayReq request;

    public SignCallback(ExportActivity target, PayReq req) {
        activity = target;
        request = req;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.v("ExportActivity", "sign onFailure 1 " + e);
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
        // The whole plain-text body is the signature; it is read once, before the status check,
        // since the body can be consumed only once.
        final String sign = response.body().string();
        Log.v("ExportActivity", "sign onResponse " + response.code());
        if (HttpURLConnection.HTTP_OK == response.code()) {
            if (sign != null && sign.length() > 0) {
                Log.v("ExportActivity", "SHA256 with RSA Signature: " + sign);
                // The PayReq passed to the constructor is changed in place, so the caller's object
                // also carries the signature after this runs.
                request.sign = sign;
                activity.wxApi.sendReq(request);
            } else {
                Log.v("ExportActivity", "sign onFailure 2 ");
            }
        }
    }
}
