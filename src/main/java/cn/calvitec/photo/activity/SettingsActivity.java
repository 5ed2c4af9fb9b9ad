/*
 * Shows a one-row list whose icon reflects a boolean in the app's private preferences, and flips
 * and saves that boolean when the row is tapped. onCreate builds the row from the stored value and
 * binds it through a SimpleAdapter to the icon and title views. The click handler edits the same
 * map object the adapter holds, then calls notifyDataSetChanged so the icon redraws. The screen
 * closes on its toolbar navigation button or on the shared finish broadcast, which is registered
 * in onCreate and released in onDestroy.
 */
package cn.calvitec.photo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.calvitec.photo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-row settings screen whose one row toggles the "isAdDoNotTrace" flag in the
 * "CalviTecPreference" file.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Any "cn.calvitec.photo.finish.activity" broadcast closes this screen. It is registered in
     * onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SettingsActivity", "onReceive: " + intent);
            finish();
        }
    };

    /**
     * Backing list shared with settingsAdapter. The click handler changes its maps in place, so
     * this must stay the same list instance the adapter was built with.
     */
    public List<Map<String, Object>> settingsItems = new ArrayList<>();
    public ListView settingsList;
    public SimpleAdapter settingsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("cn.calvitec.photo.finish.activity");
        registerReceiver(finishReceiver, filter);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar  = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar keeps its navigation button, but the activity title is not drawn on it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settingsList =  findViewById(R.id.settingsList);
        settingsList.setVerticalScrollBarEnabled(false);
        settingsList.setFastScrollEnabled(false);

        // Cleared before the row is added, so the list holds exactly one row. The click handler's
        // position 0 relies on the ads row being first.
        settingsItems.clear();

        Map<String, Object> mapItem = new HashMap<>();

        SharedPreferences appPreference = getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE);

        // Ads Item
        mapItem = new HashMap<String, Object>();
        // The icon is chosen from the stored value. A missing key reads as false, so a first visit
        // shows the off icon.
        mapItem.put("settings_list_icon", appPreference.getBoolean("isAdDoNotTrace", false)?R.drawable.on:R.drawable.off);
        mapItem.put("settings_list_title", getText(R.string.settings_activity_ad_do_not_trace_on_title));
        settingsItems.add(mapItem);

        // Keys and view ids pair up by array index: the icon key goes to the picture view, and the
        // title key goes to the title view.
        settingsAdapter = new SimpleAdapter(this, settingsItems,
                R.layout.activity_settings_list_item,
                new String[]{"settings_list_icon", "settings_list_title"},
                new int[]{
                        R.id.settingsListItemPic,
                        R.id.settingsListItemTitle}
        );
        settingsList.setAdapter(settingsAdapter);
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored value is read fresh on each tap rather than taken from the icon, so
                // the toggle follows what is saved. A stored true becomes false with the off icon;
                // a stored false or missing key becomes true with the on icon.
                SharedPreferences appPreference = SettingsActivity.this.getSharedPreferences("CalviTecPreference",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = appPreference.edit();
                if (position == 0) {
                    if (appPreference.getBoolean("isAdDoNotTrace", false)) {
                        settingsItems.get(position).put("settings_list_icon", R.drawable.off);
                        editor.putBoolean("isAdDoNotTrace", false);
                    } else {
                        settingsItems.get(position).put("settings_list_icon", R.drawable.on);
                        editor.putBoolean("isAdDoNotTrace", true);
                    }
                    // commit writes synchronously, so any later read of the file sees the new
                    // value.
                    editor.commit();
                }
                // Redraws from the changed map so the icon matches the saved value. It runs for
                // any position, but the list has only row 0.
                settingsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        unregisterReceiver(finishReceiver);
    }
}
