/*
 * Runs the export screen. A save tap reads the stored balance and compares it with
 * PayConstants.unitPrice. When the balance covers the price, exportPhoto runs on a worker thread:
 * it posts the photo_key request, records the returned URL and posts a result runnable to the UI
 * thread. Otherwise a prepay order is posted with PrepayIdCallback, and startWxPay turns a prepay
 * id into a pay request for the server to sign. The progress bar's visibility is the shared state
 * that blocks a second export while one runs.
 */
package cn.calvitec.photo.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.photo.api.PhotoApiClient;
import app.urlcache.DbContextProvider;
import app.urlcache.UrlDatabaseHelper;
import app.util.Utils;
import app.widget.RandomStrings;

import cn.calvitec.photo.R;
import cn.calvitec.photo.export.ApiFailureRunnable;
import cn.calvitec.photo.export.ErrorToastRunnable;
import cn.calvitec.photo.export.PaySuccessRunnable;
import cn.calvitec.photo.export.PrepayIdCallback;
import cn.calvitec.photo.export.SignCallback;
import cn.calvitec.photo.pay.PayConstants;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Export screen: shows the chosen preview (CalviTec.lastUrl) and the price. Save fetches the full
 * photo when the paid balance ("appPaySuccess") covers the price, and otherwise runs the WeChat pay
 * flow.
 */
public class ExportActivity extends AppCompatActivity {

    /**
     * Registered with the pay app id in onCreate, before any pay request can be built.
     */
    public IWXAPI wxApi;
    /**
     * Visible while an export runs. The save click treats VISIBLE as busy, and hideProgressBar
     * clears it.
     */
    public ProgressBar progressBar;

