/*
 * Glide target for the bitmap loaded after a list row is tapped: it saves the image to the
 * gallery, stores it in that row's map and redraws the list. The activity, row position and row
 * map all come from the LoadImageTask that built it.
 */
package cn.calvitec.photo.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;

public class BitmapTarget extends CustomTarget<Bitmap> {
    public final LoadImageTask loadImageTask;
    public final String fileName;
    public final Map map;

    @Override // CustomTarget
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        PoutActivity poutActivity = loadImageTask.itemClickListener.activity;
        PoutActivity.saveBitmapToGallery(poutActivity, poutActivity, resource, this.fileName);

        // Putting the bitmap under the adapter's left-image key replaces the row's thumbnail once
        // notifyDataSetChanged redraws the list.
        this.map.put("POUT_LIST_LEFT_IMG", resource);
        this.loadImageTask.itemClickListener.activity.items.set(this.loadImageTask.position, this.map);
        this.loadImageTask.itemClickListener.activity.adapter.notifyDataSetChanged();
    }

    @Override // CustomTarget
    public void onLoadCleared(Drawable placeholder) {
    }

    public BitmapTarget(LoadImageTask loadImageTask, String fileName, Map map) {
        super();
        this.loadImageTask = loadImageTask;
        this.fileName = fileName;
        this.map = map;
    }
}
