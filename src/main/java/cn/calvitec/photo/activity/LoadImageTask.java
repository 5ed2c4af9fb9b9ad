/*
 * Looks up the tapped row in the activity's items, takes its POUT_LIST_URL value and the file name
 * derived from it, and starts a Glide bitmap load into a BitmapTarget. The row must hold a URL, or
 * toString throws; the same map object goes on to BitmapTarget to update.
 */
package cn.calvitec.photo.activity;

import app.util.Utils;

import com.bumptech.glide.Glide;

import java.util.Map;

public class LoadImageTask implements Runnable {
    public final ItemClickListener itemClickListener;
    public final int position;

    @Override // java.lang.Runnable
    public void run() {
        Map itemMap = this.itemClickListener.activity.items.get(this.position);
        String itemUrl = itemMap.get("POUT_LIST_URL").toString();
        String fileName = Utils.getFileName(itemUrl);

        Glide.with(this.itemClickListener.activity).asBitmap().load(itemUrl).into(new BitmapTarget(this, fileName, itemMap));
    }

    public LoadImageTask(ItemClickListener itemClickListener, int position) {
        this.itemClickListener = itemClickListener;
        this.position = position;
    }
}
