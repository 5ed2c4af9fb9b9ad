/*
 * Closes the overflow popup, then starts AboutActivity from the popup's context; the reorder flag
 * brings an existing AboutActivity to the front instead of stacking another copy.
 */
package cn.calvitec.photo.export;

import android.content.Intent;
import android.view.View;

import cn.calvitec.photo.activity.AboutActivity;

public class AboutItemClickListener implements View.OnClickListener{
    public final PhotoPopupMenu popupMenu ;
    public AboutItemClickListener(PhotoPopupMenu popupMenu){
        this.popupMenu = popupMenu ;
    }
    @Override
    public void onClick(View v) {
        popupMenu.popupWindow.dismiss();
        Intent intent = new Intent(popupMenu.context , AboutActivity.class );
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        popupMenu.context.startActivity(intent );
    }
}
