package cn.calvitec.photo.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.Utils;
import cn.calvitec.photo.activity.ExportActivity;
import cn.calvitec.photo.pay.PayConstants;
import e.d.a.t.k.c_2;

public class PaySuccessRunnable implements Runnable {

    public final ExportActivity activity;
    public final String imageUrl;
    public final int amount;

    @Override
    public void run() {
        String fileName = Utils.getFileName(imageUrl);

        e.d.a.b_2
            .a(activity)
            .e()
            .a(imageUrl)
            .a(new c_2() {
                @Override
                public void c(Drawable placeholder) {
                }

                @Override
                public void a(Object resource, e.d.a.t.l.b_2 transition) {
                    Bitmap bitmap = (Bitmap) resource;
                    ExportActivity.saveBitmapToGallery(activity, bitmap, fileName);

                    // subtract the unit price and store the result
                    int byte_price = Integer.parseInt(PayConstants.unitPrice);
                    int amount_new = amount - byte_price;

                    SharedPreferences preferences = activity.getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("appPaySuccess", amount_new);
                    editor.commit();

                    ExportActivity.hideProgressBar(activity);
                }
            });
    }

    public PaySuccessRunnable(ExportActivity target, String url, int account) {
        activity = target;
        imageUrl = url;
        amount = account;
    }
}
