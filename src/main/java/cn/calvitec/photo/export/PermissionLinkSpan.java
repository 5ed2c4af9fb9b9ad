/*
 * A clickable span for SizeActivity text. When tapped, it opens the permission page bundled in the
 * app's assets through SizeActivity.openHelp, using the permission title string as the title.
 */
package cn.calvitec.photo.export;

import android.text.style.ClickableSpan;
import android.view.View;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.SizeActivity;

public class PermissionLinkSpan extends ClickableSpan{
    public final SizeActivity activity ;
    public PermissionLinkSpan(SizeActivity activity ){
        this.activity = activity ;
    }
    @Override
    public void onClick(View widget) {
        // The title resource must be plain text, because getText returns a CharSequence that is
        // cast to String here.
        SizeActivity.openHelp( activity, "file:///android_asset/permission_cn.html"
            , ( String ) activity.getText (R.string.about_activity_permission_title   ));
    }
}
