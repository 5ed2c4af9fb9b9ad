/*
 * Dismisses the permission dialog and opens the system screen for granting all-files access. The
 * screen is addressed to this app by a URI made of "package:" and the context's package name.
 */
package cn.calvitec.photo.export;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.widget.PermissionDialog;

public class ManageStorageClickListener implements View.OnClickListener{
    public final PhotoPopupMenu popupMenu ;
    public final PermissionDialog dialog ;
    public ManageStorageClickListener(PhotoPopupMenu popupMenu  , PermissionDialog dialog ){
        this.popupMenu = popupMenu ;
        this.dialog = dialog ;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // This settings action exists only from Android 11. PoutItemClickListener attaches this
        // listener only in its Android 11 and later branch.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION  );
        intent.setData(Uri.parse(new StringBuilder("package:").append(popupMenu.context.getPackageName()).toString()));
        popupMenu.context.startActivity(intent );
    }
}
