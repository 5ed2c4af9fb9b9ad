/*
 * Robolectric tests that drive the main screen end to end: the first-run guide dialog and the flag
 * it stores, the spec grid and its search, the custom size dialog, the double-back exit, and the
 * more menu with the settings, about, help and web view screens it leads to. Most tests reach the
 * grid through openMain, which stores the guide flag as false before building SizeActivity and
 * then waits until its grid adapter is set. Started screens are read back in launch order through
 * nextStarted, which takes one recorded start per call.
 */
package cn.calvitec.photo;

import static cn.calvitec.photo.TestSupport.allFilesAccess;
import static cn.calvitec.photo.TestSupport.idleUntil;
import static cn.calvitec.photo.TestSupport.tapInLatestPopup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.widget.PermissionDialog;

import cn.calvitec.photo.activity.AboutActivity;
import cn.calvitec.photo.activity.CalviTec;
import cn.calvitec.photo.activity.HelpActivity;
import cn.calvitec.photo.activity.PhotoActivity;
import cn.calvitec.photo.activity.PoutActivity;
import cn.calvitec.photo.activity.SettingsActivity;
import cn.calvitec.photo.activity.SizeActivity;
import cn.calvitec.photo.activity.WebViewActivity;
import cn.calvitec.photo.export.CustomSizeDialog;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen with its guide, grid and menu, and the screens the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The preferences file the screens store their flags in; tests read isAppFirstGuide and
     * isAdDoNotTrace from it after acting on a screen.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // Robolectric gives each test a new application, so this file starts empty and getBoolean
        // falls back to the default passed in.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE);
    }

    /** The main screen after the first-run guide was agreed to, with its spec grid loaded. */
    private SizeActivity openMain() throws Exception {
        // commit writes synchronously, so the activity built on the next line already reads false
        // and shows no guide dialog.
        preferences.edit().putBoolean("isAppFirstGuide", false).commit();
        final SizeActivity main = Robolectric.buildActivity(SizeActivity.class).setup().get();
        // The grid adapter is set only once the spec list has been loaded, so the main looper is
        // idled until then; later tests call getCount on it directly.
        idleUntil(() -> main.gridAdapter != null);
        return main;
    }

    /**
     * Looks the view up in the dialog's own window, because the guide's buttons and texts live
     * there and not in the activity's layout.
     */
    private static <T extends View> T in(Dialog dialog, int id) {
        return dialog.getWindow().findViewById(id);
    }

    /**
     * Takes the oldest start the application recorded and returns null once none are left, so
     * successive calls check launches in the order they happened.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstStartGuideRefusesOkUntilTheToggleIsOnAndThenStaysAway() {
        Robolectric.buildActivity(SizeActivity.class).setup();
        // On a first start the guide is the only dialog shown, so the latest dialog is the guide.
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        View ok = in(guide, R.id.main_activity_fist_guide_accept_btn_id);
        // With the privacy toggle still off, OK only shows a toast and the dialog stays open.
        ok.performClick();
        assertEquals("Please agree to the privacy policy first", ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isShowing());

        // Tapping the privacy text also checks the toggle, as the next assertion shows.
        in(guide, R.id.main_activity_privacy_text_view_id).performClick();
        assertTrue(((ToggleButton) in(guide, R.id.main_activity_fist_guide_privacy_button_id)).isChecked());
        ok.performClick();
        assertFalse(guide.isShowing());
        // The default true passed here means the assertion only holds if agreeing actually stored
        // false.
        assertFalse(preferences.getBoolean("isAppFirstGuide", true));

        // Clearing the record of shown dialogs makes a null latest dialog after the second start
        // prove that no guide appeared.
        ShadowDialog.reset();
        Robolectric.buildActivity(SizeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void guideLinksOpenThePermissionAndPrivacyPagesAndDenyClosesTheScreen() {
        SizeActivity main = Robolectric.buildActivity(SizeActivity.class).setup().get();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = in(guide, R.id.main_activity_fist_guide_text_view_id);
        // The guide text carries exactly two clickable spans: the first opens the permissions
        // page, the second the privacy policy.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // onClick is called directly with the text view, as a tap on the span would; the page
        // opens in WebViewActivity with its address and title as extras.
        links[0].onClick(text);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/permission_cn.html", page.getStringExtra("HELP_URI"));
        assertEquals("Permissions", page.getStringExtra("HELP_TITLE"));
        links[1].onClick(text);
        assertEquals("http://www.photoapp.example/privacy_cn_photo.html", nextStarted().getStringExtra("HELP_URI"));

        // Deny closes the dialog and also finishes the main screen.
        in(guide, R.id.main_activity_fist_guide_deny_btn_id).performClick();
        assertFalse(guide.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void specGridShowsTitleSizeAndSwatchesAndTheSearchNarrowsIt() throws Exception {
        SizeActivity main = openMain();
        // Eleven entries, the one at index 10 being the custom size entry checked below.
        assertEquals(11, main.gridAdapter.getCount());
        // A null convertView makes the adapter inflate a fresh row for position 0.
        View row = main.gridAdapter.getView(0, null, main.gridView);
        assertEquals("One inch", ((TextView) row.findViewById(R.id.size_pixel_gridview_title_id)).getText().toString());
        assertEquals("295 x 413 , 25x35mm", ((TextView) row.findViewById(R.id.size_pixel_gridview_pixel_id)).getText().toString());
        // Swatches mark the backgrounds a spec allows: this spec shows blue, white and red and
        // hides blue-grey.
        for (int swatch : new int[]{R.id.blue, R.id.white, R.id.red}) {
            assertEquals(View.VISIBLE, row.findViewById(swatch).getVisibility());
        }
        assertEquals(View.GONE, row.findViewById(R.id.blue_grey).getVisibility());
        TextView custom = main.gridAdapter.getView(10, null, main.gridView).findViewById(R.id.size_pixel_gridview_title_id);
        assertEquals("Custom size", custom.getText().toString());
        // Masking with BOLD checks only that bit of the style, so other style bits cannot break
        // the assertion.
        assertEquals(Typeface.BOLD, custom.getTypeface().getStyle() & Typeface.BOLD);

        // The filter applies as soon as the text changes; only "Small two inch" remains, so "Two
        // inch" at position 3 is not matched by this lower-case query.
        main.searchEditText.setText("two inch");
        assertEquals(1, main.gridAdapter.getCount());
        assertEquals("Small two inch", main.shownItems.get(0).get("json_title"));
        // The grid reuses the first row for "US visa", whose spec names only white.
        main.searchEditText.setText("visa");
        // The reused row is read from the laid-out grid rather than from getView, so the test
        // waits until the grid has redrawn with a single child.
        idleUntil(() -> main.gridView.getChildCount() == 1);
        row = main.gridView.getChildAt(0);
        assertEquals("US visa", ((TextView) row.findViewById(R.id.size_pixel_gridview_title_id)).getText().toString());
        for (int swatch : new int[]{R.id.blue, R.id.white, R.id.red}) {
            // A recycled row has to hide the swatches the previous spec showed; only white stays
            // visible.
            assertEquals(swatch == R.id.white ? View.VISIBLE : View.GONE, row.findViewById(swatch).getVisibility());
        }
        // Clearing the search brings back all eleven entries.
        main.searchEditText.setText("");
        assertEquals(11, main.gridAdapter.getCount());
    }

    @Test
    public void specTapOpensThePhotoScreenWithItsIdTitleAndSize() throws Exception {
        SizeActivity main = openMain();
        // A null view is allowed here; the grid's item listener still gets position 3 and id 3.
        main.gridView.performItemClick(null, 3, 3);
        Intent photo = nextStarted();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The id extra is "4" while the position is 3, so the spec id is not the grid position;
        // the size extra holds width then height in pixels.
        assertEquals("4", photo.getStringExtra("id"));
        assertEquals("Two inch", photo.getStringExtra("title"));
        assertArrayEquals(new int[]{413, 579}, photo.getIntArrayExtra("size"));
    }

    @Test
    public void customSizeDialogRefusesBadFieldsThenOpensThePhotoScreenWithSpec12() throws Exception {
        SizeActivity main = openMain();
        // Position 10 is the custom entry, which opens CustomSizeDialog instead of starting a
        // screen.
        main.gridView.performItemClick(null, 10, 10);
        CustomSizeDialog dialog = (CustomSizeDialog) ShadowDialog.getLatestDialog();
        EditText width = dialog.findViewById(R.id.custom_size_dialog_width_edit_text_id);
        EditText height = dialog.findViewById(R.id.custom_size_dialog_height_edit_text_id);
        // Each row holds width, height and the expected toast: an empty field, a side over 1500, a
        // width larger than the height, and a number beyond the int range (over 2147483647) are
        // each refused, and the dialog stays open.
        String[][] refused = {{"", "800", "Please enter the width and the height"},
                {"600", "1600", "Width and height may not exceed 1500 pixels"},
                {"800", "600", "The width may not be larger than the height"},
                {"99999999999", "800", "Please enter smaller numbers"}};
        for (String[] input : refused) {
            width.setText(input[0]);
            height.setText(input[1]);
            dialog.confirmButton.performClick();
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // 600 x 800 passes every rule: both sides are at most 1500 and the width is not larger
        // than the height.
        width.setText("600");
        height.setText("800");
        ((EditText) dialog.findViewById(R.id.custom_size_dialog_filesize_min_edit_text_id)).setText("10");
        ((EditText) dialog.findViewById(R.id.custom_size_dialog_filesize_max_edit_text_id)).setText("50");
        // Confirming closes the dialog and starts the photo screen with spec id "12" and the
        // entered width and height.
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        Intent photo = nextStarted();
        assertEquals("12", photo.getStringExtra("id"));
        assertArrayEquals(new int[]{600, 800}, photo.getIntArrayExtra("size"));
        // loadCustomPreview sends these as the file_size bounds "10,50".
        assertEquals(10, CalviTec.minFileSize);
        // The typed minimum and maximum file sizes are kept in static ints that outlive the
        // dialog.
        assertEquals(50, CalviTec.maxFileSize);
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryOpenScreen() throws Exception {
        SizeActivity main = openMain();
        // A second screen is opened so the test can check that exiting closes every open screen,
        // not only the main one.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        main.onBackPressed();
        // The first press only warns and records the time in lastBackPressTime.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Pushing the recorded time 2.5 seconds into the past puts the next press outside the
        // two-second window, so it counts as a new first press.
        main.lastBackPressTime -= 2500;
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press comes within two seconds of the one before and exits; finishing may be
        // posted, so the looper is idled until it happens.
        main.onBackPressed();
        idleUntil(() -> main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void moreMenuOpensSavedPhotosOnlyWithStorageAccessAndSettingsAboutAndHelp() throws Exception {
        SizeActivity main = openMain();
        // Without all-files access the saved photos entry shows a permission prompt instead of
        // opening PoutActivity.
        allFilesAccess(false);
        main.moreImageView.performClick();
        tapInLatestPopup(R.id.popup_window_vout_text_view_id);
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Confirming the prompt opens the system's all-files access settings page, and no other
        // screen is started after it.
        dialog.findViewById(R.id.custom_dialog_confirm_button_id).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, nextStarted().getAction());
        assertNull(nextStarted());

        // With access granted, the menu is reopened before each tap and each entry starts its own
        // screen, matched by index in the two arrays.
        allFilesAccess(true);
        int[] entries = {R.id.popup_window_vout_text_view_id, R.id.popup_window_settings_text_view_id,
                R.id.popup_window_about_text_view_id, R.id.popup_window_help_text_view_id};
        Class<?>[] screens = {PoutActivity.class, SettingsActivity.class, AboutActivity.class, HelpActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.moreImageView.performClick();
            tapInLatestPopup(entries[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void settingsRowFlipsTheStoredFlagAndItsIcon() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.settingsList;
        // The first tap stores true and the second false; the default passed to getBoolean is the
        // opposite value, so a key that was never written fails the check.
        for (boolean expected : new boolean[]{true, false}) {
            shadowOf(list).performItemClick(0);
            assertEquals(expected, preferences.getBoolean("isAdDoNotTrace", !expected));
            // A row freshly built from the adapter shows the on or off drawable to match the
            // stored flag.
            ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.settingsListItemPic);
            assertEquals(expected ? R.drawable.on : R.drawable.off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aboutShowsNameAndVersionAndOpensItsPages() {
        // checkActivities(true) makes a start with no activity to handle it throw, as on a device;
        // the mail row needs this to reach its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Name : ID Photo", about.items.get(0).get("about_list_title").toString());
        assertEquals("Version : 1.0", about.items.get(1).get("about_list_title"));
        assertEquals("Build : 1", about.items.get(2).get("about_list_title"));

        String[] pages = {"http://www.vendor.example/privacy_cn_photo.html", "http://www.vendor.example/third_party_sdk.html",
                "file:///android_asset/permission_cn.html"};
        // Rows 3 to 5 open the privacy policy, third-party SDK and permissions pages, in that
        // order.
        for (int row = 3; row <= 5; row++) {
            shadowOf(about.listView).performItemClick(row);
            assertEquals(pages[row - 3], nextStarted().getStringExtra("HELP_URI"));
        }
        // Row 6 starts a mail intent; with no app to handle it, the screen shows a toast instead.
        shadowOf(about.listView).performItemClick(6);
        assertEquals("No mail app is installed", ShadowToast.getTextOfLatestToast());
        // With the check off again the site row's start is recorded; it carries the site as the
        // intent's data rather than as an extra.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        shadowOf(about.listView).performItemClick(7);
        assertEquals("http://www.vendor.example", nextStarted().getDataString());
        shadowOf(about.listView).performItemClick(8);
        assertEquals("file:///android_asset/app_beian.html", nextStarted().getStringExtra("HELP_URI"));
    }

    @Test
    public void helpOpensEachOfItsTwelveBundledTopicsInTheLocalesLanguage() throws Exception {
        // The default locale is global JVM state, so it is saved here and restored in finally for
        // the tests that follow.
        Locale locale = Locale.getDefault();
        try {
            // A new help screen is built for each locale, and every topic must open a page ending
            // in _cn.html or _en.html to match.
            for (Locale language : new Locale[]{Locale.SIMPLIFIED_CHINESE, Locale.US}) {
                Locale.setDefault(language);
                HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
                assertEquals(12, help.listView.getAdapter().getCount());
                for (int row = 0; row < 12; row++) {
                    shadowOf(help.listView).performItemClick(row);
                    String page = nextStarted().getStringExtra("HELP_URI");
                    assertTrue(page, page.endsWith(language == Locale.US ? "_en.html" : "_cn.html"));
                    help.getAssets().open(page.substring("file:///android_asset/".length())).close();
                }
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void webViewShowsTheGivenPageUnderTheGivenTitleAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("HELP_URI", "file:///android_asset/app_beian.html").putExtra("HELP_TITLE", "App filing");
        // The title and the address come from the HELP_TITLE and HELP_URI extras.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("App filing", ((TextView) page.findViewById(R.id.help_activity_help_text_view)).getText().toString());
        // getLastLoadedUrl reports what the web view was last asked to load.
        assertEquals("file:///android_asset/app_beian.html", shadowOf(page.webView).getLastLoadedUrl());
        page.findViewById(R.id.help_activity_back_image_view).performClick();
        assertTrue(page.isFinishing());
    }
}
