/*
 * Loads photo size specs from a bundled JSON asset, shows them in a searchable grid, and on a tap
 * opens PhotoActivity for the chosen spec or a dialog for a custom size. onCreate wires up the
 * toolbar, the more menu, keyboard hiding, the search field and the grid, may show a first-run
 * privacy dialog, and then starts LoadSpecsTask. That task fills allItems and shownItems in the
 * background, then builds gridAdapter on the main thread. filterItems refills shownItems from
 * allItems on every text change, and the grid click reads from shownItems, so a position always
 * refers to the filtered list. A second back press within two seconds calls ExitManager.exitApp.
 */
package cn.calvitec.photo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.calvitec.photo.R;

import cn.calvitec.photo.export.CustomSizeConfirmListener;
import cn.calvitec.photo.export.CustomSizeDialog;
import cn.calvitec.photo.export.DenyPermissionClickListener;
import cn.calvitec.photo.export.DialogCancelClickListener;
import cn.calvitec.photo.export.ImageTextViewBinder;
import cn.calvitec.photo.export.PhotoPopupMenu;
import cn.calvitec.photo.export.PermissionLinkSpan;
import cn.calvitec.photo.export.PrivacyLinkSpan;
import cn.calvitec.photo.export.PrivacyOkClickListener;
import cn.calvitec.photo.export.PrivacyToggleClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SizeActivity extends AppCompatActivity {
    /**
     * Closes this screen on the shared "cn.calvitec.photo.finish.activity" broadcast. Registration
     * in onCreate pairs with the unregistration in onDestroy.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SizeActivity", "onReceive: " + intent);
            finish();
        }
    };

    /**
     * Starts at 0, so the first back press always gives a gap over two seconds and shows the
     * toast.
     */
    public long lastBackPressTime;
    @Override
    public void onBackPressed() {
        Log.v("SizeActivity", "onBackPressed");
        long ts = System.currentTimeMillis();
        // Example: a press at time t shows the toast and records t. A press at t+1500 ms calls
        // exitApp. A press at t+2500 ms shows the toast again and records the new time.
        if ((ts-lastBackPressTime) > 1000*2) {
            Toast.makeText(SizeActivity.this,
                    R.string.main_activity_exit_program_toast_text,
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = ts;
        } else {
            ExitManager.exitApp();
        }
    }

    public ImageView moreImageView;
    public EditText searchEditText;
    public GridView gridView;

    /**
     * The adapter's list. filterItems refills it in place, so the adapter keeps seeing the same
     * instance. It holds the same map objects as allItems.
     */
    public List<Map<String, Object>> shownItems = new ArrayList<Map<String, Object>>();
    /**
     * Full parsed list, never filtered. filterItems always rebuilds shownItems from it.
     */
    public List<Map<String, Object>> allItems = new ArrayList<Map<String, Object>>();
    /**
     * Null until LoadSpecsTask.onPostExecute runs, which is why filterItems checks it before
     * notifying.
     */
    public SimpleAdapter gridAdapter;

    /**
     * doInBackground parses the asset into both item lists off the main thread. onPostExecute then
     * builds gridAdapter and attaches it to gridView on the main thread. Being an inner class, it
     * reads and writes the enclosing screen's fields directly.
     */
    public class LoadSpecsTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The screen, for ImageTextViewBinder.
         */
        public final SizeActivity activity = SizeActivity.this;

        public void onPreExecute() {
            Log.d("SizeActivity", "onPreExecute()");
        }

        /**
         * Each array entry becomes one map. The raw fields go under json_ keys for the click
         * handler, and display values go under gridview_ keys for the adapter. The same map is
         * then appended to both lists.
         */
        public Boolean doInBackground(Void... aVoid) {
            shownItems.clear();
            allItems.clear();

            String json = "";

            //read local asset json data
            try {
                // Reads the asset into a single buffer and decodes it as UTF-8. A failure to open
                // or read is rethrown as a RuntimeException.
                InputStream is = getAssets().open("idphoto_specs_calvitec.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }

            try {
                JSONArray jsonarr = new JSONArray(json);
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject jsonobj = jsonarr.getJSONObject(i);

                    //title
                    String title = jsonobj.getString("title");

                    //spec
                    String spec = jsonobj.getString("spec");

                    //id
                    String id = jsonobj.getString("id");

                    //color
                    JSONArray colors = jsonobj.getJSONArray("color");
                    // Color names are copied in order. They are stored under json_color and also
                    // decide which swatch bitmaps this entry gets.
                    List<String> colorNames = new ArrayList<>();
                    for (int j = 0; j < colors.length(); j++) {
                        String strcolor = colors.getString(j);
                        colorNames.add(strcolor);
                    }

                    //file_size
                    JSONArray fsize = jsonobj.getJSONArray("file_size");
                    // Every file_size element is parsed with getInt and stored under
                    // json_filesize.
                    int[] fileSizes = new int[fsize.length()];
                    for (int j = 0; j < fsize.length(); j++) {
                        fileSizes[j] = fsize.getInt(j);
                    }

                    //size
                    JSONArray sz = jsonobj.getJSONArray("size");
                    // The size array is read as width at index 0 and height at index 1, both by
                    // the subtitle and by the grid click handler. A 0 in either marks the
                    // custom-size entry.
                    int[] sizes = new int[sz.length()];
                    for (int j = 0; j < sz.length(); j++) {
                        sizes[j] = sz.getInt(j);
                    }

                    Map<String, Object> mapItem = new HashMap<String, Object>();
                    mapItem.put("json_title", title);
                    mapItem.put("json_spec", spec);
                    mapItem.put("json_id", id);
                    mapItem.put("json_color", colorNames);
                    mapItem.put("json_size", sizes);
                    mapItem.put("json_filesize", fileSizes);

                    mapItem.put("gridview_title", title);
                    // Example: size [300, 400] with spec "S" gives the subtitle "300 x 400 , S".
                    mapItem.put("gridview_subtitle", sizes[0] + " x " + sizes[1] + " , " + spec);
                    // Each recognized color name renders its drawable into a 40x40 ARGB bitmap,
                    // stored under gridview_ plus that name. Unrecognized names add no key, so the
                    // entry gets no bitmap for that swatch.
                    for (int j = 0; j < colorNames.size(); j++) {
                        if ("blue".equals(colorNames.get(j))) {
                            Drawable d = getResources().getDrawable(R.drawable.blue_background);
                            int h=40,w=40;
                            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bitmap);
                            d.setBounds(0,0,w,h);
                            d.draw(c);
                            mapItem.put("gridview_blue", bitmap);
                        }
                        if ("white".equals(colorNames.get(j))) {
                            Drawable d = getResources().getDrawable(R.drawable.white_background);
                            int h=40,w=40;
                            Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bitmap);
                            d.setBounds(0,0,w,h);
                            d.draw(c);
                            mapItem.put("gridview_white", bitmap);
                        }
                        if ("red".equals(colorNames.get(j))) {
                            Drawable d = getResources().getDrawable(R.drawable.red_background);
                            int h=40,w=40;
                            Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bitmap);
                            d.setBounds(0,0,w,h);
                            d.draw(c);
                            mapItem.put("gridview_red", bitmap);
                        }
                        if ("blue_grey".equals(colorNames.get(j))) {
                            Drawable d = getResources().getDrawable(R.drawable.blue_grey_background);
                            int h=40,w=40;
                            Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bitmap);
                            d.setBounds(0,0,w,h);
                            d.draw(c);
                            mapItem.put("gridview_blue_grey", bitmap);
                        }
                        if ("blue_gradual".equals(colorNames.get(j))) {
                            Drawable d = getResources().getDrawable(R.drawable.blue_gradual_background);
                            int h=40,w=40;
                            Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bitmap);
                            d.setBounds(0,0,w,h);
                            d.draw(c);
                            mapItem.put("gridview_blue_gradual", bitmap);
                        }
                        if ("gray_gradual".equals(colorNames.get(j))) {
                            Drawable d = getResources().getDrawable(R.drawable.gray_gradual_background);
                            int h=40,w=40;
                            Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bitmap);
                            d.setBounds(0,0,w,h);
                            d.draw(c);
                            mapItem.put("gridview_gray_gradual", bitmap);
                        }
                    }
                    // The same map object goes into both lists, so a change to one item shows in
                    // both.
                    shownItems.add(mapItem);
                    allItems.add(mapItem);
                } // end of for i read json array
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // onPostExecute does not read this result.
            return true;
        }

        public void onPostExecute(Boolean result) {
            // Built on the main thread after parsing and bound to the shownItems instance, so the
            // in-place refills done by filterItems show up after notifyDataSetChanged.
            gridAdapter = new SimpleAdapter(
                    SizeActivity.this,
                    shownItems, // shownItems
                    R.layout.size_pixel_griditem,
                    new String[] {
                            "gridview_title",
                            "gridview_subtitle",
                            "gridview_blue",
                            "gridview_white",
                            "gridview_red",
                            "gridview_blue_grey",
                            "gridview_blue_gradual",
                            "gridview_gray_gradual"
                    },
                    new int[] {
                            R.id.size_pixel_gridview_title_id,
                            R.id.size_pixel_gridview_pixel_id,
                            R.id.blue, R.id.white, R.id.red,
                            R.id.blue_grey, R.id.blue_gradual, R.id.gray_gradual
                    });
            // Here this is the LoadSpecsTask instance, not the activity.
            gridAdapter.setViewBinder(new ImageTextViewBinder(this));
            // gridView is assigned in onCreate before the task is started, so it is set by the
            // time this runs.
            gridView.setAdapter(gridAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("cn.calvitec.photo.finish.activity");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(finishReceiver, filter);

        setContentView(R.layout.activity_size);

        // Pan the window so the focused search field stays visible above the keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Toolbar toolbar  = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation button stays, but the activity title is not drawn on the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //set img_more onclick event
        moreImageView = findViewById(R.id.photo_activity_nav_more_image_id);
        // Each tap builds a new popup anchored at the more icon.
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("SizeActivity", "mMoreImageView onClick");
                PhotoPopupMenu photoPopupMenu = new PhotoPopupMenu(SizeActivity.this, moreImageView);
                photoPopupMenu.showPopupWindow();
            }
        });

        LinearLayout mRootViewLinearLayout = findViewById(R.id.traceroute_rootview);
        mRootViewLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the root layout hide the soft keyboard. The id check limits this to the
                // root view itself.
                if(view.getId()==R.id.traceroute_rootview){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
        });

        searchEditText = findViewById(R.id.size_activity_search_edit_text_id);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on every change using the field's whole current text. Until the task has
                // finished, gridAdapter is null and only the list is updated.
                filterItems(SizeActivity.this, charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        gridView = findViewById(R.id.size_activity_gridview_id);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes shownItems, the filtered list, not allItems.
                Map<String, Object> item = shownItems.get(position);
                String id1 = (String) item.get("json_id");
                String title = (String) item.get("json_title");
                int[] sz = (int[]) item.get("json_size");
                // A zero width or height selects the custom-size path. CalviTec.customWidth and
                // customHeight are reset to 0 before the dialog opens.
                if (sz[0] == 0 || sz[1] == 0) {
                    CalviTec.customWidth = 0;
                    CalviTec.customHeight = 0;
                    CustomSizeDialog customSizeDialog = new CustomSizeDialog(SizeActivity.this);
                    customSizeDialog.show();
                    EditText widthEditText = customSizeDialog.findViewById(R.id.custom_size_dialog_width_edit_text_id);
                    EditText heightEditText = customSizeDialog.findViewById(R.id.custom_size_dialog_height_edit_text_id);
                    EditText fileSizeMinEditText = customSizeDialog.findViewById(R.id.custom_size_dialog_filesize_min_edit_text_id);
                    EditText fileSizeMaxEditText = customSizeDialog.findViewById(R.id.custom_size_dialog_filesize_max_edit_text_id);
                    Button cancelButton = customSizeDialog.findViewById(R.id.custom_size_dialog_cancel_button_id);
                    Button confirmButton = customSizeDialog.findViewById(R.id.custom_size_dialog_confirm_button_id);
                    cancelButton.setText(R.string.activity_dialog_cancel);
                    confirmButton.setText(R.string.activity_dialog_confirm);
                    cancelButton.setOnClickListener(new DialogCancelClickListener(SizeActivity.this, customSizeDialog));
                    // The max field is passed before the min field. Keep that order matching
                    // CustomSizeConfirmListener's constructor.
                    confirmButton.setOnClickListener(new CustomSizeConfirmListener(SizeActivity.this, widthEditText,
                            heightEditText, fileSizeMaxEditText, fileSizeMinEditText, customSizeDialog));
                } else {
                    // Passes the spec's id, title and size array to PhotoActivity under the keys
                    // "id", "title" and "size".
                    Intent intent = new Intent(SizeActivity.this, PhotoActivity.class);   //Step1:  定意Intent意图。显示地指定action
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.putExtra("id", id1);
                    intent.putExtra("title", title);
                    intent.putExtra("size", sz);
                    startActivity(intent);
                }
            }
        });
        // Hides the keyboard on any touch in the grid. Returning false lets the grid still scroll
        // and deliver item clicks.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });

        // The first-run dialog appears while isAppFirstGuide is true or missing. Whether it is
        // ever cleared depends on the listeners wired below.
        SharedPreferences appPreference = getSharedPreferences("CalviTecPreference", Context.MODE_PRIVATE);
        //判断非第一次启动应用,不再弹出权限使用情况窗口
        if(appPreference.getBoolean("isAppFirstGuide", true)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this , R.style.MyAlertDialog);
            // show() creates the dialog's window first, and then the window's content is replaced
            // with the custom layout. That is why every view below is looked up through
            // getWindow().
            AlertDialog alertDialog = builder.show();
            alertDialog.getWindow().setContentView(R.layout.main_activity_app_first_guide);
            alertDialog.setCanceledOnTouchOutside(false); //点击弹出框外部区域,不允许关闭弹出框
            alertDialog.setCancelable(false);// 屏蔽按键回退,不关闭弹窗

            // 用于控制用户隐私协议是否同意
            final ToggleButton privacyToggleButton = alertDialog.getWindow().findViewById(R.id.main_activity_fist_guide_privacy_button_id);

            // 阅读用户隐私协议
            TextView privacyTextView = alertDialog.getWindow().findViewById(R.id.main_activity_privacy_text_view_id);
            // Tapping the privacy text goes to a listener that also receives the toggle button.
            privacyTextView.setOnClickListener(new PrivacyToggleClickListener(SizeActivity.this, privacyToggleButton));

            //同意用户隐私协议
            Button okButton =  alertDialog.getWindow().findViewById(R.id.main_activity_fist_guide_accept_btn_id);
            // The OK listener gets the toggle, the preference file and the dialog, so it can act
            // on the toggle's state.
            okButton.setOnClickListener(new PrivacyOkClickListener(SizeActivity.this,privacyToggleButton,appPreference,alertDialog));

            // 拒绝用户隐私协议
            Button denyButton = alertDialog.getWindow().findViewById(R.id.main_activity_fist_guide_deny_btn_id);
            // The dialog cannot be dismissed by back or by an outside tap, so these two buttons
            // are the only ways out that this code sets up.
            denyButton.setOnClickListener(new DenyPermissionClickListener(SizeActivity.this,alertDialog));

            // 设置超链接(排空隐私协议说明,隐私政策点击事件)
            TextView guideTextView =  alertDialog.getWindow().findViewById(R.id.main_activity_fist_guide_text_view_id);

            // 创建SpannableString对象
            SpannableString ss = new SpannableString(getString(R.string.main_activity_first_guide_text));

            // 权限说明创建ClickableSpan
            int privacyDocPosition = getString(R.string.main_activity_first_guide_text).indexOf("《权限说明》");
            // Each marker gets three spans over the same range: clickable, orange and bold italic.
            // The range runs from indexOf to indexOf plus the marker length and includes the
            // brackets. For example, a marker starting at index 10 is covered from 10 to 16, since
            // the marker is 6 characters long.
            ClickableSpan privacyDocClickableSpan = new PermissionLinkSpan(SizeActivity.this);
            ss.setSpan(privacyDocClickableSpan, privacyDocPosition, privacyDocPosition+"《权限说明》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8000")), privacyDocPosition, privacyDocPosition+"《权限说明》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), privacyDocPosition, privacyDocPosition+"《权限说明》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 隐私政策创建ClickableSpan
            int userAgreementPosition = getString(R.string.main_activity_first_guide_text).indexOf("《隐私政策》");
            // Same three-span treatment as the permission marker, over this marker's own
            // 6-character range.
            ClickableSpan userAgreementClickableSpan = new PrivacyLinkSpan(SizeActivity.this);
            ss.setSpan(userAgreementClickableSpan, userAgreementPosition, userAgreementPosition+"《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8000")), userAgreementPosition, userAgreementPosition+"《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), userAgreementPosition, userAgreementPosition+"《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置guideTextView的文本和点击处理
            guideTextView.setText(ss);
            // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // 完成界面元素加载之后, update specs list
        new LoadSpecsTask().execute();
    }
    /**
     * Static, and it acts on the given activity's lists. An empty or null query restores every
     * item. Otherwise it keeps items whose trimmed title contains the query as a case-sensitive
     * substring. Example: the query "2" keeps titles with a 2 anywhere in them. The query itself
     * is not trimmed, so " 2" only matches a space followed by 2 inside a title.
     */
    public static void filterItems(SizeActivity activity, String query){
        List<Map<String, Object>> findlist = null;
        if (TextUtils.isEmpty(query)){
            // With an empty query this aliases allItems itself. That works because shownItems is a
            // separate list that gets cleared and refilled below.
            findlist = activity.allItems;
        } else {
            findlist = new ArrayList<>();
            findlist.clear();
            for (Map<String, Object> item : activity.allItems){
                String title = (String) item.get("json_title");
                if (title.trim().contains(query)){
                    findlist.add(item);
                }
            }
        }
        // Refilled in place rather than replaced, so the adapter's reference to shownItems stays
        // valid.
        activity.shownItems.clear();
        activity.shownItems.addAll(findlist);
        // Before the task finishes, the adapter does not exist yet. The adapter built later reads
        // the already-updated shownItems.
        if (activity.gridAdapter != null) {
            activity.gridAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Opens WebViewActivity on url, with title as its title. The extra keys must match the
     * ones WebViewActivity reads.
     */
    public static void openHelp(SizeActivity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The extra keys HELP_URI and HELP_TITLE are the ones WebViewActivity reads.
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("HELP_URI", url);
        intent.putExtra("HELP_TITLE", title);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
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
