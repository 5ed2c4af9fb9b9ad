package cn.calvitec.photo.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Every screen registers a receiver for the app's finish broadcast: exitApp sends it, so every
 * open screen closes.
 */
public class ExitManager {
    /**
     * The application context, set by CalviTec at start.
     */
    public static Context context;

    public static void exitApp() {
        context.sendBroadcast(new Intent("cn.calvitec.photo.finish.activity"));
    }
}
