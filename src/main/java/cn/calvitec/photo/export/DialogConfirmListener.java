/*
 * Click handler for the color picker dialog's confirm button: it shows the activity's progress
 * bar, hides the soft keyboard, dismisses the dialog and then builds the custom preview on a new
 * background thread.
 */
package cn.calvitec.photo.export;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.calvitec.photo.activity.PhotoActivity;
import app.widget.ColorPickerDialog;

public class DialogConfirmListener implements View.OnClickListener {

    public final PhotoActivity activity;
    public final ColorPickerDialog dialog;

    public DialogConfirmListener(PhotoActivity target, ColorPickerDialog dlg) {
        activity = target;
        dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        Log.v("PhotoActivity", "mDialogButtonConfirm onClick");
        PhotoActivity.showProgressBar(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden with the clicked view's window token, before dismiss removes the
        // window that token belongs to.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        dialog.dismiss();
        // loadCustomPreview runs on a plain new thread, not the UI thread, so the click handler
        // returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.loadCustomPreview();
            }
        }).start();
    }
}
