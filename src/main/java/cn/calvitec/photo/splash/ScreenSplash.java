/*
 * Shows the splash layout for one second, then SplashTask runs on the main thread.
 */
package cn.calvitec.photo.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.splash.SplashTask;

import cn.calvitec.photo.R;
import cn.calvitec.photo.activity.SizeActivity;

/**
 * The launcher: shows the splash layout, then SplashTask hands over to the main screen.
 */
public class ScreenSplash extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Posted on the main looper, so the task runs on the UI thread after 1000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new SplashTask(this), 1000);
    }

    public static void onSplashFinished(ScreenSplash splash) {
        splash.startActivity(new Intent(splash, SizeActivity.class));
        // Finished right after SizeActivity starts, so back does not return to the splash.
        splash.finish();
    }
}
