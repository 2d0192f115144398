package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analysis.AdsConfig;
import analysis.HistoryFragment;
import analysis.RewardedAdManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import androidx.preference.PreferenceManager;
import com.google.android.gms.internal.ads.dq;
import java.io.File;
import java.util.List;
import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.AppHost;

/** Issue 5: the history screen (main tab 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryScreenTest {
    static final String[] TAGS = {"no1", "no2", "no3", "no4", "no5", "no6", "jolly", "superstar"};

    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void reset() {
        HistoryFragment.advancedFeaturesEnabled = false;
        AdsConfig.instance = null;
        RewardedAdManager.instance = null;
        RewardedAdManager.loaded = false;
    }

    /** history{name}.xml with n draws, oldest first: draw i on 2026-12-0i, ball k (0-7) = i + 10k. */
    void feed(String name, int n) throws Exception {
        StringBuilder x = new StringBuilder("<history>");
        for (int i = 1; i <= n; i++) {
            x.append("<Draw id=\"").append(i).append("\"><drawdate>2026-12-0").append(i).append("</drawdate><draw_no>").append(i).append("</draw_no>");
            for (int k = 0; k < 8; k++) x.append('<').append(TAGS[k]).append('>').append(i + 10 * k).append("</").append(TAGS[k]).append('>');
            x.append("</Draw>");
        }
        Screens.write(dir, "data.lottery.example/android/superenalotto/xml/history" + name + ".xml", x.append("</history>").toString());
    }

    AppHost open() throws Exception {
        return AppHost.launch(dir.getRoot().getPath(), true).step("tab:1").await();
    }

    /** Feed in; title, one row per draw (date with weekday, draw number, 6+1+1 balls), every second row shaded. */
    @Test
    public void showsHistory() throws Exception {
        feed("100", 3);
        AppHost host = open();
        HistoryFragment f = Screens.fragment(host, HistoryFragment.class);
        assertTrue(host.texts().contains("Last 3 draws"));
        TableLayout table = f.binding.historyTable;
        assertEquals(List.of("2026-12-01 (Tue)\nNo. 1", "2026-12-02 (Wed)\nNo. 2", "2026-12-03 (Thu)\nNo. 3"), Screens.rows(table));
        for (int r = 0; r < 3; r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            assertEquals(r == 1 ? f.altRowColor : null, row.getBackground() == null ? null : ((ColorDrawable) row.getBackground()).getColor());
            TableRow balls = (TableRow) ((TableLayout) row.getChildAt(1)).getChildAt(0);
            assertEquals(8, balls.getChildCount());
            for (int k = 0; k < 8; k++) {
                List<?> group = k < 6 ? f.ballsGroupA : k == 6 ? f.ballsGroupB : f.ballsGroupC;
                assertTrue(((ImageView) balls.getChildAt(k)).getDrawable() == group.get(r + 10 * k));
            }
        }
        Screens.ball((Drawable) f.ballsGroupA.get(0), R.drawable.ball_a);
        Screens.ball((Drawable) f.ballsGroupB.get(0), R.drawable.ball_b);
        Screens.ball((Drawable) f.ballsGroupC.get(0), R.drawable.ball_c);
    }

    /** SORTED_BY_ASCENDING off: newest first; SHOW_WEEKDAY off: the plain date. */
    @Test
    public void settingsOrderAndWeekday() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(MyApp.instance).edit()
                .putBoolean("SORTED_BY_ASCENDING", false).putBoolean("SHOW_WEEKDAY", false).commit();
        feed("100", 3);
        HistoryFragment f = Screens.fragment(open(), HistoryFragment.class);
        assertEquals(List.of("2026-12-03\nNo. 3", "2026-12-02\nNo. 2", "2026-12-01\nNo. 1"), Screens.rows(f.binding.historyTable));
    }

    /** Accepted and inside advTimeoutHr: the feed named by advBonus; onResume switches the mode off and on. */
    @Test
    public void advancedFeed() throws Exception {
        MyApp.instance.prefs.edit().putBoolean("advHistory", true).putString("advBonus", "150").putLong("advTimeoutHr", 5).commit();
        dq.arm(1, "history");
        AdsConfig.getInstance().setUserAccepted(true);
        feed("100", 3);
        feed("150", 4);
        AppHost host = open();
        assertTrue(host.texts().contains("Last 4 draws"));

        AdsConfig.getPrefs().edit().putLong("advAcceptedTime", System.currentTimeMillis() - 6 * 3_600_000L).commit();
        host.main.pause().resume();
        List<String> texts = host.await().texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Last 3 draws", "[menu] Advanced history")));

        AdsConfig.getInstance().setUserAccepted(true);
        host.main.pause().resume();
        texts = host.await().texts();
        assertTrue(texts.contains("Last 4 draws"));
        assertFalse(texts.contains("[menu] Advanced history"));
    }

    /** Pull to refresh and resume after the slot 1 timer ran out reload; then a failed load. */
    @Test
    public void reloadsAndFails() throws Exception {
        feed("100", 3);
        AppHost host = open();
        HistoryFragment f = Screens.fragment(host, HistoryFragment.class);
        feed("100", 4);
        host.refresh().await();
        assertTrue(host.texts().contains("Last 4 draws"));
        feed("100", 2);
        host.main.pause().resume();
        assertTrue(host.await().texts().contains("Last 4 draws"));
        AdsConfig.startTimes[1] -= 61 * 60_000L;
        host.main.pause().resume();
        assertTrue(host.await().texts().contains("Last 2 draws"));

        assertTrue(new File(dir.getRoot(), "data.lottery.example/android/superenalotto/xml/history100.xml").delete());
        assertFalse(host.idle(5000).texts().contains("No data found"));
        host.refresh().await();
        assertTrue(host.texts().contains("No data found"));
        assertEquals(View.INVISIBLE, f.binding.progressBar.getVisibility());
    }
}
