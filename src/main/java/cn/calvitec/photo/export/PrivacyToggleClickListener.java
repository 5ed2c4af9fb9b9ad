/*
 * Flips the given toggle's checked state on each tap of the view this listener is attached to, so
 * a view other than the toggle can change it. PrivacyOkClickListener later reads that state.
 */
package cn.calvitec.photo.export;

import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import cn.calvitec.photo.activity.SizeActivity;

public class PrivacyToggleClickListener implements View.OnClickListener{
    public final ToggleButton acceptPrivacyText ;
    public PrivacyToggleClickListener(SizeActivity activity , ToggleButton acceptPrivacyText  ){
        this.acceptPrivacyText = acceptPrivacyText ;
    }
    @Override
    public void onClick(View v) {
        Log.v( "SizeActivity" , "acceptPrivacyText onClick" );
        acceptPrivacyText.setChecked(!acceptPrivacyText.isChecked() );
    }
}
