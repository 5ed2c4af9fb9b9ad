/*
 * Runnable that ends an export attempt after an API failure: it hides the export activity's
 * progress bar, then shows a short toast with a fixed message, using the application context.
 */
package cn.calvitec.photo.export;

import android.widget.Toast;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.ExportActivity;

public class ApiFailureRunnable implements Runnable {

    public final ExportActivity activity;

    public ApiFailureRunnable(ExportActivity target) {
        activity = target;
    }

    @Override
    public void run() {
        ExportActivity.hideProgressBar(activity);
        Toast.makeText(activity.getApplicationContext(), R.string.photo_activity_api_failure3_text, Toast.LENGTH_SHORT).show();
    }
}
