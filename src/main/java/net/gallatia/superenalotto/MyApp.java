/*
 * Application subclass that, at process start, records device and build details as crash-report
 * custom keys, configures ad requests and may start app-open ads. Its other methods give
 * activities UI messages, banner sizing, draw-date and language formatting and an app-info string.
 * onCreate stores the instance in a static field and takes debug from the manifest's debuggable
 * flag. The logging in the other methods and the extra detail in getAppVersionInfo depend on that
 * flag, so they produce debug output only after onCreate has run. getEncodedAppInfo builds on
 * getAppVersionInfo and getDeviceName.
 */
package net.gallatia.superenalotto;

import debug.DebugLog;

import metadata.CustomKeys;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import analysis.AdsConfig;
import analysis.BuildInfo;

import com.google.android.material.snackbar.Snackbar;

import reporting.CrashReportingCore;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;

import com.google.firebase.FirebaseApp;

public class MyApp extends Application {

    public final String tag = MyApp.class.getName();

    /**
     * Assigned at the start of onCreate; null until the application object has been created.
     */
    public static MyApp instance;
    public static boolean testLabRunning;
    public String registrationUrl;
    public boolean debug;
    /**
     * Opened in onCreate; null before that.
     */
    public SharedPreferences prefs;
    public AdsConfig adsConfig;
    /**
     * A null, finishing or destroyed activity gets no message at all. On API 30 (R) and later a
     * short Snackbar is anchored to the content root; earlier versions get a short Toast.
     */
    public static void showSnackbar(FragmentActivity activity, String msg) {
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The case-sensitive prefix test avoids repeating the maker. For example, "Google" with model
     * "Google Pixel" gives "GOOGLE PIXEL", while "google" with "Pixel 7" gives "GOOGLE Pixel 7":
     * in the second case only the manufacturer is uppercased.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }
    /**
     * Builds an anchored adaptive banner size. The width is the display width in dp. The height is
     * picked from that width, then capped at 15% of the screen height and at 90, with a floor of
     * 50.
     */
    public final AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        int adWidth;
        AdSize adSize;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp with truncation; for example, 1080 px at density 2.75 gives 392.
        adWidth = (int) (widthPixels / density);

        int screenHeightDp;
        Context context = getApplicationContext() != null ? getApplicationContext() : this;
        Resources resources = context.getResources();
        // -1 marks screen height as unknown; AdSize.INVALID is then returned in place of a computed
        // size.
        if (resources == null || resources.getDisplayMetrics() == null || resources.getConfiguration() == null) {
            screenHeightDp = -1;
        } else {
            // Rounded to the nearest dp, unlike the truncated width.
            screenHeightDp = Math.round(resources.getDisplayMetrics().heightPixels / resources.getDisplayMetrics().density);
        }
        if (screenHeightDp == -1) {
            adSize = AdSize.INVALID;
        } else {
            // At most 90, or 15% of the screen height when that is smaller; an 800 dp tall screen
            // gives min(90, 120) = 90.
            int potentialMediumBannerHeight = Math.min(90, Math.round(0.15f * screenHeightDp));
            // Steps through width bands and scales the matching standard banner height with the
            // width. For example, 392 falls into the last band, giving round(50 × 392 / 320) =
            // round(61.25) = 61.
            int widthBasedHeight = adWidth > 655 ? Math.round(90.0f * (adWidth / 728.0f))
                    : adWidth > 632 ? 81
                    : adWidth > 526 ? Math.round(60.0f * (adWidth / 468.0f))
                    : adWidth > 432 ? 68
                    : Math.round(50.0f * (adWidth / 320.0f));
            // Takes the smaller of the two heights but never less than 50; continuing the example,
            // max(min(61, 90), 50) = 61, so the size is 392 × 61.
            int adHeight = Math.max(Math.min(widthBasedHeight, potentialMediumBannerHeight), 50);
            adSize = new AdSize(adWidth, adHeight);
        }

