package cn.calvitec.photo.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.Log;

/**
 * Application class. Its static fields hold process-wide state shared by all activities and are
 * lost when the process is killed.
 */
public class CalviTec extends Application
{
    public static int videoWidth = -1;
    public static int videoHeight = -1;
    public static int bitrate = -1;
    public static String formatName = null;
    public static String qualityName = null;
    public static String languageTag = null;
    public static String codecName = null;
    public static int frameRate = 0;
    public static String videoPath = null;
    public static String photoPath = null;
    public static Float scaleFactor = 0.5f;
    public static int selectedIndex = 0;
    public static int selectedTab = 0;
    public static String tempDir = null;
    public static String cacheDir = null;
    public static String outputDir = null;
    public static int pageCount = 0;
    public static String lastUrl = null;
    public static String lastTitle = null;
    public static String lastPath = null;
    public static String lastError = null;
    public static String shareText = null;
    public static String feedbackUrl = null;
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
        ExitManager.context = getApplicationContext();
        Log.i("CalviTec", "Using Debug Log:\ttrue");
        Log.i("CalviTec", "App Version:\t" + getVersionLabel(this));

        getVersionLabel(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences settings = getSharedPreferences("CalviTecPreference", 0);
        settings.getBoolean("isAppFirstGuide", true);
    }

}
