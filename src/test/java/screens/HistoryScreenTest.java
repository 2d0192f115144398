/*
 * Tests the history screen. Each test writes a synthetic XML feed into a temporary folder,
 * launches the app on that folder, opens tab 1 and waits for loading. It then reads the table
 * rows, ball images and visible texts. reset clears the static flags and singletons of the ad and
 * feature classes before each test, so one test's state cannot carry into the next. The reload
 * test moves a static timer in AdsConfig.startTimes back so that a resume counts as expired.
 */
package screens;

import static org.junit.Assert.*;

import analysis.*;
import android.graphics.drawable.*;
import android.widget.*;
import androidx.preference.PreferenceManager;
import com.google.android.gms.ads.rewarded.RewardedAd;
import java.io.File;
import java.util.List;
import net.gallatia.superenalotto.MyApp;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.AppHost;

/** History screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryScreenTest {
    /**
     * This path is relative to the folder root. feed appends a name and ".xml", so the name "100"
     * gives the file ending history100.xml.
     */
    static final String FEED = "data.lottery.example/android/superenalotto/xml/history";

    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void reset() {
        // The chained assignment sets both static flags to false.
        HistoryFragment.advancedFeaturesEnabled = RewardedAdManager.loaded = false;
        AdsConfig.instance = null;
        RewardedAdManager.instance = null;
    }

    /** n draws, oldest first: draw i on 2026-12-0i, ball k = i + 10k. */
    void feed(String name, int n) throws Exception {
        StringBuilder x = new StringBuilder("<history>");
        for (int i = 1; i <= n; i++) {
            // The day is a single digit appended after a fixed prefix, so n must be at most 9 to
            // give a valid date.
            x.append("<Draw id=\"1\"><drawdate>2026-12-0").append(i).append("</drawdate><draw_no>").append(i).append("</draw_no>");
            // For k 0-5 the tags are no1..no6, then jolly and superstar; %1$s reuses the tag name
            // for the closing element. The values are i + 10k, so draw 2's jolly (k = 6) is 62,
            // which showsHistory reads back at index 61.
            for (int k = 0; k < 8; k++) x.append(String.format("<%s>%d</%1$s>", k < 6 ? "no" + (k + 1) : k < 7 ? "jolly" : "superstar", i + 10 * k));
            x.append("</Draw>");
        }
        Screens.write(dir, FEED + name + ".xml", x + "</history>");
    }

    AppHost open() throws Exception {
        // await waits for loading, so the table is filled before the assertions run.
        return AppHost.launch(dir.getRoot().getPath(), true).step("tab:1").await();
    }

    /** Feed in; title, per draw: date with weekday, number, 6+1+1 balls; alternate rows shaded. */
    @Test
    public void showsHistory() throws Exception {
        feed("100", 3);
        AppHost host = open();
        HistoryFragment f = Screens.fragment(host, HistoryFragment.class);
        assertTrue(host.texts().contains("Last 3 draws"));
        TableLayout table = f.binding.historyTable;
        // The default order is ascending, oldest first. The first cell holds the date with its
        // weekday, a newline, then the draw number.
        assertEquals(List.of("2026-12-01 (Tue)\nNo. 1", "2026-12-02 (Wed)\nNo. 2", "2026-12-03 (Thu)\nNo. 3"), Screens.rows(table));
        for (int r = 0; r < 3; r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            // Only the middle row (r == 1) is shaded; rows 0 and 2 have no background at all.
            assertEquals(r == 1 ? f.altRowColor : null, row.getBackground() == null ? null : ((ColorDrawable) row.getBackground()).getColor());
            // The balls sit in the first row of a nested table, which is the row's second child.
            TableRow balls = (TableRow) ((TableLayout) row.getChildAt(1)).getChildAt(0);
            for (int k = 0; k < 8; k++) {
                List<?> group = k < 6 ? f.ballsGroupA : k == 6 ? f.ballsGroupB : f.ballsGroupC;
                // assertSame requires the exact drawable object held in the fragment's group list,
                // at the ball's value minus one.
                assertSame(group.get(r + 10 * k), ((ImageView) balls.getChildAt(k)).getDrawable());
                // The bitmap check runs once per ball position, on the first row only.
                if (r == 0) Screens.ball((Drawable) group.get(0), k);
            }
        }
    }

    /** SORTED_BY_ASCENDING off: newest first; SHOW_WEEKDAY off: plain date. */
    @Test
    public void orderAndWeekday() throws Exception {
        // commit is used rather than apply, so the values are written before the launch reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(MyApp.instance).edit()
                .putBoolean("SORTED_BY_ASCENDING", false).putBoolean("SHOW_WEEKDAY", false).commit();
        feed("100", 3);
        HistoryFragment f = Screens.fragment(open(), HistoryFragment.class);
        assertEquals(List.of("2026-12-03\nNo. 3", "2026-12-02\nNo. 2", "2026-12-01\nNo. 1"), Screens.rows(f.binding.historyTable));
    }

    /** Accepted within advTimeoutHr: feed named by advBonus; onResume turns it off, on. */
    @Test
    public void advancedFeed() throws Exception {
        // advBonus names the second feed file, and advTimeoutHr gives the reward a five-hour
        // lifetime.
        MyApp.instance.prefs.edit().putBoolean("advHistory", true).putString("advBonus", "150").putLong("advTimeoutHr", 5).commit();
        RewardedAd.arm(1, "history");
        AdsConfig.getInstance().setUserAccepted(true);
        feed("100", 3);
        feed("150", 4);
        AppHost host = open();
        assertTrue(host.texts().contains("Last 4 draws"));
        // This backdates acceptance by six hours, one past the five-hour limit. The next resume
        // therefore falls back to the 3-draw feed and offers the menu item again.
        AdsConfig.getPrefs().edit().putLong("advAcceptedTime", System.currentTimeMillis() - 6 * 3_600_000L).commit();
        assertTrue(Screens.resume(host).texts().containsAll(List.of("Last 3 draws", "[menu] Advanced history")));
        // Accepting again brings back the 4-draw feed and hides the item.
        AdsConfig.getInstance().setUserAccepted(true);
        List<String> texts = Screens.resume(host).texts();
        assertTrue(texts.contains("Last 4 draws"));
        assertFalse(texts.contains("[menu] Advanced history"));
    }

    /** Pull to refresh, resume after slot 1's timer ran out reload; a failed load. */
    @Test
    public void reloadsAndFails() throws Exception {
        feed("100", 3);
        AppHost host = open();
        // The rewritten 4-draw feed is only read once refresh is pulled.
        feed("100", 4);
        assertTrue(host.refresh().await().texts().contains("Last 4 draws"));
        feed("100", 2);
        // A resume while slot 1's timer still runs keeps the loaded data, so the 2-draw file is
        // not read yet.
        assertTrue(Screens.resume(host).texts().contains("Last 4 draws"));
        // 3,660,000 ms is 61 minutes, so the next resume treats slot 1's timer as run out and
        // reloads.
        AdsConfig.startTimes[1] -= 3_660_000L;
        assertTrue(Screens.resume(host).texts().contains("Last 2 draws"));
        assertTrue(new File(dir.getRoot(), FEED + "100.xml").delete());
        // After the file is deleted, waiting alone does not reload, so the old table stays until
        // refresh hits the missing file.
        assertFalse(host.idle(5000).texts().contains("No data found"));
        assertTrue(host.refresh().await().texts().contains("No data found"));
    }
}
