package cn.calvitec.photo.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import e.d.a.t.k.c_2;
import e.d.a.t.l.b_2;

import java.util.Map;

/**
 * Receives the loaded bitmap for one row. It saves the bitmap to the gallery under the file name
 * from LoadImageTask, stores it as that row's left image and refreshes the list. The position was
 * captured at click time, so items must not be reordered while a load is pending.
 */
public class BitmapTarget extends c_2 {
    public final LoadImageTask loadImageTask;
    public final String url;
    public final Map map;

    @Override // e.d.a.t.k.c_2
    public void a(Object resource, b_2 transition) {
        Bitmap resourceBitmap = (Bitmap) resource;

        PoutActivity poutActivity = loadImageTask.itemClickListener.activity;
        PoutActivity.saveBitmapToGallery(poutActivity, poutActivity, resourceBitmap, this.url);

        this.map.put("POUT_LIST_LEFT_IMG", resourceBitmap);
        this.loadImageTask.itemClickListener.activity.items.set(this.loadImageTask.position, this.map);
        this.loadImageTask.itemClickListener.activity.adapter.notifyDataSetChanged();
    }

    @Override // e.d.a.t.k.c_2
    public void c(Drawable placeholder) {
    }

    public BitmapTarget(LoadImageTask loadImageTask, String url, Map map) {
        super();
        this.loadImageTask = loadImageTask;
        this.url = url;
        this.map = map;
    }
}
