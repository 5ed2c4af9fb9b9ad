/*
 * Shows the custom size layout as an AlertDialog and closes itself from either of its two buttons.
 * Its views are looked up in onCreate, which runs when the dialog is first shown, so cancelButton
 * and confirmButton are null until then.
 */
package cn.calvitec.photo.export;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.calvitec.photo.R;

public class CustomSizeDialog extends AlertDialog implements View.OnClickListener{
    public Button cancelButton ;
    public Button confirmButton ;
    public CustomSizeDialog(Context context) {
        super (context);
    }
    @Override
    public void onClick(View v) {
        // Cancel and confirm both only dismiss. Clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.custom_size_dialog_cancel_button_id:{
                 dismiss();
                 break;
            }
            case R.id.custom_size_dialog_confirm_button_id:{
                 dismiss();
                 break;
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which search it.
        setContentView( R.layout.custom_size_dialog);
        Window window = getWindow();
        // lets the soft keyboard show for the edit texts
        window.clearFlags( WindowManager.LayoutParams .FLAG_ALT_FOCUSABLE_IM);
        setCancelable(true);
        // These four field references are local to onCreate and are not stored in the dialog.
        EditText widthEdit = findViewById(R.id.custom_size_dialog_width_edit_text_id );
        EditText heightEdit = findViewById(R.id.custom_size_dialog_height_edit_text_id );
        EditText minSizeEdit = findViewById(R.id.custom_size_dialog_filesize_min_edit_text_id );
        EditText maxSizeEdit = findViewById(R.id.custom_size_dialog_filesize_max_edit_text_id );
        cancelButton=findViewById(R.id.custom_size_dialog_cancel_button_id );
        cancelButton.setOnClickListener(this);
        confirmButton=findViewById(R.id.custom_size_dialog_confirm_button_id );
        confirmButton.setOnClickListener(this);
    }
}
