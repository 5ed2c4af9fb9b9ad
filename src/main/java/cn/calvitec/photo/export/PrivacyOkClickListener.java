/*
 * Confirms the privacy prompt. If the toggle is unchecked, it shows a long toast and leaves the
 * dialog open. If it is checked, it stores isAppFirstGuide as false in the given preferences and
 * closes the dialog.
 */
package cn.calvitec.photo.export;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.SizeActivity;

public class PrivacyOkClickListener implements View.OnClickListener{
    public final ToggleButton toggleButton ;
    public final SharedPreferences preferences ;
    public final Dialog dialog ;
    public final SizeActivity activity ;
    public PrivacyOkClickListener(SizeActivity activity , ToggleButton toggleButton , SharedPreferences preferences , Dialog dialog ){
        this.toggleButton = toggleButton ;
        this.preferences = preferences ;
        this.dialog = dialog ;
        this.activity = activity ;
    }
    @Override
    public void onClick(View v) {
        Log.v( "SizeActivity" , "okBtn onClick" );
        if( toggleButton.isChecked()==false){
            Toast.makeText(activity.getApplicationContext(), R.string.main_activity_accept_privacy_toast_text , Toast.LENGTH_LONG).show();
            return ;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( "isAppFirstGuide" , false);
        // commit writes synchronously, so the flag is saved before the dialog is dismissed.
        editor.commit();
        dialog.dismiss();
    }
}
