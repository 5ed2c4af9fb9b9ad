/*
 * Binds each row view of the SimpleAdapter that lists sizes. Bitmaps go into image views, and the
 * custom size label is shown in bold. Returning true means this binder has already set the view;
 * returning false leaves SimpleAdapter to bind it the default way.
 */
package cn.calvitec.photo.export;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.SizeActivity;

public class ImageTextViewBinder implements SimpleAdapter.ViewBinder{
    /**
     * The activity, whose string resources are compared below, is reached through this task's
     * activity field.
     */
    public final SizeActivity.LoadSpecsTask holder ;
    public ImageTextViewBinder(SizeActivity.LoadSpecsTask holder){
        this.holder = holder ;
    }
    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        // Every ImageView is handled here, even when its data is not a bitmap, so the adapter
        // never binds an image view itself.
        if( view instanceof ImageView){
            if ( data instanceof Bitmap ){
                ImageView imageView = ( ImageView ) view ;
                imageView.setImageBitmap( ( Bitmap ) data );
                imageView.setVisibility( View.VISIBLE);
            }else{
                // hidden, as row views are reused and may still show another spec's swatch
                view.setVisibility( View.GONE);
            }
            return true ;
        }
        if( view instanceof TextView){
            TextView textView = ( TextView ) view ;
            // the custom size entry is shown in bold
            if( holder.activity.getString( R.string.photo_activity_custom_size_text)
                .equals( data )){
                textView.setText( ( CharSequence ) data );
                textView.setTypeface(null, Typeface.BOLD );
                return true ;
            }else{
                // Other labels are reset to normal weight because row views are reused. Returning
                // false then lets the adapter set the text.
                textView.setTypeface(null, Typeface.NORMAL );
            }
        }
        return false ;
    }
}
