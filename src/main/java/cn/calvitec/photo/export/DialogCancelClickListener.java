/*
 * Dismisses the custom size dialog on a tap. Nothing typed is checked or stored, so CalviTec's
 * file size limits keep their earlier values.
 */
package cn.calvitec.photo.export;

import android.util.Log;
import android.view.View;

import cn.calvitec.photo.activity.SizeActivity;

public class DialogCancelClickListener implements View.OnClickListener {
    public final CustomSizeDialog dialog ;
    public DialogCancelClickListener(SizeActivity activity , CustomSizeDialog dialog ){
       this.dialog = dialog ;
    }
    @Override
    public void onClick(View v) {
        Log.v( "SizeActivity" , "mDialogButtonCancel onClick");
        dialog.dismiss();
    }
}
