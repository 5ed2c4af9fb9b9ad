/*
 * Click handler for a color picker dialog's cancel button: it logs the click and dismisses the
 * dialog. The activity passed to the constructor is not stored.
 */
package cn.calvitec.photo.export;

import android.util.Log;
import android.view.View;

import cn.calvitec.photo.activity.PhotoActivity;
import app.widget.ColorPickerDialog;

public class DialogCancelListener implements View.OnClickListener {

    public final ColorPickerDialog dialog;

    public DialogCancelListener(PhotoActivity target, ColorPickerDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        Log.v("PhotoActivity", "mDialogButtonCancel onClick");
        dialog.dismiss();
    }
}
