/*
 * Shows a fixed list of twelve help topics and, when one is tapped, opens WebViewActivity on a
 * bundled HTML asset in Chinese or English. onCreate builds the row maps in items, binds them
 * through a SimpleAdapter and maps each click position to an asset pair. isChineseLocale picks the
 * language and openHelpPage launches the viewer. The screen also closes itself on the app's finish
 * broadcast, whose receiver is registered in onCreate and removed in onDestroy.
 */
package cn.calvitec.photo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.calvitec.photo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HelpActivity extends Activity {

    /**
     * Assigned in onCreate after setContentView; it is null before then.
     */
    public ListView listView;

    /**
     * Created in onCreate over items; it reads that list at display time, so a later change to
     * items needs notifyDataSetChanged to show up.
     */
    public SimpleAdapter adapter;

    /**
     * Backing data for the adapter: each map holds an icon resource id and a title under the keys
     * the adapter reads, and a row's index here is the position the click handler receives.
     */
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    /**
     * Finishes this screen when the app-wide "cn.calvitec.photo.finish.activity" broadcast arrives.
     * It is registered in onCreate and unregistered in onDestroy, so those two calls must stay
     * paired.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("HelpActivity", "onReceive: " + intent);
            // Broadcast receivers registered without a handler are called on the main thread, so
            // finish runs there.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 监听关闭Activity事件
        registerReceiver(finishReceiver, new IntentFilter("cn.calvitec.photo.finish.activity"));

        // A window feature must be requested before setContentView or Android throws, and the
        // custom title layout can only be set with setFeatureInt after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_help);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.help_activity_title_bar);

        // 工具栏
        ImageView mBackImageView = findViewById(R.id.help_activity_back_image_view);
        // The back arrow in the custom title bar ends this screen the same way the system Back key
        // would.
        mBackImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Log.v("HelpActivity", "mBackImageView onClick");
                finish();
            }
        });

        listView = findViewById(R.id.helpList);
        // Both the scroll bar and the fast-scroll thumb are turned off for this twelve-row list.
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);

        // Clearing first means the list ends with exactly twelve rows even if the field already
        // held entries.
        items.clear();

        // Row order here is the contract with the click handler below: index 0 opens the
        // basic-manual page and index 11 the feedback page, so moving, adding or removing a row
        // needs the matching branch changed too.
        Map<String, Object> item_0 = new HashMap<String, Object>();
        item_0.put("help_list_icon", R.drawable.forward);
        // getText keeps the title as a CharSequence from the string resources, so it follows the
        // device language; SimpleAdapter shows it through toString.
        item_0.put("help_list_title", getText(R.string.help_activity_basic_manual_title));
        items.add(item_0);

        Map<String, Object> item_1 = new HashMap<String, Object>();
        item_1.put("help_list_icon", R.drawable.forward);
        item_1.put("help_list_title", getText(R.string.help_activity_compress_video_title));
        items.add(item_1);

        Map<String, Object> item_2 = new HashMap<String, Object>();
        item_2.put("help_list_icon", R.drawable.forward);
        item_2.put("help_list_title", getText(R.string.help_activity_resolution_title));
        items.add(item_2);

        Map<String, Object> item_3 = new HashMap<String, Object>();
        item_3.put("help_list_icon", R.drawable.forward);
        item_3.put("help_list_title", getText(R.string.help_activity_video_format_title));
        items.add(item_3);

        Map<String, Object> item_4 = new HashMap<String, Object>();
        item_4.put("help_list_icon", R.drawable.forward);
        item_4.put("help_list_title", getText(R.string.help_activity_video_quality_title));
        items.add(item_4);

        Map<String, Object> item_5 = new HashMap<String, Object>();
        item_5.put("help_list_icon", R.drawable.forward);
        item_5.put("help_list_title", getText(R.string.help_activity_video_codec_title));
        items.add(item_5);

        Map<String, Object> item_6 = new HashMap<String, Object>();
        item_6.put("help_list_icon", R.drawable.forward);
        item_6.put("help_list_title", getText(R.string.help_activity_audio_codec_title));
        items.add(item_6);

        Map<String, Object> item_7 = new HashMap<String, Object>();
        item_7.put("help_list_icon", R.drawable.forward);
        item_7.put("help_list_title", getText(R.string.help_activity_share_to_title));
        items.add(item_7);

        Map<String, Object> item_8 = new HashMap<String, Object>();
        item_8.put("help_list_icon", R.drawable.forward);
        item_8.put("help_list_title", getText(R.string.help_activity_share_from_title));
        items.add(item_8);

        Map<String, Object> item_9 = new HashMap<String, Object>();
        item_9.put("help_list_icon", R.drawable.forward);
        item_9.put("help_list_title", getText(R.string.help_activity_circle_transcode_title));
        items.add(item_9);

        Map<String, Object> item_10 = new HashMap<String, Object>();
        item_10.put("help_list_icon", R.drawable.forward);
        item_10.put("help_list_title", getText(R.string.help_activity_out_file_name_title));
        items.add(item_10);

        Map<String, Object> item_11 = new HashMap<String, Object>();
        item_11.put("help_list_icon", R.drawable.forward);
        item_11.put("help_list_title", getText(R.string.help_activity_feedback_name_title));
        items.add(item_11);

        // 创建一个SimpleAdapte
        adapter = new SimpleAdapter(this, items, R.layout.activity_help_list_item,
                new String[] { "help_list_icon", "help_list_title"}, new int[] {
                R.id.helpListItemPic, R.id.helpListItemTitle});

        // The adapter built above pairs from-keys and to-ids by index: help_list_icon fills
        // helpListItemPic and help_list_title fills helpListItemTitle.
        listView.setAdapter(adapter);

        // Each position picks a fixed asset base name and adds _cn or _en by isChineseLocale; for
        // example position 3 on a zh_TW device opens format_cn.html, while any other locale opens
        // format_en.html. A position outside 0 to 11 does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (0 == position) {
                    // The locale is read again on every tap, not cached when the screen opens.
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/media_basic_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/media_basic_en.html");
                    }
                } else if (1 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/transcode_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/transcode_en.html");
                    }
                } else if (2 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/resolution_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/resolution_en.html");
                    }
                } else if (3 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/format_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/format_en.html");
                    }
                } else if (4 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/quality_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/quality_en.html");
                    }
                } else if (5 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/vcodec_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/vcodec_en.html");
                    }
                } else if (6 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/acodec_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/acodec_en.html");
                    }
                } else if (7 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/share_to_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/share_to_en.html");
                    }
                } else if (8 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/share_from_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/share_from_en.html");
                    }
                } else if (9 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/circle_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/circle_en.html");
                    }
                } else if (10 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/out_name_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/out_name_en.html");
                    }
                } else if (11 == position) {
                    if (isChineseLocale(HelpActivity.this)) {
                        openHelpPage(HelpActivity.this, "file:///android_asset/feedback_cn.html");
                    } else {
                        openHelpPage(HelpActivity.this, "file:///android_asset/feedback_en.html");
                    }
                }
            }
        });

    }

    /**
     * Starts WebViewActivity explicitly by class, passing the asset URI under the HELP_URI extra
     * key with ACTION_MAIN as the intent action. The click handler calls it on the UI thread with
     * this activity as the launching context.
     */
    public static void openHelpPage(HelpActivity aHelpActivity, final String aUri) {
        Intent browser = new Intent(aHelpActivity, WebViewActivity.class);
        browser.setAction(Intent.ACTION_MAIN);
        browser.putExtra("HELP_URI", aUri);
        aHelpActivity.startActivity(browser);
    }

    /**
     * Returns true only when the default locale's language is zh and its lowercased country is cn
     * or tw. The language is first rewritten to a tag such as zh-CN and then compared. Examples:
     * zh_CN gives zh-CN and true; zh_HK keeps zh and gives false; pt_BR becomes pt-BR and gives
     * false, so the Portuguese branch never changes the result.
     */
    public static boolean isChineseLocale(HelpActivity aHelpActivity) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country))
                language = "zh-CN";
            else if ("tw".equals(country))
                language = "zh-TW";
        } else if ("pt".equals(language)) {
            if ("br".equals(country))
                language = "pt-BR";
            else if ("pt".equals(country))
                language = "pt-PT";
        }
        if (language == null)
            return false;
        if (language.trim().equals("zh-CN")
                || language.trim().equals("zh-TW")) {
            return true;
        }
        return false;
    }

    /**
     * Unregistering here balances the registration in onCreate; leaving it out leaks the receiver,
     * and Android logs an IntentReceiverLeaked error when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
