/*
 * Decides, by Android version, what access is still missing at the moment of the tap. From Android
 * 11 it checks all-files access; if that is absent, it shows the hint dialog and a
 * PermissionDialog whose buttons use DismissDialogListener and ManageStorageClickListener. From
 * Android 6 to 10 it collects runtime permissions not yet granted and requests them from the
 * popup's Activity. Below Android 6, or when nothing is missing, it opens PoutActivity.
 */
package cn.calvitec.photo.export;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.widget.PermissionDialog;
import app.util.Utils;
import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.PoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the popup's saved-photos entry. It opens PoutActivity only when the storage access it needs is
 * already held; otherwise it asks for that access and does not open anything.
 */
public class PoutItemClickListener implements View.OnClickListener{
    public final PhotoPopupMenu popupMenu ;
    public PoutItemClickListener(PhotoPopupMenu popupMenu){
        this.popupMenu = popupMenu ;
    }
    @Override
    public void onClick(View v) {
        // The popup is closed first on every path, whether or not the target screen opens.
        popupMenu.popupWindow.dismiss();
        // Stays true unless a branch below finds something missing. Only then is PoutActivity
        // skipped.
        boolean isStroge = true ;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // Android 11+ needs all-files access, which is granted from the system settings screen
            if(!Environment.isExternalStorageManager()) {
                isStroge = false ;
                // Two dialogs appear: the hint at the top of the screen, then the PermissionDialog
                // with the explanation and both buttons.
                popupMenu.showPermissionDialog();
                String title = popupMenu.context.getString ( R.string.activity_dialog_alert_title );
                String message = popupMenu.context.getString ( R.string.main_activity_androidr_accept_stroge_permission_toast_text );
                String message1 = popupMenu.context.getString ( R.string.main_activity_androidr_deny_stroge_permission_toast_text);
                String message2 = popupMenu.context.getString ( R.string.main_activity_androidr_ok_stroge_permission_toast_text);
                PermissionDialog dialog = new PermissionDialog(popupMenu.context );
                dialog.show();
                TextView titleTxt = dialog.findViewById(R.id.custom_dialog_title_text_view_id);
                TextView messageTxt = dialog.findViewById(R.id.custom_dialog_message_text_view_id);
                Button denyBtn  = dialog.findViewById(R.id.custom_dialog_cancel_button_id);
                Button okBtn  = dialog.findViewById(R.id.custom_dialog_confirm_button_id);
                titleTxt.setText(title );
                messageTxt.setText(message);
                denyBtn.setText(message1 );
                okBtn.setText(message2);
                denyBtn.setOnClickListener(new DismissDialogListener(popupMenu , dialog ));
                okBtn.setOnClickListener(new ManageStorageClickListener(popupMenu , dialog ));
            } 
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Holds only the permissions not yet granted, so already granted ones are never asked
            // for again.
            List<String> permArray = new ArrayList<>();
            if(ContextCompat.checkSelfPermission(popupMenu.context , Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if(ContextCompat.checkSelfPermission(popupMenu.context , Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(ContextCompat.checkSelfPermission(popupMenu.context , Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                permArray.add(Manifest.permission.READ_PHONE_STATE);
            // The counter is raised each time location is added, before the user answers. For
            // example, 0 is stored as 1 and 1 as 2; at 2 it is skipped. If location is the only
            // thing missing, the list is empty and PoutActivity opens.
            if(ContextCompat.checkSelfPermission(popupMenu.context , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // location is asked for at most twice
                int count = Utils.getLocationPermissionTimes(popupMenu.context  );
                if(count < 2){
                    permArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    Utils.setLocationPermissionTimes(popupMenu.context , ++ count  );
                }
            }
            // When anything is requested, PoutActivity is not started on this tap. It opens on a
            // later tap, once the checks pass.
            if(permArray.size() > 0){
                isStroge = false ;
                popupMenu.showPermissionDialog();
                String[] permissions = new String[permArray.size()];
                // Request code 1 is used. The cast requires the popup's context to be an Activity.
                ActivityCompat.requestPermissions((Activity)popupMenu.context , permArray.toArray(permissions ) , 1  );
            }
        }
        if( isStroge ){
            Intent intent = new Intent(popupMenu.context  , PoutActivity.class );
            intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
            intent.setAction(Intent.ACTION_MAIN);
            popupMenu.context.startActivity(intent );
        }
    }
}
