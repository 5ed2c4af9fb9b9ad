/*
 * Checks the custom size dialog's four fields when confirm is tapped. Invalid input gets a toast
 * and leaves the dialog open. Valid input stores the file size limits in CalviTec's static fields,
 * starts PhotoActivity with the chosen size and then closes the dialog. The limits are written
 * before PhotoActivity is started, so they are already set when it opens.
 */
package cn.calvitec.photo.export;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.CalviTec;
import cn.calvitec.photo.activity.PhotoActivity;
import cn.calvitec.photo.activity.SizeActivity;

public class CustomSizeConfirmListener implements View.OnClickListener{
    public final EditText widthEdit ;
    public final EditText heightEdit ;
    public final EditText minSizeEdit ;
    public final EditText maxSizeEdit ;
    public final CustomSizeDialog dialog ;
    public final SizeActivity activity ;
    /**
     * The parameter order puts maxSizeEdit before minSizeEdit, unlike the field order, so callers
     * must pass the maximum field fourth and the minimum field fifth.
     */
    public CustomSizeConfirmListener(SizeActivity activity , EditText widthEdit ,
          EditText heightEdit , EditText maxSizeEdit , EditText minSizeEdit , CustomSizeDialog dialog ){
        this.widthEdit = widthEdit ;
        this.heightEdit = heightEdit ;
        this.minSizeEdit = minSizeEdit ;
        this.maxSizeEdit = maxSizeEdit ;
        this.dialog = dialog ;
        this.activity = activity ;
    }
    @Override
    public void onClick(View v) {
        Log.v( "SizeActivity" , "mDialogButtonConfirm onClick");
        String widthStr = widthEdit.getText().toString().trim();
        String heightStr = heightEdit.getText().toString().trim();
        String minSizeStr = minSizeEdit.getText().toString().trim();
        String maxSizeStr = maxSizeEdit.getText().toString().trim();
        // Width and height are required. Either one left blank, or holding only spaces, stops here
        // before any parsing. The two file size fields may stay empty.
        if( widthStr==null||widthStr.length()==0||heightStr==null||heightStr.length()==0){
            Toast.makeText(activity.getApplicationContext(), R.string.photo_activity_custom_dialog_toast1_text , Toast.LENGTH_SHORT).show();
            return ;
        }
        // A number too long for an int is refused with its own toast.
        try {
            // Each side is capped at 1500. For example, 1600 by 400 gets the second toast, while
            // 1500 by 1500 passes.
            if( Integer.parseInt(widthStr)>1500 || Integer.parseInt(heightStr) >1500 ){
                Toast.makeText(activity.getApplicationContext(), R.string.photo_activity_custom_dialog_toast2_text , Toast.LENGTH_SHORT).show();
                return ;
            }
            // Width may not exceed height. For example, 400 by 300 is refused, while 300 by 400
            // and 500 by 500 are accepted.
            if( Integer.parseInt(widthStr)>Integer.parseInt(heightStr) ){
                Toast.makeText(activity.getApplicationContext(), R.string.photo_activity_custom_dialog_toast3_text , Toast.LENGTH_SHORT).show();
                return ;
            }
            // An empty, zero or negative minimum stores 0 in CalviTec.minFileSize; otherwise the typed
            // number is stored.
            if(minSizeStr!=null&&minSizeStr.length()>0&&Integer.parseInt(minSizeStr)>0)
                CalviTec.minFileSize = Integer.parseInt(minSizeStr);
            else CalviTec.minFileSize = 0;
            // The same rule applies to the maximum, which goes into CalviTec.maxFileSize.
            if(maxSizeStr!=null&&maxSizeStr.length()>0&&Integer.parseInt(maxSizeStr)>0)
               CalviTec.maxFileSize = Integer.parseInt(maxSizeStr);
            else CalviTec.maxFileSize = 0 ;
        } catch (NumberFormatException e) {
            // Reached when any of the four fields is not a whole number in int range. The method
            // returns, so the dialog stays up for correction.
            Toast.makeText(activity.getApplicationContext(), R.string.photo_activity_custom_dialog_toast4_text , Toast.LENGTH_SHORT).show();
            return ;
        }
        // Parsing again cannot fail here because the same strings already parsed inside the try.
        // For example, typing 300 and 400 sends the array [300, 400], width first.
        int[] size = new int[ 2 ];
        size[ 0 ] = Integer.parseInt( widthStr);
        size[ 1 ] = Integer.parseInt( heightStr);
        Intent intent = new Intent();
        intent.setClass( activity , PhotoActivity.class);
        intent.setAction( Intent.ACTION_MAIN);
        // Besides the size array, the intent carries id "12" and the custom size title string as
        // extras.
        intent.putExtra( "id", "12");
        intent.putExtra( "title" , activity.getString( R.string.photo_activity_custom_size_text));
        intent.putExtra( "size" , size);
        // The dialog is dismissed only on this success path, after the new activity has been
        // started.
        activity.startActivity( intent);
        dialog.dismiss();
    }
}
