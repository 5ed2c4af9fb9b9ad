/*
 * Routes each bottom-bar tap on the photo screen to a popup or screen of the owning PhotoActivity.
 * The photo item opens the camera-or-gallery picker in any state; every other id is first tested
 * with PhotoActivity.isPlaceholderImage and stops at a toast while the placeholder shows. Popups
 * anchor on the activity's bottom bar and get this listener through their choice callbacks.
 */
package cn.calvitec.photo.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cn.calvitec.photo.R;
import cn.calvitec.photo.export.CameraChoiceListener;
import cn.calvitec.photo.export.FilterPanelHolder;
import cn.calvitec.photo.export.ImageChoiceListener;
import cn.calvitec.photo.export.PickerPopup;
import cn.calvitec.photo.export.RunChoiceListener;
import cn.calvitec.photo.export.BackgroundMenu;

/**
 * Bottom bar listener created in onCreate, holding the owning activity. Background, adjust and
 * save need a photo first.
 */
public class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final PhotoActivity activity;

    public NavigationListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.navigation_photo) {
            new PickerPopup(activity, activity.bottomNavigationView).showPopupWindow(new CameraChoiceListener(this));
        } else if (PhotoActivity.isPlaceholderImage(activity)) {
            Toast.makeText(activity, R.string.photo_activity_need_photo_text, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.navigation_background) {
            new BackgroundMenu(activity, activity.bottomNavigationView).showPopupWindow(new ImageChoiceListener(this));
        } else if (id == R.id.navigation_adjust) {
            // The new panel replaces activity.filterPanel before it is shown, so that field points
            // at the latest panel.
            activity.filterPanel = new FilterPanelHolder(activity, activity.bottomNavigationView);
            activity.filterPanel.showPopupWindow(new RunChoiceListener(this));
        } else if (id == R.id.navigation_save) {
            activity.startActivity(new Intent(activity, ExportActivity.class));
        }
        // Every id returns true, even the toast path, so the bar marks the tapped item as
        // selected.
        return true;
    }
}
