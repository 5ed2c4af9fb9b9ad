/*
 * Runs the export screen under Robolectric with native graphics, against a local HTTP server. It
 * checks the price rule, the single export while one is busy, the saved-photos list, the failure
 * toasts and the pay request bodies. Each test starts from a photo taken on the spec "1" screen at
 * 295 by 413 pixels with the blue background. The balance is read from the same preferences file
 * the screen uses. The waits go through idleUntil, because exports and pay calls finish on other
 * threads.
 */
package cn.calvitec.photo;

import static cn.calvitec.photo.TestSupport.assertColour;
import static cn.calvitec.photo.TestSupport.grantStorageAndCamera;
import static cn.calvitec.photo.TestSupport.idleUntil;
import static cn.calvitec.photo.TestSupport.openPhotoScreen;
import static cn.calvitec.photo.TestSupport.startStandIn;
import static cn.calvitec.photo.TestSupport.takePhotoAndAwaitPreview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import app.urlcache.UrlDatabaseHelper;
import app.util.Utils;

import cn.calvitec.photo.activity.CalviTec;
import cn.calvitec.photo.activity.ExportActivity;
import cn.calvitec.photo.activity.PoutActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Export and pay, and the saved photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
    private StandInServer server;
    /**
     * The preferences file from which the export screen reads the appPaySuccess balance.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        server = startStandIn();
        // Index 0 is blue in the export's background list, which the thumbnail colour check relies
        // on.
        CalviTec.selectedIndex = 0;
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE);
        grantStorageAndCamera();
        takePhotoAndAwaitPreview(openPhotoScreen("1", 295, 413));
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp. One test has already stopped it by this point.
        server.stop();
    }

    /** The export screen as the photo screen's save item opens it. */
    private ExportActivity openExport() {
        // setup() takes the activity through create, start and resume, so its receiver and click
        // listeners are in place.
        return Robolectric.buildActivity(ExportActivity.class).setup().get();
    }

    private int galleryCount(String fileName) {
        // Counts gallery rows by display name, so two saves of the same URL give 2.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{fileName}, null)) {
            return cursor.getCount();
        }
    }

    private static boolean logged(String start) {
        // Searches only the ExportActivity tag, matching by message prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExportActivity")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void belowThePriceSaveRunsThePayFlowToThePayRequestAndSavesNothing() throws Exception {
        // 99 is one fen below the price of 100, so the tap must take the pay flow.
        preferences.edit().putInt("appPaySuccess", 99).commit();
        ExportActivity export = openExport();
        export.findViewById(R.id.export_activity_save_button_id).performClick();
        // Waits for the final pay step's log entry, then checks that the prepay reply was logged,
        // the balance is still 99 and nothing reached the gallery.
        idleUntil(() -> logged("SHA256 with RSA Signature: "));
        assertTrue(logged("getPrepayId json {\"prepay_id\":\"wx"));
        assertEquals(99, preferences.getInt("appPaySuccess", 0));
        Cursor saved = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(0, saved.getCount());
        saved.close();
    }

    /** The URLs recorded in the saved-photos table, oldest first. */
    private static List<String> recordedUrls() {
        List<String> urls = new ArrayList<>();
        SQLiteDatabase db = new UrlDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // ORDER BY id gives insertion order, so index 0 is the oldest export.
        try (Cursor cursor = db.rawQuery("SELECT url FROM urls ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(0));
            }
        }
        db.close();
        return urls;
    }

    private void save(final int balanceAfter) throws Exception {
        openExport().findViewById(R.id.export_activity_save_button_id).performClick();
        // The default of -1 never equals a balance a caller waits for, so a missing key keeps the
        // wait going.
        idleUntil(() -> preferences.getInt("appPaySuccess", -1) == balanceAfter);
    }

    @Test
    public void atThePriceSaveFetchesTheFullPhotoIntoTheGalleryAndLowersTheBalanceOnceForTwoTaps() throws Exception {
        // Exactly the price: 100 covers 100, and the export should leave 0.
        preferences.edit().putInt("appPaySuccess", 100).commit();
        assertTrue(recordedUrls().isEmpty()); // the table stands, as after an earlier export
        View saveButton = openExport().findViewById(R.id.export_activity_save_button_id);
        saveButton.performClick();
        // The second tap lands while the progress bar is visible, so it returns without starting a
        // second export.
        saveButton.performClick();
        idleUntil(() -> preferences.getInt("appPaySuccess", -1) == 0);
        // The sleep and idle give any second export time to post its result. The balance must
        // still be 0, with one URL recorded and one gallery file.
        Thread.sleep(500); // room for a second export to land, were one started
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, preferences.getInt("appPaySuccess", -1));
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(1, recordedUrls().size());
        assertEquals(1, galleryCount(Utils.getFileName(recordedUrls().get(0))));
    }

    @Test
    public void savedPhotosListNewestFirstWithThumbnailAndDateAndSaveAgainOrCopy() throws Exception {
        // Two exports at 100 each take the balance from 200 to 100, then to 0.
        preferences.edit().putInt("appPaySuccess", 200).commit();
        save(100);
        save(0);
        List<String> urls = recordedUrls();
        PoutActivity pout = Robolectric.buildActivity(PoutActivity.class).setup().get();
        // The list shows newest first, so item 0 is the second URL recorded.
        assertEquals(2, pout.items.size());
        Map<String, Object> newest = pout.items.get(0);
        assertEquals(urls.get(1), newest.get("POUT_LIST_URL"));
        assertEquals(urls.get(0), pout.items.get(1).get("POUT_LIST_URL"));
        Bitmap thumbnail = (Bitmap) newest.get("POUT_LIST_LEFT_IMG");
        // A pixel two columns in from the left edge, halfway down, must match the expected
        // background colour.
        assertColour(0xFF438EDB, thumbnail.getPixel(2, thumbnail.getHeight() / 2));
        // Only the day part of the date is compared.
        assertTrue(((String) newest.get("POUT_LIST_DATE")).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        ListView list = pout.listView;
        // Tapping a row saves its URL again. Its gallery count goes from 1 to 2, and the row's
        // thumbnail object is replaced.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idleUntil(() -> galleryCount(Utils.getFileName(urls.get(1))) == 2);
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        assertNotEquals(thumbnail, pout.items.get(0).get("POUT_LIST_LEFT_IMG"));

        // A long press on the older row copies its URL to the clipboard.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
        ClipboardManager clipboard = (ClipboardManager) pout.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(urls.get(0), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportAndPayFailuresShowTheirToasts() throws Exception {
        preferences.edit().putInt("appPaySuccess", 100).commit();
        String photoKey = CalviTec.photoKey;
        // With an unknown photo_key, the test expects the toast text of getErrorMessage(-1).
        CalviTec.photoKey = "unknown";
        ExportActivity export = openExport();
        export.findViewById(R.id.export_activity_save_button_id).performClick();
        idleUntil(() -> Utils.getErrorMessage(-1).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        CalviTec.photoKey = photoKey;
        // With the server down the request throws, so requestPhotoRecognition returns null and the
        // failure toast shows. The balance stays 100 because that path returns before any result
        // runnable.
        server.stop();
        export.findViewById(R.id.export_activity_save_button_id).performClick();
        idleUntil(() -> "The photo service cannot be reached, please try again".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(100, preferences.getInt("appPaySuccess", 0));

        String noWeChat = "WeChat pay is not available, please install WeChat";
        // At balance 0 the tap takes the pay flow, and with the server down it must end in the
        // no-WeChat toast.
        preferences.edit().putInt("appPaySuccess", 0).commit();
        export.findViewById(R.id.export_activity_save_button_id).performClick();
        idleUntil(() -> noWeChat.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        // Calling startWxPay directly sends a sign request on its own, which fails and logs its
        // failure.
        ExportActivity.startWxPay(export, "wx0");
        idleUntil(() -> noWeChat.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(logged("sign onFailure 1 "));
    }

    @Test
    public void payRequestsCarryARandomTradeNumberAndNonce() throws Exception {
        // Synchronized because the server thread adds entries while the test thread polls the
        // size.
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port.
        HttpServer payServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        payServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The \A delimiter makes next() return the whole form body, which is stored after the
            // path and a question mark.
            requests.add(path + "?" + new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            // The prepay reply carries prepay id wx1, which the sign request must then echo.
            byte[] reply = (path.endsWith("prepay") ? "{\"prepay_id\":\"wx1\"}" : "signed").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        payServer.start();
        // The host property sends both pay URLs to this server while keeping their /wxpay paths.
        System.setProperty("calvitec.host", "http://127.0.0.1:" + payServer.getAddress().getPort());
        // No balance is stored in this test, so it reads as 0 and the tap takes the pay flow.
        openExport().findViewById(R.id.export_activity_save_button_id).performClick();
        idleUntil(() -> requests.size() == 2);
        payServer.stop(0);
        // The body must hold total_fee 100 and then a 20-digit trade number, in that order.
        assertTrue(requests.get(0), requests.get(0).matches("/wxpay/prepay\\?total_fee=100&out_trade_no=\\d{20}"));
        // The sign body lists the pay fields in PayReq order, with the = in Sign=WXPay
        // form-encoded as %3D and a 32-character alphanumeric nonce.
        assertTrue(requests.get(1), requests.get(1).matches(
                "/wxpay/sign\\?appid=\\w+&partnerid=\\w+&prepayid=wx1&package=Sign%3DWXPay&noncestr=[A-Za-z0-9]{32}&timestamp=\\d+"));
    }
}
