/*
 * Handles a choice in the background picker. Indexes 0 to 7 each pick a preset image URL and
 * record the index in the shared static CalviTec.selectedIndex, while index 8 records the
 * selection and opens the color picker dialog instead. A chosen URL is stored as CalviTec.lastUrl
 * and loaded with Glide into the activity's preview image on the UI thread.
 */
package cn.calvitec.photo.export;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.calvitec.photo.activity.CalviTec;
import cn.calvitec.photo.activity.NavigationListener;
import cn.calvitec.photo.activity.PhotoActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageChoiceListener implements ChoiceListener {

    public final NavigationListener owner;

    public ImageChoiceListener(NavigationListener target) {
        owner = target;
    }

    @Override
    public void onItemSelected(int index) {
        String url = null;
        // Each case from 0 to 7 sets the URL and the matching selection index together; for
        // example index 3 picks whiteUrl and sets selectedIndex to 3.
        switch (index) {
            case 0:
                url = CalviTec.blueUrl;
                CalviTec.selectedIndex = 0;
                break;
            case 1:
                url = CalviTec.blueGradualUrl;
                CalviTec.selectedIndex = 1;
                break;
            case 2:
                url = CalviTec.blueGreyUrl;
                CalviTec.selectedIndex = 2;
                break;
            case 3:
                url = CalviTec.whiteUrl;
                CalviTec.selectedIndex = 3;
                break;
            case 4:
                url = CalviTec.whiteGradualUrl;
                CalviTec.selectedIndex = 4;
                break;
            case 5:
                url = CalviTec.grayGradualUrl;
                CalviTec.selectedIndex = 5;
                break;
            case 6:
                url = CalviTec.redUrl;
                CalviTec.selectedIndex = 6;
                break;
            case 7:
                url = CalviTec.redGradualUrl;
                CalviTec.selectedIndex = 7;
                break;
            case 8:
                // Index 8 leaves url null, so no image is loaded here and lastUrl keeps its
                // previous value; the dialog takes over from this point.
                CalviTec.selectedIndex = 8;
                PhotoActivity.showColorPickerDialog(owner.activity);
                break;
            default:
                // unknown index: use the first (blue) image without changing the selection
                url = CalviTec.blueUrl;
                break;
        }
        // Only a preset choice reaches this block; it remembers the URL before the asynchronous
        // load starts.
        if (url != null) {
            CalviTec.lastUrl = url;
            // The anonymous Runnable needs an effectively final copy of url.
            final String finalUrl = url;
            // The load is posted to the UI thread because it ends by changing the preview
            // ImageView.
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide
                        .with(owner.activity)
                        .asBitmap()
                        .load(finalUrl)
                        .into(new BitmapImageViewTarget(owner.activity.mPreviewImageView) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The bitmap is set first, then the scale type switches to
                                // FIT_CENTER so the whole image fits inside the preview without
                                // cropping.
                                setResource(resource);
                                owner.activity.mPreviewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        });
                }
            });
        }
    }
}
