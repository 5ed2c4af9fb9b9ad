/*
 * Lists the URLs stored in the urls table, newest first, each with a thumbnail, its insert time
 * and the download drawable. onCreate reads all rows and looks for a gallery image whose display
 * name matches the URL's file name to use as the thumbnail. It then binds the row maps in items
 * through a SimpleAdapter. A tap hands the row to ItemClickListener, which loads the image with
 * Glide and calls saveBitmapToGallery, and a long press copies the URL to the clipboard. Those
 * helper classes read and update items and adapter directly.
 */
package cn.calvitec.photo.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.urlcache.DbContextProvider;
import app.urlcache.UrlDatabaseHelper;
import app.urlcache.UrlEntry;

import app.util.Utils;

import cn.calvitec.photo.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoutActivity extends AppCompatActivity {

    public ListView listView;

    /**
     * Built in onCreate; the database it opens is closed again once the rows are read.
     */
    public UrlDatabaseHelper databaseHelper;

    public SimpleAdapter adapter;

    /**
     * Row maps keyed by POUT_LIST_ names; LoadImageTask and BitmapTarget index into this list by
     * click position, so its order must match the adapter's rows.
     */
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    /**
     * Closes this screen on the app-wide finish broadcast; registered in onCreate and unregistered
     * in onDestroy.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("PoutActivity", "onReceive: " + intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 监听关闭Activity事件
        registerReceiver(finishReceiver, new IntentFilter("cn.calvitec.photo.finish.activity"));

        setContentView(R.layout.activity_pout);

        // 工具栏与返回按钮
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so this order is needed;
        // the default title is then hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        listView = findViewById(R.id.poutList);

        items.clear();


        databaseHelper = new UrlDatabaseHelper(new DbContextProvider(this));

        ArrayList<UrlEntry> poutList = new ArrayList<>();

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Reads id, url and insert_time for every row, newest insert_time first, which is the
        // order the list shows.
        Cursor cursor = db.query("urls", new String[]{"id", "url", "insert_time"}, null, null, null, null, "insert_time DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // 获取列的索引，并且根据列的索引调用相应的get方法
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                long insertTime = cursor.getLong(cursor.getColumnIndexOrThrow("insert_time"));

                // 将读取的数据保存到对象中
                poutList.add(new UrlEntry(id, url, insertTime));
            } while (cursor.moveToNext());
        }
        // Cursor and database are closed before the per-row MediaStore lookups, as every value is
        // already copied into poutList.
        if(cursor!=null) cursor.close();
        db.close();


        for (UrlEntry url : poutList) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("POUT_LIST_URL", url.url);

            // 设置图片控件的图片资源
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.photo);

            // The bundled photo drawable decoded just above is the fallback image; a null or empty
            // file name skips the MediaStore lookup and keeps it.
            String filename = Utils.getFileName(url.url);
            if (filename != null && filename.length() > 0) {
                Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] PROJECTION = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA };
                // Matches on display name only, so any gallery image with that name counts
                // wherever it is stored, and only the first result row is used.
                String selection = MediaStore.Images.Media.DISPLAY_NAME + "=?";
                String[] selectionArgs = {filename};
                Cursor photoCursor = getContentResolver().query(photoUri, PROJECTION, selection, selectionArgs, null);
                if (photoCursor != null) {
                    try {
                        if (photoCursor.moveToFirst()) {
                            long id = photoCursor.getLong(photoCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            Uri uri = Uri.withAppendedPath(photoUri, String.valueOf(id));

                            Bitmap thumbnail = null;

                            // The id is read back from the URI's last path segment, which is the
                            // _ID just appended. MINI_KIND asks for a small thumbnail; this call
                            // is deprecated from API 29 and may throw, and the catch lets the full
                            // decode below be tried.
                            try {
                                // 解析对应id的缩略图
                                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), Long.parseLong(uri.getLastPathSegment()), MediaStore.Images.Thumbnails.MINI_KIND, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // When no thumbnail came back, the whole image is decoded at full size
                            // from its content URI; try-with-resources closes the stream.
                            if (thumbnail == null) {
                                try (InputStream in = getContentResolver().openInputStream(uri)) {
                                    if (in != null) {
                                        thumbnail = BitmapFactory.decodeStream(in);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // If both attempts fail, the row keeps the fallback photo.
                            if (thumbnail != null) bitmap = thumbnail;
                        }
                    } finally {
                        photoCursor.close();
                    }
                }
            }

            item.put("POUT_LIST_LEFT_IMG", bitmap);

            Date date = new Date(url.insertTime);
            // insert_time is read as milliseconds since the epoch and shown as year-month-day with
            // 24-hour time in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            item.put("POUT_LIST_DATE", sdf.format(date));

            // A drawable resource id stored as an Integer; see the view binder below for how image
            // views treat values that are not Bitmaps.
            item.put("POUT_LIST_RIGHT_IMG", R.drawable.download);
            items.add(item);
        }

        // 创建一个SimpleAdapte
        adapter = new SimpleAdapter(this, items, R.layout.activity_pout_list_item,
                new String[] { "POUT_LIST_LEFT_IMG", "POUT_LIST_URL", "POUT_LIST_DATE", "POUT_LIST_RIGHT_IMG"}, new int[] {
                R.id.poutListItemLeftPic, R.id.poutListItemUrl, R.id.poutListItemDate, R.id.poutListItemRightPic});

        // SimpleAdapter's default binding handles only resource ids and strings for image views,
        // so this binder sets Bitmaps itself. For any ImageView it returns true, meaning handled:
        // a Bitmap is set, and any other value, such as the Integer under POUT_LIST_RIGHT_IMG, is
        // not applied, so that view keeps its layout image. Text views return false and get the
        // default text binding.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                // 判断是否为我们要处理的对象
                if (view instanceof ImageView) {
                    if (data instanceof Bitmap){
                        ImageView iv = (ImageView) view;
                        iv.setImageBitmap((Bitmap) data);
                        return true;
                    } else{
                        return true;
                    }
                } else{
                    return false;
                }
            }
        });

        listView.setAdapter(adapter);

        // Taps go to ItemClickListener, which loads the row's URL as a bitmap and saves it to the
        // gallery.
        listView.setOnItemClickListener(new ItemClickListener(this));

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly, since the adapter shows items in the same
                // order.
                Object url = items.get(position).get("POUT_LIST_URL");
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("url", url.toString());
                cm.setPrimaryClip(cd);
                Toast llToast = Toast.makeText(
                        getApplicationContext(),
                        R.string.pout_activity_copied_toast_text,
                        Toast.LENGTH_SHORT);
                llToast.show();
                // Returning true consumes the long press, so the normal tap handler does not also
                // run.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances registerReceiver in onCreate; without it the receiver would leak past this
        // activity.
        unregisterReceiver(finishReceiver);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into Pictures/cn.calvitec.photo through MediaStore.
     * The given name is reused unless it is empty or the lookup finds more than one image with it;
     * then "Image_<millis>.jpg" is used, e.g. "Image_1700000000000.jpg". RELATIVE_PATH is a
     * MediaStore column from API 29 on.
     */
    public static void saveBitmapToGallery(Context activity, Context context, final Bitmap aSourceBitmap, final String aSourceFilePath)
    {
        boolean tFilenameExist = false;
        String tSourceFileName = "";
        if(aSourceFilePath!=null && aSourceFilePath.length()>0){
            Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] PROJECTION = new String[] { MediaStore.Images.ImageColumns.DATA };
            String selection = MediaStore.Images.Media.DISPLAY_NAME + "=?";
            String[] selectionArgs = {aSourceFilePath};
            // The lookup uses the first Context's resolver and the insert below uses the second;
            // BitmapTarget passes the same activity for both.
            Cursor photoCursor = activity.getContentResolver().query(photoUri, PROJECTION, selection, selectionArgs, null);
            if (photoCursor != null) {
                try {
                    // Only a count above one sets the flag; a name that matches exactly one
                    // existing image is still reused for the new entry.
                    if (photoCursor.getCount() > 1) {
                        tFilenameExist = true;
                    }
                } finally {
                    photoCursor.close();
                }
            }

            tSourceFileName = aSourceFilePath;
        }

        if(tFilenameExist||tSourceFileName==null||tSourceFileName.length()<=0){
            tSourceFileName = "Image_" + System.currentTimeMillis() + ".jpg";
        }

        //设置保存参数到ContentValues中
        ContentResolver mContentResolver = context.getContentResolver();
        ContentValues aContentValues = new ContentValues();
        //设置文件名
        aContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, tSourceFileName);
        //设置文件类型
        aContentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        //RELATIVE_PATH是相对路径不是绝对路径
        aContentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "cn.calvitec.photo");
        //执行插入操作
        Uri aInsertUri = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, aContentValues);
        // The insert above creates the MediaStore entry first, and the bitmap bytes are then
        // written through the URI it returned; a null stream skips both toasts.
        try {
            //将Bitmap保存到ContentProvider对应的输出流中
            OutputStream os = mContentResolver.openOutputStream(aInsertUri);
            if (os != null) {
                // Quality 100 is the highest JPEG setting; the bitmap is compressed to JPEG
                // whatever its source format was.
                aSourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
                Toast.makeText(context, R.string.export_activity_save_gallery_success, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure while opening, writing or closing the stream is logged and reported with
            // the failure toast, and the inserted entry is not removed.
            e.printStackTrace();
            Toast.makeText(context, R.string.export_activity_save_gallery_failure2, Toast.LENGTH_SHORT).show();
        }
    }

}
