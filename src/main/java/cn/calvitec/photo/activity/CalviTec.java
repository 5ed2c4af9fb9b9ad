/*
 * Application subclass whose onCreate runs once per process before any activity. It hands the
 * application context to ExitManager, logs the version label from getVersionLabel and reads the
 * first-guide flag from the private preference file. Its public static fields are process-wide
 * mutable values that any class can read or assign; they start at -1, 0, 0.5f or null and lose any
 * assigned value when the process ends.
 */
package cn.calvitec.photo.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.Log;

public class CalviTec extends Application
{
    public static int customRed = -1;
    public static int customGreen = -1;
    public static int customBlue = -1;
    public static String photoKey = null;
    public static String qualityName = null;
    public static String grayGradualUrl = null;
    public static String customColor = null;
    public static int beautyLevel = 0;
    public static String redGradualUrl = null;
    public static String whiteGradualUrl = null;
    /**
     * A boxed Float, so unlike the int fields this one can also hold null; it starts at 0.5.
     */
    public static Float faceRatio = 0.5f;
    public static int selectedIndex = 0;
    public static int maxFileSize = 0;
    public static String redUrl = null;
    public static String blueUrl = null;
    public static String whiteUrl = null;
    public static int minFileSize = 0;
    public static String lastUrl = null;
    public static String lastTitle = null;
    public static String lastSpec = null;
    public static String lastSize = null;
    public static String blueGreyUrl = null;
    public static String blueGradualUrl = null;
    public static int customWidth = 0;
    public static int customHeight = 0;

    /**
     * Builds "cn.calvitec.photo:<versionCode>", e.g. versionCode 42 gives "cn.calvitec.photo:42".
     * The package name is fixed here, not taken from the context. A missing package is rethrown as
     * RuntimeException, which would abort onCreate.
     */
    public static String getVersionLabel(final Context aContext)
    {
        try {
            PackageInfo lPackageInfo = aContext.getPackageManager()
                    .getPackageInfo("cn.calvitec.photo", 0);
            return String.format("cn.calvitec.photo:%s", lPackageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException aException) {
            Log.d("CalviTec", "Could not retrieve package info", aException);
            throw new RuntimeException(aException);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The application context, not an activity, goes into this static field, so it stays valid
        // for the whole process and keeps no activity alive.
        ExitManager.context = getApplicationContext();
        Log.i("CalviTec", "Using Debug Log:\ttrue");
        Log.i("CalviTec", "App Version:\t" + getVersionLabel(this));

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // MODE_PRIVATE makes the CalviTecPreference file readable only by this app; a missing
        // isAppFirstGuide key yields the default true.
        SharedPreferences settings = getSharedPreferences("CalviTecPreference", MODE_PRIVATE);
        settings.getBoolean("isAppFirstGuide", true);
    }

}