    /**
     * Closes this screen when ExitManager.exitApp broadcasts the finish action.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ExportActivity", "onReceive: " + intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so a finish broadcast reaches this screen for its whole life.
        // onDestroy unregisters it, and without that the registration would outlive the activity.
        registerReceiver(finishReceiver, new IntentFilter("cn.calvitec.photo.finish.activity"));
        setContentView(R.layout.activity_export);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wxApi = WXAPIFactory.createWXAPI(this, PayConstants.appId, false);
        wxApi.registerApp(PayConstants.appId);

        progressBar = findViewById(R.id.export_activity_progressbar_id);
        TextView priceTextView = findViewById(R.id.export_activity_price_text_view_id);
        // The price string fills the format argument, so the text shows the fen amount, e.g. 100.
        priceTextView.setText(getString(R.string.export_activity_price_text, PayConstants.unitPrice));
        ImageView previewImageView = findViewById(R.id.export_activity_preview_image_id);
        Glide.with(this).load(CalviTec.lastUrl).into(previewImageView);

        findViewById(R.id.export_activity_save_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return; // an export runs and pays with the balance that its tap read
                }
                // A missing key reads as 0. Example: a balance of 99 is below the price of 100 and
                // takes the pay flow, while 100 or more starts an export.
                final int balance = getSharedPreferences("CalviTecPreference", MODE_PRIVATE).getInt("appPaySuccess", 0);
                if (balance >= Integer.parseInt(PayConstants.unitPrice)) {
                    // Shown before the thread starts, so a second tap that arrives while the
                    // export runs returns at the check above.
                    progressBar.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            exportPhoto(balance);
                        }
                    }).start();
                } else {
                    // Each order gets a fresh 20-digit out_trade_no, with the price in fen as
                    // total_fee.
                    FormBody body = new FormBody.Builder()
                            .add("total_fee", PayConstants.unitPrice)
                            .add("out_trade_no", RandomStrings.randomDigits(20))
                            .build();
                    // The call is enqueued, so the reply arrives on an OkHttp thread and
                    // PrepayIdCallback carries it on from there.
                    PhotoApiClient.httpClient.newCall(new Request.Builder().url(Utils.outsideUrl(PayConstants.prepayUrl)).post(body).build())
                            .enqueue(new PrepayIdCallback(ExportActivity.this));
                }
            }
        });
    }

    /**
     * Asks the photo API for the full photo of the last photo_key on the chosen background. Runs off
     * the UI thread; a fetched URL is recorded in the saved-photos table and handed, with the
     * balance, to PaySuccessRunnable.
     */
    public void exportPhoto(int balance) {
        // selectedIndex 0 to 7 picks a name from this list, and index 8 sends customColor instead.
        // Example: selectedIndex 3 sends bk_list "white".
        String[] bk_names = {"blue", "blue_gradual", "blue_grey", "white", "white_gradual", "gray_gradual", "red", "red_gradual"};
        HashMap<String, Object> heads = new HashMap<String, Object>();
        heads.put("spec", CalviTec.lastSpec);
        // Only spec "12" carries an explicit size field.
        if ("12".equals(CalviTec.lastSpec)) {
            heads.put("size", CalviTec.lastSize);
        }
        heads.put("bk_list", new String[]{CalviTec.selectedIndex == 8 ? CalviTec.customColor : bk_names[CalviTec.selectedIndex]});
        // No file or bitmap is given, so requestPhotoRecognition sends CalviTec.photoKey as
        // photo_key and the earlier photo is reused without a new upload.
        String result = new PhotoApiClient().requestPhotoRecognition("https://idphotohq-open.segapi.com", "/export", null, null, "YOUR_API_KEY", heads, CalviTec.beautyLevel, CalviTec.faceRatio);
        // Null covers both a transport failure and a non-200 reply.
        if (result == null) {
            runOnUiThread(new ApiFailureRunnable(this));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing status reads as 0 and counts as success. Negative values are handed to
            // ErrorToastRunnable.
            int status = jsonObject.optInt("status");
            if (status < 0) {
                runOnUiThread(new ErrorToastRunnable(this, status));
                return;
            }
            // A reply without data.url throws JSONException and ends in the same failure toast as
            // a lost connection.
            String url = jsonObject.getJSONObject("data").getString("url");
            // The row is written and the database closed on this worker thread, before the UI step
            // runs. insert_time is in epoch milliseconds.
            SQLiteDatabase db = new UrlDatabaseHelper(new DbContextProvider(this)).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("insert_time", System.currentTimeMillis());
            db.insert("urls", null, values);
            db.close();
            runOnUiThread(new PaySuccessRunnable(this, url, balance));
        } catch (JSONException e) {
            Log.v("ExportActivity", "export reply " + e);
            runOnUiThread(new ApiFailureRunnable(this));
        }
    }

    /**
     * INVISIBLE makes the save click's VISIBLE check pass again, so the next tap can start an
     * export or a payment.
     */
    public static void hideProgressBar(ExportActivity activity) {
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    public static void saveBitmapToGallery(ExportActivity activity, Bitmap bitmap, String fileName) {
        PoutActivity.saveBitmapToGallery(activity, activity, bitmap, fileName);
    }

    /**
     * Builds the pay request for the prepay id and has the pay server sign it; SignCallback sends
     * the signed request to WeChat.
     */
    public static void startWxPay(ExportActivity activity, String prepayId) {
        PayReq request = new PayReq();
        request.appId = PayConstants.appId;
        request.partnerId = PayConstants.partnerId;
        request.prepayId = prepayId;
        // Fixed package value of the pay request, sent to the signer as the package field.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = RandomStrings.randomAlphanumeric(32);
        // Whole seconds, not milliseconds: e.g. 12345678 ms gives "12345".
        request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The form repeats the PayReq fields one by one, so the server signs exactly the values
        // that SignCallback then sends.
        FormBody body = new FormBody.Builder()
                .add("appid", request.appId)
                .add("partnerid", request.partnerId)
                .add("prepayid", request.prepayId)
                .add("package", request.packageValue)
                .add("noncestr", request.nonceStr)
                .add("timestamp", request.timeStamp)
                .build();
        PhotoApiClient.httpClient.newCall(new Request.Builder().url(Utils.outsideUrl(PayConstants.signUrl)).post(body).build())
                .enqueue(new SignCallback(activity, request));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }
}