        // Assigned after both branches, so AdSize.INVALID gets the flag as well.
        adSize.anchoredAdaptive = true;
        return adSize;
    }

    /**
     * Parses a yyyy-MM-dd date and looks up the short weekday name in the default locale. If
     * parsing throws, the input comes back unchanged. The format is lenient by default, so
     * out-of-range fields roll over rather than fail.
     */
    public final String formatDrawDate(String drawDate) {
        String formatted = drawDate;
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = format.parse(drawDate);
            if (date != null) {
                c.setTime(date);
                String weekDayName = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                // formatted still holds the raw input here, so the resource receives the unparsed
                // text as its first argument and the weekday as its second.
                formatted = String.format(getString(R.string.tvDrawDate), formatted, weekDayName);
            }
        } catch (ParseException e) {
            if (debug) {
                Log.e(tag, "drawDate: " + e.getMessage());
            }
        }
        return formatted;
    }

    /**
     * @return a two-letter language code; Chinese and Japanese locales map to cn, tw, hk or jp
     */
    public final String getLanguageCode() {
        // Works on Locale.toString(), where a script follows "#". For example, "zh_HK_#Hant" gives
        // hk, "zh_TW_#Hant" gives tw and "zh_CN_#Hans" gives cn.
        String rtnLanguage = Locale.getDefault().toString();
        if (rtnLanguage.contains("zh")) {
            if (rtnLanguage.contains("#")) {
                if (rtnLanguage.toLowerCase().contains("hant")) {
                    if (rtnLanguage.contains("HK") || rtnLanguage.contains("MO")) {
                        rtnLanguage = "hk";
                    } else {
                        rtnLanguage = "tw";
                    }
                } else {
                    rtnLanguage = "cn";
                }
            } else if (rtnLanguage.equals(Locale.SIMPLIFIED_CHINESE.toString())) {
                rtnLanguage = "cn";
            } else {
                rtnLanguage = "tw";
            }
        } else if (rtnLanguage.contains("ja")) {
            rtnLanguage = "jp";
        } else {
            // Other locales keep the first two characters of the lowercased string, e.g. it_IT
            // gives it. A locale string shorter than two characters makes substring throw
            // StringIndexOutOfBoundsException.
            rtnLanguage = rtnLanguage.toLowerCase().substring(0, 2);
        }
        if (debug) {
            Log.d(tag, "rtnLanguage:sLang:" + rtnLanguage);
        }
        return rtnLanguage;
    }



    /**
     * Joins the package name, the literal FCM, the version info and the device name with colons,
     * then URL-encodes the result. Colons become %3A, spaces become + and parentheses become %28
     * and %29. If encoding throws, the value is FCM.
     */
    public final String getEncodedAppInfo() {
        String pkg = getPackageName();
        String ver = getAppVersionInfo();
        String device = getDeviceName();
        String info = pkg + ":" + "FCM" + ":" + ver + ":" + device;
        String encoded;
        try {
            encoded = URLEncoder.encode(info, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = "FCM";
        }
        return encoded;
    }

    /**
     * Without debug the result has the form "(versionName)(variant)". With debug it also carries a
     * (D) marker, the screenLayout resource string and the API level, as in
     * "(name)(variant)(D)(layout)(APIn)". Any exception, such as the package not being found,
     * yields "FCM".
     */
    public final String getAppVersionInfo() {
        String versionString;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            if (debug) {
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(packageInfo.versionName);
                builder.append(")(");
                builder.append(BuildInfo.variant);
                builder.append(")(D)(");

                String sScreenLayout = getString(R.string.screenLayout);
                if (debug) {
                    Log.d(tag, "sScreenLayout:" + sScreenLayout);
                }
                if (sScreenLayout == null) {
                    sScreenLayout = "unknown";
                }
                builder.append(sScreenLayout).append(")");

                builder.append("(").append("API")
                        .append(Build.VERSION.SDK_INT).append(")");
                versionString = builder.toString();
            } else {
                versionString = "(" + packageInfo.versionName + ")(" + BuildInfo.variant + ")";
            }


        } catch (Exception e) {
            versionString = "FCM";
            if (debug) {
                Log.d(tag, "Exception:" + e.getMessage());
            }
        }
        return versionString;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Published before anything else runs, so code reached from the rest of onCreate can
        // already use MyApp.instance.
        instance = this;

        // Taken from the manifest's debuggable flag. It is copied to AppState.debug, which activities read
        // as their own debug.
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppState.debug = debug;
        if (debug) {
            Log.d(tag, "===================" + tag + "===================");
        }
        if (debug) {
            Log.d(tag, "onCreate");
        }
        // test lab running
        String testLab = Settings.System.getString(getContentResolver(), "firebase.test.lab");

        if (debug) {
            DebugLog.log("testLabRunning:", testLab, tag);
        }
        // Firebase Test Lab devices set this system setting to "true", and ads are then switched
        // off through AppState.adsEnabled. Any other value, including null when the setting is
        // absent, leaves that flag as it was.
        if ("true".equals(testLab)) {
            AppState.adsEnabled = false;
        }

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        float density = getResources().getDisplayMetrics().density;


        //region Get current screen size in dp and px
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getSize fills out with the display size in pixels, recorded below under the pt key.
        // screenSize holds the metrics converted to dp, with width at index 0 and height at index
        // 1.
        Point out = new Point();
        display.getSize(out);

        float[] screenSize = new float[2];
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // For example, 2400 px high at density 2.75 gives about 872.7 dp.
        screenSize[1] = outMetrics.heightPixels / density;
        screenSize[0] = outMetrics.widthPixels / density;

        // Custom Keys
        Map<String, String> keys = new HashMap<>();
        keys.put("OS", Integer.toString(Build.VERSION.SDK_INT));
        keys.put("Density dpi", Integer.toString(densityDpi));
        keys.put("Density", Float.toString(density));
        keys.put("Language", getLanguageCode());
        keys.put("Device", getDeviceName());
        keys.put("APP version", getAppVersionInfo());
        keys.put("Debug", Boolean.toString(debug));
        keys.put("ScreenSize (pt)", out.x + ":" + out.y);
        keys.put("ScreenSize (dp)", screenSize[0] + ":" + screenSize[1]);
        // Looks the component up on the default FirebaseApp; a missing component is reported as a
        // NullPointerException with a message.
        FirebaseCrashlytics crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        CrashReportingCore keyStore = crashlytics.getKeyStore();
        // The lock on the key store is held while the keys are merged into its map and the
        // reference is set to the same map with its mark true. flush runs afterwards, outside the
        // lock.
        synchronized (keyStore) {
            keyStore.customKeys.getReference().putAll(keys);
            // Mark the stored keys as changed
            AtomicMarkableReference<CustomKeys> reference = keyStore.customKeys;
            reference.set(reference.getReference(), true);
        }
        keyStore.flush();
        // Crash collection is enabled only for non-debuggable builds.
        crashlytics.setCrashlyticsCollectionEnabled(!debug);
        //endregion

        prefs = getSharedPreferences("SuperEnalottoSharedPrefs", Context.MODE_PRIVATE);

        adsConfig = AdsConfig.getInstance();

        FirebaseApp.initializeApp(this);



        //region AdMob
        List<String> testDeviceIds = Arrays.asList(
                "B3EEABB8EE11C2BE770B684D95219ECB"
                ,"B1933C0A27127F98F7895E010DA82820"
                ,"FEC5703E5D70B2A9CCA1BE40C558219C"
                ,"03563220F9B987DA184113C01542831D"
        );
        MobileAds.initialize(this);
        ArrayList<String> deviceIds = new ArrayList<>();
        deviceIds.clear();
        if (testDeviceIds != null) {
            deviceIds.addAll(testDeviceIds);
        }
        // The -1 values leave child-directed and under-age treatment unspecified, and null leaves
        // the maximum ad content rating unset. The listed device IDs are registered as test
        // devices.
        RequestConfiguration configuration = new RequestConfiguration(-1, -1, null, deviceIds);
        MobileAds.setRequestConfiguration(configuration);

        //endregion

        //region AdMoB - App Open
        boolean bWithOpenAds = prefs.getBoolean("openAds", false);
        if (debug) {
            Log.d(tag, "bWithOpenAds:" + bWithOpenAds);
        }
        if (bWithOpenAds) {
            // Initialize the AppOpenManager and pass it the Application instance.
            new AppOpenManager(this);
        }
        //endregion
    }
}
