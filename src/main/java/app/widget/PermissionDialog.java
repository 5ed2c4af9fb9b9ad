package app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import cn.calvitec.photo.R;

/**
 * Dialog with a title, a message and cancel and confirm buttons, which the callers look up and
 * fill in after show().
 */
public class PermissionDialog extends AlertDialog {
    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        setCancelable(true);
    }
}
