/*
 * Runnable that hides the export activity's progress bar and shows a short toast with the message
 * that Utils.getErrorMessage gives for the stored error code.
 */
package cn.calvitec.photo.export;

import android.widget.Toast;

import app.util.Utils;
import cn.calvitec.photo.activity.ExportActivity;

public class ErrorToastRunnable implements Runnable {

    public final ExportActivity activity;
    public final int code;

    public ErrorToastRunnable(ExportActivity target, int errorCode) {
        activity = target;
        code = errorCode;
    }

    @Override
    public void run() {
        ExportActivity.hideProgressBar(activity);
        Toast.makeText(activity.getApplicationContext(), Utils.getErrorMessage(code), Toast.LENGTH_SHORT).show();
    }
}
