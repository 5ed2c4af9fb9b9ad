package cn.calvitec.photo.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.calvitec.photo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends AppCompatActivity {

    public ListView listView;
    public SimpleAdapter adapter;
    public List<Map<String, Object>> items = new ArrayList<>();

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AboutActivity", "onReceive: " + intent);
            AboutActivity.this.finish();
        }
    };

    /**
     * HELP_URI and HELP_TITLE are read by WebViewActivity. Both remote pages and bundled asset
     * files are opened through here.
     */
    static public void openHelp(AboutActivity activity, String uri, String title) {
        Intent i = new Intent(activity, WebViewActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.putExtra("HELP_URI", uri);
        i.putExtra("HELP_TITLE", title);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any broadcast with this action finishes the activity. The receiver stays registered
        // until onDestroy unregisters it, so the two calls must stay paired.
        this.registerReceiver(finishReceiver, new IntentFilter("cn.calvitec.photo.finish.activity"));
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });

        listView = findViewById(R.id.aboutList);

        items.clear();

        Map<String, Object> item = new HashMap<>();
        item.put("about_list_title", getText(R.string.about_activity_app_name_title) + " : " + getText(R.string.about_activity_app_name));
        items.add(item);

        item = new HashMap<>();
        String versionName;
        try {
            // The package is looked up by this literal name. If it cannot be found, onCreate
            // throws and the activity does not open.
            versionName = String.valueOf(getPackageManager().getPackageInfo("cn.calvitec.photo", PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AboutActivity", "Could not retrieve package info", e);
            throw new RuntimeException(e);
        }
        item.put("about_list_title", getText(R.string.about_activity_app_version_title) + " : " + versionName);
        items.add(item);

        item = new HashMap<>();
        String versionCode;
        try {
            // This repeats the same lookup, with the same failure behaviour. The value is shown
            // under the app date title.
            versionCode = String.valueOf(getPackageManager().getPackageInfo("cn.calvitec.photo", PackageManager.GET_CONFIGURATIONS).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AboutActivity", "Could not retrieve package info", e);
            throw new RuntimeException(e);
        }
        item.put("about_list_title", getText(R.string.about_activity_app_date_title) + " : " + versionCode);
        items.add(item);

        // Built but not added to the list.
        item = new HashMap<>();
        item.put("about_list_title", getText(R.string.about_activity_copyright_title) + " : " + getText(R.string.about_activity_copyright));

        item = new HashMap<>();
        item.put("about_list_title", getText(R.string.about_activity_privacy_title));
        item.put("about_list_right_icon", R.drawable.forward);
        items.add(item);

        item = new HashMap<>();
        item.put("about_list_title", getText(R.string.about_activity_3rd_sdk_title));
        item.put("about_list_right_icon", R.drawable.forward);
        items.add(item);

        item = new HashMap<>();
        item.put("about_list_title", getText(R.string.about_activity_permission_title));
        item.put("about_list_right_icon", R.drawable.forward);
        items.add(item);

        item = new HashMap<>();
        item.put("about_list_title", getText(R.string.about_activity_feedback_title));
        item.put("about_list_right_icon", R.drawable.forward);
        items.add(item);

        item = new HashMap<>();
        item.put("about_list_title", getText(R.string.about_activity_website_title));
        item.put("about_list_right_icon", R.drawable.forward);
        items.add(item);

        item = new HashMap<>();
        item.put("about_list_title", getText(R.string.about_activity_app_beian));
        item.put("about_list_right_icon", R.drawable.forward);
        items.add(item);

        // Built but not added to the list.
        item = new HashMap<>();
        item.put("about_list_title", getText(R.string.about_activity_opensource_permission_title));
        item.put("about_list_right_icon", R.drawable.forward);

        item = new HashMap<String, Object>();
        // The last row has a null title and no icon key. At position 9 it has no click action.
        item.put("about_list_title", null);
        items.add(item);

        // Create a SimpleAdapter for the ListView.
        adapter = new SimpleAdapter(
                this,
                items,
                R.layout.activity_about_list_item,
                new String[]{"about_list_title", "about_list_right_icon"},
                new int[]{R.id.aboutListItemTitle, R.id.aboutListItemRightPic});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These indices follow the add order above. Rows 0 to 2 are name, version name and
                // version code; then 3 privacy, 4 third party SDKs, 5 permissions, 6 feedback, 7
                // website and 8 beian. Adding, removing or reordering any items.add call shifts
                // every later index.
                if (3 == position) {
                    AboutActivity.openHelp(AboutActivity.this,
                            "http://www.vendor.example/privacy_cn_photo.html",
                            (String)getText(R.string.about_activity_privacy_title));
                } else if (4 == position) {
                    AboutActivity.openHelp(AboutActivity.this,
                            "http://www.vendor.example/third_party_sdk.html",
                            (String)getText(R.string.about_activity_3rd_sdk_title));
                } else if (5 == position) {
                    AboutActivity.openHelp(AboutActivity.this,
                            "file:///android_asset/permission_cn.html",
                            (String)getText(R.string.about_activity_permission_title));
                } else if (6 == position) {
                    // If no app handles mailto, a toast is shown and the exception goes no
                    // further.
                    Uri uri = Uri.parse("mailto:support@vendor.example");
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    try {
                        startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.about_activity_mail_app_not_install),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (7 == position) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://www.vendor.example");
                    intent.setData(content_url);
                    startActivity(intent);
                } else if (8 == position) {
                    AboutActivity.openHelp(AboutActivity.this, "file:///android_asset/app_beian.html",
                            (String)getText(R.string.about_activity_app_beian));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(finishReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
