/*
 * Shows the overflow popup below an anchor view and wires its vout, settings, about and help
 * entries. The first three each get a listener class that keeps this menu; help is handled inline.
 * The listeners reach context and popupWindow through this object. showPermissionDialog is called
 * by PoutItemClickListener whenever storage access is missing.
 */
package cn.calvitec.photo.export;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.Utils;
import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.HelpActivity;

/**
 * Owns the overflow popup and the permission hint dialog. Its context must be an Activity because
 * PoutItemClickListener casts it.
 */
public class PhotoPopupMenu{
    public Context context;
    /**
     * Stays null until showPopupWindow has run, and the item listeners dismiss it. Each call
     * replaces it with a new window.
     */
    public PopupWindow popupWindow;
    public View anchorView;

    public PhotoPopupMenu(Context context , View anchorView ){
        this.context = context ;
        this.anchorView = anchorView ;
    }
    public final void showPermissionDialog (){
        // The dialog is shown first, and then its window content is replaced by the permission
        // hint layout.
        AlertDialog dialog = new AlertDialog.Builder ( context, R.style.MyAlertDialog).show();
        Window  window = dialog.getWindow();
        window.setContentView(R.layout.permision_dialog);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Pins the hint near the top of the screen, 10 dp below the top edge.
        layoutParams.gravity = Gravity.TOP;
        layoutParams.y = Utils.dpToPx(10.0f);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    public void showPopupWindow(){
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_layout ,null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is needed for touches outside the popup to close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView voutTxt = view.findViewById(R.id.popup_window_vout_text_view_id);
        TextView setTxt = view.findViewById(R.id.popup_window_settings_text_view_id);
        TextView aboutTxt = view.findViewById(R.id.popup_window_about_text_view_id);
        voutTxt.setOnClickListener(new PoutItemClickListener(this )   );
        setTxt.setOnClickListener(new SettingsItemClickListener(this)  );
        aboutTxt.setOnClickListener(new AboutItemClickListener(this)  );
        view.findViewById(R.id.popup_window_help_text_view_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup before starting HelpActivity, so it is not left open behind
                // the new screen.
                popupWindow.dismiss();
                context.startActivity(new Intent(context, HelpActivity.class));
            }
        });
        // Opens below the anchor, 30 pixels lower and with no sideways shift.
        popupWindow.showAsDropDown(anchorView , 0 , 30);
    }
}
