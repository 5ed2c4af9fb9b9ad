/*
 * Turns a picker choice into an action: index 0 opens the in-app camera screen and index 1 opens
 * the gallery chooser, each only when the matching permission check on the owner's activity
 * returns true; any other index does nothing.
 */
package cn.calvitec.photo.export;

import android.content.Intent;
import android.util.Log;

import cn.calvitec.photo.activity.CameraActivity;
import cn.calvitec.photo.activity.NavigationListener;

public class CameraChoiceListener implements ChoiceListener {

    public final NavigationListener owner;

    public CameraChoiceListener(NavigationListener target) {
        owner = target;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == 0) {
            // When the check returns false nothing is opened and the choice is only logged, so the
            // user has to pick the item again.
            if (owner.activity.requestStorageAndCameraPermissions()) {
                Intent intent = new Intent(owner.activity, CameraActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                // The request code is handed back with the camera screen's result, so the activity
                // can tell this result apart from others.
                owner.activity.startActivityForResult(intent, 3141594);
            } else {
                Log.v("PhotoActivity", "need storage and camera permisson first");
            }
        } else if (1 == index) {
            if (owner.activity.requestStoragePermissions()) {
                owner.activity.choosePhotoFromGallery();
            } else {
                Log.v("PhotoActivity", "need storage permisson first");
            }
        }
    }
}
