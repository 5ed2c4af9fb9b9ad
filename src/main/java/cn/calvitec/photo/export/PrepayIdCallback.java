package cn.calvitec.photo.export;

import android.util.Log;
import android.widget.Toast;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.ExportActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import f.b0;
import f.e_2;
import f.f_2;

public class PrepayIdCallback implements f_2 {

    public final ExportActivity activity;

    public PrepayIdCallback(ExportActivity target) {
        activity = target;
    }

    @Override
    public void a(e_2 call, IOException e) {
        Log.v("ExportActivity", "getPrepayId onFailure 1 " + e);
        Toast.makeText(activity.getApplicationContext(), R.string.export_activity_not_install_wx_toast_text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(e_2 call, b0 response) {
        final String json = response.h.n();
        Log.v("ExportActivity", "getPrepayId onResponse " + response.d);
        if (HttpURLConnection.HTTP_OK == response.d) {
            Log.v("ExportActivity", "getPrepayId json " + json);
            try {
                JSONObject object = new JSONObject(json);
                String prepay_id = object.optString("prepay_id");
                if (prepay_id != null && prepay_id.length() > 0) {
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
