/*
 * Dismisses the permission dialog on a tap and does nothing more: no settings screen opens and no
 * access is requested.
 */
package cn.calvitec.photo.export;

import android.view.View;

import app.widget.PermissionDialog;

public class DismissDialogListener implements View.OnClickListener{
    public final PermissionDialog dialog ;
    public DismissDialogListener(PhotoPopupMenu popupMenu  , PermissionDialog dialog ){
        this.dialog = dialog ;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
