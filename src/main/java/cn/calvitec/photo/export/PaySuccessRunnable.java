/*
 * After a successful payment, loads the image at imageUrl as a bitmap with Glide, saves it to the
 * gallery under the file name taken from the URL, then lowers the stored balance by the unit price
 * and hides the progress bar. The new balance is computed from the value passed to the
 * constructor, not reread from preferences.
 */
package cn.calvitec.photo.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.Utils;
import cn.calvitec.photo.activity.ExportActivity;
import cn.calvitec.photo.pay.PayConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class PaySuccessRunnable implements Runnable {

    public final ExportActivity activity;
    public final String imageUrl;
    public final int balance;

    @Override
    public void run() {
        String fileName = Utils.getFileName(imageUrl);

        Glide
            .with(activity)
            .asBitmap()
            .load(imageUrl)
            .into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    ExportActivity.saveBitmapToGallery(activity, resource, fileName);

                    // subtract the unit price and store the result
                    int unitPrice = Integer.parseInt(PayConstants.unitPrice);
                    // PayConstants.unitPrice is a string parsed on each save; a non-numeric value
                    // throws NumberFormatException here, after the image is already saved. With a
                    // balance of 5 and a unit price of 1, the value 4 is stored.
                    int newBalance = balance - unitPrice;

                    SharedPreferences preferences = activity.getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("appPaySuccess", newBalance);
                    // commit writes the preference synchronously, unlike apply, so the value is on
                    // disk before the progress bar is hidden.
                    editor.commit();

                    ExportActivity.hideProgressBar(activity);
                }
            });
    }

    public PaySuccessRunnable(ExportActivity target, String url, int balance) {
        activity = target;
        imageUrl = url;
        this.balance = balance;
    }
}
