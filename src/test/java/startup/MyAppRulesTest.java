/*
 * Checks values MyApp derives from its surroundings through its own methods. These cover language
 * codes from the default locale, draw-date text, device and version strings, the crash-report keys
 * set at start, banner sizes by screen size, and whether a message appears as a snackbar or a
 * toast. Tests that change process-wide state (default locale, AppState flags, SDK_INT) put it
 * back in finally blocks, so later tests in the same sandbox start from known values. The shows
 * helper searches a view tree for an exact text, so the snackbar test needs no view ids.
 */
package startup;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import net.gallatia.superenalotto.AppState;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.Locale;
import java.util.Map;
import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** MyApp's own rules, through its methods. */
@RunWith(RobolectricTestRunner.class)
public class MyAppRulesTest {
    /**
     * The application Robolectric created for this test; its onCreate has already run, which is
     * why the crash keys can be read without launching anything.
     */
    final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Test
    public void languageCodesAndDrawDates() {
        Locale before = Locale.getDefault();
        try {
            // Each pair is a locale tag and the code expected for it. A script outranks a region
            // where one is given: zh-HK gives tw but zh-Hans-HK gives cn, and zh-Hant with HK or
            // MO gives hk. Other languages give just the language part, so de-CH gives de.
            String[][] cases = {{"zh-CN", "cn"}, {"zh-TW", "tw"}, {"zh-HK", "tw"}, {"zh-Hans-HK", "cn"}, {"zh-Hant-TW", "tw"},
                    {"zh-Hant-HK", "hk"}, {"zh-Hant-MO", "hk"}, {"ja-JP", "jp"}, {"de-CH", "de"}, {"pt", "pt"}};
            for (String[] c : cases) {
                Locale.setDefault(Locale.forLanguageTag(c[0]));
                // The locale tag is the failure message, so a failing case names itself.
                assertEquals(c[0], c[1], app.getLanguageCode());
            }
            Locale.setDefault(Locale.US);
            // An ISO date is expected with its weekday appended in the default locale's short form
            // (Tue in US English, lun in Italian), while a date in another layout such as
            // 15/12/2026 is expected back unchanged.
            assertEquals("2026-12-15 (Tue)", app.formatDrawDate("2026-12-15"));
            assertEquals("15/12/2026", app.formatDrawDate("15/12/2026"));
            Locale.setDefault(Locale.ITALY);
            assertEquals("2026-12-14 (lun)", app.formatDrawDate("2026-12-14"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void deviceAndAppInfo() {
        // When the model already begins with the manufacturer, the name is expected once and
        // upper-cased. Otherwise the upper-cased manufacturer goes before the model as it stands,
        // so the lower-case x in the second model survives.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Acme Z2");
        assertEquals("ACME Z2", MyApp.getDeviceName());
        ShadowBuild.setModel("Z2 (x)");
        assertEquals("ACME Z2 (x)", MyApp.getDeviceName());
        // The version info is the version name and build type in parentheses. The encoded form is
        // the package, FCM, the version info and the device name joined by colons, then
        // form-encoded (%3A for colon, %28 and %29 for parentheses, + for space).
        assertEquals("(1.0)(release)", app.getAppVersionInfo());
        assertEquals("net.gallatia.superenalotto%3AFCM%3A%281.0%29%28release%29%3AACME+Z2+%28x%29", app.getEncodedAppInfo());
        // With debug set, three more groups are expected; the API level is 35, the same SDK the OS
        // crash key reports below.
        app.debug = true;
        assertEquals("(1.0)(release)(D)(normal)(API35)", app.getAppVersionInfo());
    }

    @Test
    public void crashKeysDebugFlagAndTestLab() {
        FirebaseCrashlytics crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
        // The keys MyApp reported while starting, read back from the Crashlytics instance that
        // FirebaseApp holds.
        Map<String, String> keys = crashlytics.getKeyStore().reportedKeys;
        assertEquals("35", keys.get("OS"));
        assertEquals(app.getLanguageCode(), keys.get("Language"));
        assertEquals(MyApp.getDeviceName(), keys.get("Device"));
        assertEquals("(1.0)(release)", keys.get("APP version"));
        assertEquals("false", keys.get("Debug"));
        // 160 dpi and density 1.0 are the mdpi values Robolectric's default display uses.
        assertEquals("160", keys.get("Density dpi"));
        assertEquals("1.0", keys.get("Density"));
        // A non-debug start leaves crash collection on.
        assertTrue(crashlytics.collectionEnabled && !AppState.debug);
        try {
            AppState.adsEnabled = true;
            // a debuggable build started under a test lab
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            Settings.System.putString(app.getContentResolver(), "firebase.test.lab", "true");
            app.onCreate();
            assertTrue(AppState.debug && app.debug);
            assertFalse(AppState.adsEnabled);
            assertEquals("true", keys.get("Debug"));
            assertEquals(app.getAppVersionInfo(), keys.get("APP version"));
            assertFalse(crashlytics.collectionEnabled);
        } finally {
            // AppState is static and shared by later tests in this sandbox, so its flags go back
            // to the values of a normal start.
            AppState.debug = false;
            AppState.adsEnabled = true;
        }
    }

    @Test
    public void adSizeBands() {
        // {width dp, height dp, banner height}
        int[][] cases = {{411, 800, 64}, {480, 800, 68}, {600, 800, 77}, {640, 800, 81}, {700, 800, 87},
                {1000, 1200, 90}, {411, 400, 60}, {320, 300, 50}};
        for (int[] c : cases) {
            // setQualifiers reconfigures the running app, so getAdSize reads the new display size
            // without a restart.
            RuntimeEnvironment.setQualifiers("w" + c[0] + "dp-h" + c[1] + "dp");
            assertEquals(c[0] + "x" + c[2], app.getAdSize().toString());
        }
    }

    @Test
    public void snackbarOrToast() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup, because setup inflates the activity's views.
        c.get().setTheme(R.style.AppTheme);
        FragmentActivity a = c.setup().get();
        // A null activity is expected to be ignored without throwing.
        MyApp.showSnackbar(null, "none");
        MyApp.showSnackbar(a, "Saved");
        // The snackbar is shown through the main looper, so it is only in the view tree after
        // idling.
        ShadowLooper.idleMainLooper();
        assertTrue(shows(a.getWindow().getDecorView(), "Saved"));
        int sdk = Build.VERSION.SDK_INT;
        try {
            // With SDK_INT lowered to 29, showSnackbar is expected to show a toast instead; the
            // real value is restored right after the call, so nothing else sees 29.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
            MyApp.showSnackbar(a, "Toasted");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("Toasted", ShadowToast.getTextOfLatestToast());
        // After finish the message is expected to go nowhere: no snackbar in the tree, and the
        // toast count is still the 1 from Toasted.
        a.finish();
        MyApp.showSnackbar(a, "Gone");
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(shows(a.getWindow().getDecorView(), "Gone"));
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. The loop condition doubles
     * as the ViewGroup check, so a leaf runs no iterations.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
