/*
 * Robolectric tests, with native graphics, for the photo screen's bottom navigation bar: picking
 * an item opens a popup or starts a screen, and once a photo is shown the background, adjust and
 * custom colour choices each bring a new preview bitmap. setUp starts a StandInServer to answer
 * preview requests, clears the static custom colour, grants storage and camera access and opens
 * spec "1" at 295 x 413; tearDown stops the server. Previews are checked by sampling pixels: a
 * point near the left edge at mid height shows the background, and points near the bottom centre
 * show the photo.
 */
package cn.calvitec.photo;

import static cn.calvitec.photo.TestSupport.assertColour;
import static cn.calvitec.photo.TestSupport.awaitNewBitmap;
import static cn.calvitec.photo.TestSupport.grantStorageAndCamera;
import static cn.calvitec.photo.TestSupport.openPhotoScreen;
import static cn.calvitec.photo.TestSupport.startStandIn;
import static cn.calvitec.photo.TestSupport.takePhotoAndAwaitPreview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import app.widget.ColorPickerDialog;

import cn.calvitec.photo.activity.CalviTec;
import cn.calvitec.photo.activity.CameraActivity;
import cn.calvitec.photo.activity.ExportActivity;
import cn.calvitec.photo.activity.PhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The photo screen's bottom bar, its backgrounds, the adjust panel and the custom colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBarTest {
    /**
     * Each test gets its own server, started in setUp and stopped in tearDown.
     */
    private StandInServer server;
    private PhotoActivity photo;

    @Before
    public void setUp() throws Exception {
        server = startStandIn();
        // customColor is static and outlives a test, so it is cleared before any colour is picked.
        CalviTec.customColor = null;
        grantStorageAndCamera();
        photo = openPhotoScreen("1", 295, 413);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Selects a bar item and returns the application's latest popup, which stays null until some
     * popup has been shown.
     */
    private PopupWindow select(int item) {
        photo.bottomNavigationView.setSelectedItemId(item);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void backgroundAdjustAndSaveNeedAPhotoThenOpenTheirParts() throws Exception {
        // Before a photo exists none of these three items opens anything: each gives only the
        // toast, and no screen is started.
        for (int item : new int[]{R.id.navigation_background, R.id.navigation_adjust, R.id.navigation_save}) {
            assertNull(select(item));
            assertEquals("Please take or pick a photo first", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(photo).getNextStartedActivity());

        // The photo item works without a photo; its camera entry starts CameraActivity for a
        // result.
        select(R.id.navigation_photo).getContentView().findViewById(R.id.popup_window_camera_text_view_id).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(photo).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // After a photo and its preview are shown, the same items open their parts.
        takePhotoAndAwaitPreview(photo);
        // Option 8 is the custom colour entry of the background menu.
        assertTrue(select(R.id.navigation_background).getContentView().findViewById(R.id.size_menu_option8_id).isShown());
        assertTrue(select(R.id.navigation_adjust).isShowing());
        // The adjust popup is the filter panel's own popupWindow.
        assertEquals(photo.filterPanel.popupWindow, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Save opens no popup and starts ExportActivity instead.
        select(R.id.navigation_save);
        assertEquals(ExportActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachBackgroundShowsItsOwnColour() throws Exception {
        Bitmap shown = takePhotoAndAwaitPreview(photo);
        // Options 1 to 7, then 0: blue gradual, blue-grey, white, white gradual, grey gradual, red,
        // red gradual, blue. A gradual one is half way to white at mid height.
        int[] options = {1, 2, 3, 4, 5, 6, 7, 0};
        int[] colours = {0xFFA1C6ED, 0xFF6F8AA6, 0xFFFFFFFF, 0xFFEDEDED, 0xFFC5C5C5, 0xFFD9001B, 0xFFEC7F8D, 0xFF438EDB};
        PopupWindow menu = select(R.id.navigation_background);
        int[] ids = {R.id.size_menu_option0_id, R.id.size_menu_option1_id, R.id.size_menu_option2_id, R.id.size_menu_option3_id,
                R.id.size_menu_option4_id, R.id.size_menu_option5_id, R.id.size_menu_option6_id, R.id.size_menu_option7_id};
        // ids is indexed by option number, so options[i] picks the menu entry and colours[i] its
        // expected colour, sampled two pixels in from the left at mid height.
        for (int i = 0; i < options.length; i++) {
            menu.getContentView().findViewById(ids[options[i]]).performClick();
            // selectedIndex records the option last chosen.
            assertEquals(options[i], CalviTec.selectedIndex);
            // Each tap has to bring a bitmap different from the one shown before it.
            shown = awaitNewBitmap(photo.mPreviewImageView, shown);
            assertColour(colours[i], shown.getPixel(2, shown.getHeight() / 2));
        }
    }

    @Test
    public void movingEitherAdjustBarBringsANewPreview() throws Exception {
        Bitmap shown = takePhotoAndAwaitPreview(photo);
        select(R.id.navigation_adjust);
        // A pixel just above the bottom edge at the centre lies inside the photo.
        int photoPixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 3);

        // Level 5 lightens the photo: its red channel has to rise by more than 40.
        photo.filterPanel.levelSeekBar.setProgress(5);
        assertEquals("Beauty level: 5", photo.filterPanel.levelText.getText().toString());
        shown = awaitNewBitmap(photo.mPreviewImageView, shown);
        int lighter = shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 3);
        assertTrue(Color.red(lighter) > Color.red(photoPixel) + 40);

        // At 50 % the photo leaves the bottom's outer fifths to the background; at 70 % it covers them.
        int x = shown.getWidth() / 5;
        // x sits at a fifth of the width, inside the outer fifth, so at the starting ratio it
        // still shows the default blue background.
        assertColour(0xFF438EDB, shown.getPixel(x, shown.getHeight() - 3));
        // Progress 4 is labelled 70 %; the photo then widens to cover x, where the lightened photo
        // colour appears.
        photo.filterPanel.ratioSeekBar.setProgress(4);
        assertEquals("Face ratio: 70%", photo.filterPanel.ratioText.getText().toString());
        shown = awaitNewBitmap(photo.mPreviewImageView, shown);
        assertColour(lighter, shown.getPixel(x, shown.getHeight() - 3));
    }

    @Test
    public void customColourIsPickedInStepAndShown() throws Exception {
        Bitmap shown = takePhotoAndAwaitPreview(photo);
        select(R.id.navigation_background).getContentView().findViewById(R.id.size_menu_option8_id).performClick();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();

        // Each edit is focused before typing, as a user's typing would be, and its partner field
        // in the other base follows the change.
        dialog.redEdit.requestFocus();
        // 256 is outside 0 to 255 and is cleared; 255 is kept and shown as FF in the hex field.
        dialog.redEdit.setText("256");
        assertEquals("", dialog.redEdit.getText().toString());
        dialog.redEdit.setText("255");
        assertEquals("FF", dialog.redHexEdit.getText().toString());
        dialog.greenHexEdit.requestFocus();
        // Hex "100" (256) is cleared as out of range; "80" is kept and shown as 128 in decimal.
        dialog.greenHexEdit.setText("100");
        assertEquals("", dialog.greenHexEdit.getText().toString());
        dialog.greenHexEdit.setText("80");
        assertEquals("128", dialog.greenEdit.getText().toString());
        dialog.blueHexEdit.requestFocus();
        // Lower-case hex is upper-cased in place, and 0A gives 10 in decimal.
        dialog.blueHexEdit.setText("0a");
        assertEquals("0A", dialog.blueHexEdit.getText().toString());
        assertEquals("10", dialog.blueEdit.getText().toString());
        // The label and the swatch both show the combined colour 255, 128, 10.
        assertEquals("Colour: #FF800A", dialog.hexValueText.getText().toString());
        assertEquals(Color.rgb(255, 128, 10), ((ColorDrawable) dialog.colorView.getBackground()).getColor());

        // Confirming applies the colour as background option 8 and brings a new preview in it.
        dialog.confirmButton.performClick();
        shown = awaitNewBitmap(photo.mPreviewImageView, shown);
        assertColour(Color.rgb(255, 128, 10), shown.getPixel(2, shown.getHeight() / 2));
        assertEquals(8, CalviTec.selectedIndex);
    }
}
