/*
 * On a tap, logs, dismisses the given dialog and then finishes the SizeActivity it was built with.
 * Dismissing first removes the dialog's window before its activity goes away.
 */
package cn.calvitec.photo.export;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import cn.calvitec.photo.activity.SizeActivity;

public class DenyPermissionClickListener implements View.OnClickListener{
    public final SizeActivity activity ;
    public final Dialog dialog ;
    public DenyPermissionClickListener(SizeActivity activity , Dialog dialog ){
        this.activity = activity ;
        this.dialog = dialog ;
    }
    @Override
    public void onClick(View v) {
        Log.v( "SizeActivity" , "denyBtn onClick" );
        dialog.dismiss();
        activity.finish();
    }
}
