package cn.calvitec.photo.export;

import android.util.Log;
import android.widget.Toast;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.ExportActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.net.HttpURLConnection;

import f.b0;
import f.e_2;
import f.f_2;

public class SignCallback implements f_2 {

    public final ExportActivity activity;
    public final PayReq request;

    public SignCallback(ExportActivity target, PayReq req) {
        activity = target;
        request = req;
    }

    @Override
    public void a(e_2 call, IOException e) {
        Log.v("ExportActivity", "sign onFailure 1 " + e);
        Toast.makeText(activity.getApplicationContext(), R.string.export_activity_not_install_wx_toast_text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(e_2 call, b0 response) {
        final String sign = response.h.n();
        Log.v("ExportActivity", "sign onResponse " + response.d);
        if (HttpURLConnection.HTTP_OK == response.d) {
            if (sign != null && sign.length() > 0) {
                Log.v("ExportActivity", "SHA256 with RSA Signature: " + sign);
                request.sign = sign;
                activity.wxApi.sendReq(request);
            } else {
                Log.v("ExportActivity", "sign onFailure 2 ");
            }
        }
    }
}
