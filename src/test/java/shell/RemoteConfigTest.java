/*
 * Tests how the app takes remote config values. server writes a JSON document to a temporary file
 * and points the remoteconfig.server system property at it before a launch or restart. The
 * document holds a remote_config string and a string_res string. Tests check which preferences
 * were saved, the activity's interstitial counters and the disclaimer shown. Changing the file
 * between restarts stands for new server values.
 */
package shell;

import static org.junit.Assert.*;

import analysis.InterstitialAdManager;
import analysis.RemoteConfigUpdateListener;
import android.content.SharedPreferences;
import java.io.File;
import java.nio.file.Files;
import net.gallatia.superenalotto.MyApp;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppHost;

/** Remote Config defaults, fetch, and the settings and texts it saves. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Written with unquoted keys and single quotes. Every value is a string except the booleans.
     */
    private static final String RC = "{interstitialAds:{initCount:'2',interstitial_ads:'5'},"
            + "advanced_features:{adv_timeout_hr:'3',adv_history:true},nativeAds:{latest:true,draw:false},"
            + "openAds:{OpenAdsEnable:false},admob_banner_id:{latest_id:'L',history_id:'H',analysis_id:'A',"
            + "charts_id:'C',random_id:'R'},admob_native_id:{native_latest_id:'NL',native_random_id:'NR'},"
            + "admob_interstitial_id:{interstitial_id:'I'},admob_open_id:{open_id:'O'}}";
    /**
     * Preference keys for the ad IDs, in the order whose values join to "LHACRNLNRIO".
     */
    private static final String[] IDS = {"latest_id", "history_id", "analysis_id", "charts_id", "random_id",
            "nativeLatest_id", "nativeRandom_id", "interstitial_id", "open_id"};
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Before @After public void fresh() { Fresh.reset(); }

    /** Server values are saved at start and on updates; the latest screen shows the disclaimer. */
    @Test public void serverValuesAreSavedAndShown() throws Exception {
        server(RC, "First %s");
        AppHost host = AppHost.launch(null, true);
        SharedPreferences p = MyApp.instance.prefs;
        StringBuilder ids = new StringBuilder();
        for (String id : IDS) ids.append(p.getString(id, "-"));
        assertEquals("LHACRNLNRIO", ids.toString());
        assertTrue(p.getBoolean("advHistory", false) && p.getBoolean("latest", false) && !p.getBoolean("draw", true));
        assertEquals(3, p.getLong("advTimeoutHr", 0));
        // The string_res texts are saved as given, with their %s placeholders kept.
        assertEquals("P %s %s|D", p.getString("historyRewardedPromptPref", "") + "|" + p.getString("randomDisclaimerPref", ""));
        // counters gives {adInterval, adCount}. interstitial_ads 5 becomes the interval and
        // initCount 2 the count.
        assertArrayEquals(new int[] {5, 2}, counters(host));
        assertTrue(shows(host, "First " + MyApp.instance.getAppVersionInfo()));
        server(RC, "Second %s");
        assertTrue(shows(host.restart(), "Second"));
        server(RC, "Third %s");
        // A config update alone does not redraw the current screen. The new text appears only
        // after leaving tab 0 and coming back.
        host.main.get().remoteConfig.addOnConfigUpdateListener(new RemoteConfigUpdateListener(1, host.main.get()));
        assertFalse(shows(host.idle(0), "Third"));
        assertTrue(shows(host.step("tab:1").step("tab:0"), "Third"));
    }

    /** XML defaults; saved interstitial counters win over config values; empty values give 10 and 0. */
    @Test public void defaultsAndSavedCounters() throws Exception {
        server(new JSONObject().put("initCount", "").put("interstitial_ads", ""));
        AppHost host = AppHost.launch(null, true);
        // The server sends no string_res, so the XML default "{}" is read.
        assertEquals("{}", host.main.get().remoteConfig.getString("string_res"));
        // Clearing the static instance makes the restart build a new manager that reads the
        // counters again.
        InterstitialAdManager.instance = null;
        // Empty config strings fall back to interval 10 and count 0.
        assertArrayEquals(new int[] {10, 0}, counters(host.restart()));
        MyApp.instance.prefs.edit().putString("initCount", "3").putString("interstitial_ads", "7").commit();
        InterstitialAdManager.instance = null;
        // The saved preferences (initCount 3, interstitial_ads 7) win over the server's empty
        // values, giving interval 7 and count 3.
        assertArrayEquals(new int[] {7, 3}, counters(host.restart()));
    }

    /** Malformed or incomplete JSON saves nothing of its part. */
    @Test public void malformedOrIncompleteJsonSavesNothing() throws Exception {
        // remote_config "{" is malformed. string_res parses but lacks history_rewarded_prompt.
        server(new JSONObject().put("remote_config", "{").put("string_res", "{mainscreen_disclaimer:M,randomscreen_disclaimer:D}"));
        AppHost host = AppHost.launch(null, true);
        // The incomplete string_res saves nothing, not even its disclaimer, so the default text
        // shows.
        assertTrue(shows(host, "Results are for reference only"));
        assertFalse(MyApp.instance.prefs.contains("randomDisclaimerPref"));
        // Without admob_open_id the remote_config part is incomplete, while its complete
        // string_res still takes effect.
        server(RC.replace(",admob_open_id:{open_id:'O'}", ""), "Second %s");
        assertTrue(shows(host.restart(), "Second"));
        // A non-numeric adv_timeout_hr also makes remote_config fail.
        server(RC.replace("'3'", "'x'"), "Third %s");
        assertTrue(shows(host.restart(), "Third"));
        // None of the three bad remote_config documents saved any ad ID, counter or flag.
        for (String key : IDS) assertFalse(key, MyApp.instance.prefs.contains(key));
        assertFalse(MyApp.instance.prefs.contains("initCount") || MyApp.instance.prefs.contains("advHistory"));
        assertArrayEquals(new int[] {10, 0}, counters(host));
    }

    private void server(String rc, String notice) throws Exception {
        // The notice's %s is filled with the app version info, as the first test checks.
        server(new JSONObject().put("remote_config", rc).put("string_res",
                "{history_rewarded_prompt:'P %s %s',mainscreen_disclaimer:'" + notice + "',randomscreen_disclaimer:D}"));
    }

    private void server(JSONObject document) throws Exception {
        File file = tmp.newFile();
        Files.writeString(file.toPath(), document.toString());
        // Each call replaces the file the property points at, so only the latest document counts.
        System.setProperty("remoteconfig.server", file.getPath());
    }

    private static int[] counters(AppHost host) {
        return new int[] {host.main.get().myInterstitialAd.adInterval, host.main.get().myInterstitialAd.adCount};
    }

    private static boolean shows(AppHost host, String part) {
        return host.texts().stream().anyMatch(t -> t.contains(part));
    }
}
