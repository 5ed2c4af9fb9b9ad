/*
 * Ignores the chosen index: any selection shows the activity's progress bar and then builds the
 * custom preview on a new background thread, as the color dialog's confirm button does.
 */
package cn.calvitec.photo.export;

import cn.calvitec.photo.activity.NavigationListener;
import cn.calvitec.photo.activity.PhotoActivity;

public class RunChoiceListener implements ChoiceListener {

    public final NavigationListener owner;

    public RunChoiceListener(NavigationListener target) {
        owner = target;
    }

    @Override
    public void onItemSelected(int index) {
        PhotoActivity.showProgressBar(owner.activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                owner.activity.loadCustomPreview();
            }
        }).start();
    }
}
