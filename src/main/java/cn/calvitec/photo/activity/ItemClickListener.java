/*
 * Turns a tap on a list row into a LoadImageTask for that row's index and posts it through
 * runOnUiThread, which runs it at once because taps arrive on the main thread.
 */
package cn.calvitec.photo.activity;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final PoutActivity activity;

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        this.activity.runOnUiThread(new LoadImageTask(this, index));
    }

    public ItemClickListener(PoutActivity activity) {
        this.activity = activity;
    }

}
