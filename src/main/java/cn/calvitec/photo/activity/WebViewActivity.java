/*
 * Shows a web page in a WebView under a custom title bar. The page URL and title come from the
 * launching Intent's HELP_URI and HELP_TITLE extras, which SizeActivity.openHelp sets. The screen
 * closes on its back icon or on the shared finish broadcast, and onDestroy both unregisters that
 * receiver and destroys the WebView.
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvitec.photo.R;

public class WebViewActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy after the view is destroyed.
     */
    public WebView webView = null;

    /**
     * Closes this screen on the shared finish broadcast. It is registered in onCreate and
     * unregistered in onDestroy, so those calls must stay paired.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("WebViewActivity", "onReceive: " + intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("cn.calvitec.photo.finish.activity");
        registerReceiver(finishReceiver, filter);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); //设置自定义标题必须写在 SetContentView() 之前
        setContentView(R.layout.activity_webview);
        // 重新设定标题栏
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.help_activity_title_bar);
        // 设置标题栏的内容
        Intent intent = getIntent();
        // The title bar layout is installed before this lookup, so its text view can be found.
        String title = intent.getStringExtra("HELP_TITLE");
        // A missing or empty title leaves the layout's own text in place.
        if (title != null && title.length() > 0) {
            TextView textview = findViewById(R.id.help_activity_help_text_view);
            textview.setText(title);
        }
        // 处理返回键
        ImageView m_backImageView = findViewById(R.id.help_activity_back_image_view);
        m_backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("WebViewActivity", "mBackImageView onClick");
                finish();
            }
        });

        webView = findViewById(R.id.webview);
        String url = getIntent().getStringExtra("HELP_URI");
        // Loads whatever HELP_URI holds, with no check on it here.
        webView.loadUrl(url);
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
        unregisterReceiver(finishReceiver);

        // Releases the WebView's resources. The field is then nulled so the destroyed view is not
        // used again.
        webView.destroy();
        webView = null;
    }
}
