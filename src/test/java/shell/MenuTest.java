/*
 * Tests the main activity's menu actions and back handling by driving AppHost steps and reading
 * its texts, toasts and dialogs. Fresh.reset runs before and after each test. The refresh test
 * copies the stub feeds into a temporary folder so that they can be edited. The rewarded test
 * walks the item's rules through preferences, a loaded ad, acceptance, restarts and expiry.
 */
package shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import analysis.AdsConfig;
import com.google.android.gms.ads.rewarded.RewardedAd;
import net.gallatia.superenalotto.AppState;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import net.gallatia.superenalotto.MainActivity;
import net.gallatia.superenalotto.MyApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppHost;

/** The main menu and the back button. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final String ITEM = "[menu] Advanced history";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Before @After public void fresh() { Fresh.reset(); }

    /** Refresh reloads the current tab's screen only. */
    @Test public void refreshReloadsCurrentScreen() throws Exception {
        // Files.walk yields each directory before its contents, so folders exist before files are
        // copied into them. The source root itself is skipped because the target root already
        // exists.
        Path feeds = tmp.getRoot().toPath(), src = Paths.get("stubs/feeds");
        try (Stream<Path> files = Files.walk(src)) {
            for (Path p : (Iterable<Path>) files::iterator) if (!p.equals(src)) Files.copy(p, feeds.resolve(src.relativize(p)));
        }
        AppHost host = AppHost.launch(feeds.toString(), true);
        // The edited draw numbers only appear after a reload, which shows which screen read its
        // file again.
        edit(feeds.resolve("apps.results.example/android/superenalotto/xml/latest.xml"), "<draw_no>200", "<draw_no>777");
        edit(feeds.resolve("data.lottery.example/android/superenalotto/xml/history100.xml"), "<draw_no>191", "<draw_no>666");
        host.step("menu:action_refresh").until(() -> shows(host, "777"));
        // Switching to history still shows the old data, proving that refresh reloaded only the
        // tab that was current.
        assertFalse(shows(host.step("tab:1"), "No. 666"));
        host.step("menu:action_refresh").until(() -> shows(host, "No. 666"));
    }

    @Test public void privacyOpensPolicyWithAppName() throws Exception {
        AppHost host = AppHost.launch(null, true);
        assertTrue(host.step("menu:action_privacy").texts().contains(
                "[opens] https://apps.developer.example/android/superenalotto/web/privacypolicy.php?app=Lotto+Results"));
    }

    /** Rating opens the store page; with no store app it says so. */
    @Test public void ratingOpensStoreOrTellsItIsMissing() throws Exception {
        AppHost host = AppHost.launch(null, true);
        assertTrue(host.step("menu:action_rating").texts().contains("[opens] market://details?id=net.gallatia.superenalotto"));
        // checkActivities(true) makes starting an activity with no handler fail, which drives the
        // branch that reports the missing app.
        shadowOf(MyApp.instance).checkActivities(true);
        assertTrue(host.step("menu:action_rating").texts().contains("Play Store is not installed"));
    }

    /** Back hints; a second press within 2 s leaves; after 2 s the first counts again. */
    @Test public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        AppHost host = AppHost.launch(null, true);
        MainActivity main = host.main.get();
        assertTrue(host.step("back").texts().contains("[toast] Press back again to exit"));
        // A full two seconds pass, so the next press counts as a first press again.
        host.idle(2000);
        assertTrue(host.step("back").texts().contains("[toast] Press back again to exit"));
        assertFalse(main.isFinishing());
        // 1999 ms is still inside the window, so this second press finishes the activity.
        host.idle(1999).step("back");
        assertTrue(main.isFinishing());
    }

    /** The rewarded item needs advHistory, no active reward and a loaded ad; its ad's reward lasts advTimeoutHr. */
    @Test public void rewardedItemRules() throws Exception {
        MyApp.instance.prefs.edit().putBoolean("advHistory", true).putLong("advTimeoutHr", 3).commit();
        AppHost host = AppHost.launch(null, true);
        // With advHistory on but no ad loaded, the item stays hidden.
        assertFalse(host.texts().contains(ITEM));
        RewardedAd.arm(1, "draws");
        host.main.get().rewardedAdHelper.loadRewardedAd(host.main.get());
        assertTrue(host.idle(0).texts().contains(ITEM));
        // The prompt fills in 200 draws and the advTimeoutHr of 3.
        assertTrue(host.step("menu:action_history_rewarded").texts().contains("Watch a short video to see the last 200 draws for 3 hours."));
        // Armed again so that an ad is loaded after restart. The item must then stay hidden only
        // because the reward is still active.
        RewardedAd.arm(1, "draws");
        ((AlertDialog) host.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, host.idle(0).dialogs().size());
        assertFalse(host.step("back").texts().contains(ITEM));
        assertTrue(host.restart().texts().toString(), AppState.rewardedAdLoaded && !host.texts().contains(ITEM));
        // This backdates acceptance by four hours, past the three-hour limit, so the item returns.
        AdsConfig.getEditor().putLong("advAcceptedTime", System.currentTimeMillis() - 4 * 3600_000).commit();
        assertTrue(host.restart().texts().contains(ITEM));
        MyApp.instance.prefs.edit().putBoolean("advHistory", false).commit();
        // With advHistory off the item is hidden even though an ad is loaded.
        assertFalse(host.restart().texts().contains(ITEM));
    }

    private static void edit(Path file, String from, String to) throws Exception {
        // Replaces every match in the file; the change is only seen on the next load.
        Files.writeString(file, Files.readString(file).replace(from, to));
    }

    private static boolean shows(AppHost host, String part) {
        // Matches substrings, because shown texts carry labels around values, as in "No. 666".
        return host.texts().stream().anyMatch(t -> t.contains(part));
    }
}
