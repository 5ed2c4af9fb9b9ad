/*
 * Launches the app the way the platform does: it finds the one launcher activity through the
 * package manager instead of naming it, then runs the main looper until that splash screen
 * finishes and starts SizeActivity. That recorded intent is used to build SizeActivity. The test
 * then waits for its grid adapter, checks the item count and prints each item's title and
 * subtitle.
 */
package cn.calvitec.photo;

import static cn.calvitec.photo.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import cn.calvitec.photo.activity.SizeActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: launches the manifest's launcher as Android does, lets the splash
 * hand over and prints the spec titles that the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherSplashHandsOverToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The version line must be the second entry (index 1) under this tag, and it is logged
        // before any activity is built.
        assertEquals("App Version:\tcn.calvitec.photo:1", ShadowLog.getLogsForTag("CalviTec").get(1).msg);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher must resolve, so taking get(0) below is not an arbitrary pick.
        assertEquals(1, launchers.size());
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // Moves the looper clock two seconds forward, so the splash's delayed work runs before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        // Robolectric only records the started intent, so the next screen is built by hand below.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SizeActivity.class.getName(), next.getComponent().getClassName());
        final SizeActivity main = Robolectric.buildActivity(SizeActivity.class, next).setup().get();
        // idleUntil idles the looper and polls every 20 ms, failing after 500 tries.
        idleUntil(() -> main.gridAdapter != null);
        assertEquals(11, main.gridView.getAdapter().getCount());
        System.out.println("Main screen (" + main.getClass().getSimpleName() + ") shows these specs:");
        for (Map<String, Object> item : main.shownItems) {
            System.out.println("  " + item.get("gridview_title") + "   " + item.get("gridview_subtitle"));
        }
    }
}
