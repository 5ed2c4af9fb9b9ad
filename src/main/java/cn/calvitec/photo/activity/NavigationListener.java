package cn.calvitec.photo.activity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Bottom bar listener created in onCreate, holding the owning activity.
 */
public class NavigationListener implements BottomNavigationView.c_2 {
    public final PhotoActivity activity;

    public NavigationListener(PhotoActivity activity) {
        this.activity = activity;
    }
}
