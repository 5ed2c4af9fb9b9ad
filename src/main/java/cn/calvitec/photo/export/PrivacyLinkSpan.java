/*
 * A clickable span for SizeActivity text. When tapped, it opens the online privacy policy page
 * through SizeActivity.openHelp, using the privacy title string as the title.
 */
package cn.calvitec.photo.export;

import android.text.style.ClickableSpan;
import android.view.View;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.SizeActivity;

public class PrivacyLinkSpan extends ClickableSpan{
    public final SizeActivity activity ;
    public PrivacyLinkSpan(SizeActivity activity ){
        this.activity = activity ;
    }
    @Override
    public void onClick(View widget) {
        // The title resource must be plain text, because getText returns a CharSequence that is
        // cast to String here.
        SizeActivity.openHelp( activity, "http://www.photoapp.example/privacy_cn_photo.html"
            , ( String ) activity.getText (R.string.about_activity_privacy_title   ));
    }
}
