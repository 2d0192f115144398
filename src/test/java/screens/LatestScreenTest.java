/*
 * Tests the latest-draw screen against a one-draw XML feed written to a temporary folder. Winners
 * and prizes are pipe-separated lists in the feed, and the tests read them back as table rows
 * through Screens.rows. With updated "0" every prize table shows only a placeholder row. Reloads
 * are driven by refresh, by a resume after AdsConfig.startTimes[0] is moved back, and by deleting
 * the file.
 */
package screens;

import static org.junit.Assert.*;

import analysis.*;
import android.view.View;
import android.widget.*;
import java.io.File;
import java.util.List;
import net.gallatia.superenalotto.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.AppHost;

/** Latest draw screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LatestScreenTest {
    /**
     * HEAD is the header row that every table starts with, as joined by Screens.rows.
     */
    static final String FEED = "apps.results.example/android/superenalotto/xml/latest.xml", HEAD = "Category|Prize|Winners";

    @Rule public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Kept so that tests can reach the host after open returns only the fragment.
     */
    AppHost host;

    LatestFragment open() throws Exception {
        // open always starts from draw 200 with results marked available.
        feed("200", "1");
        return Screens.fragment(host = AppHost.launch(dir.getRoot().getPath(), true), LatestFragment.class);
    }

    void feed(String drawNo, String updated) throws Exception {
        // Each '|'-separated entry fills one table row in order. "9,1" shows that a comma stays
        // inside a single cell.
        Screens.write(dir, FEED, "<draws><draw><draw_date>2026-12-15</draw_date><draw_no>" + drawNo + "</draw_no><no1>06</no1><no2>15</no2>"
                + "<no3>48</no3><no4>60</no4><no5>65</no5><no6>86</no6><jolly>29</jolly><superstar>42</superstar>"
                + "<superenalotto_winner>0|3|2|4|5|9</superenalotto_winner><superenalotto_prize>-|9,1|8|7|6|5</superenalotto_prize>"
                + "<superstar_winner>0|1|2|3|4|5</superstar_winner><superstar_prize>-|9|8|7|6|5</superstar_prize>"
                + "<winbox_winner>0|3</winbox_winner><winbox_prize>-|1,10</winbox_prize><updated>" + updated + "</updated></draw></draws>");
    }

    /** Feed in; date with weekday, draw number, tables split by '|', balls, disclaimer out. */
    @Test
    public void showsLatestDraw() throws Exception {
        LatestFragment f = open();
        assertTrue(host.texts().containsAll(List.of("2026-12-15 (Tue)", "200",
                f.getString(R.string.msg_disclaimer, MyApp.instance.getAppVersionInfo()))));
        // The row labels come from the screen, while the i-th winner and prize entries fill row i.
        // For example, "5+1|9,1|3" takes the second entries of superenalotto_prize and
        // superenalotto_winner.
        assertEquals(List.of(HEAD, "6|-|0", "5+1|9,1|3", "5|8|2", "4|7|4", "3|6|5", "2|5|9"), Screens.rows(f.binding.superLottoTable));
        assertEquals(List.of(HEAD, "5+SS|-|0", "4+SS|9|1", "3+SS|8|2", "2+SS|7|3", "1+SS|6|4", "0+SS|5|5"), Screens.rows(f.binding.superStarTable));
        // There are only two WinBox rows because the feed lists two entries.
        assertEquals(List.of(HEAD, "WinBox 1|-|0", "WinBox 2|1,10|3"), Screens.rows(f.binding.prizeTable));
        TableRow balls = (TableRow) f.binding.numbersTable.getChildAt(0);
        assertEquals(8, balls.getChildCount());
        for (int i = 0; i < 8; i++) Screens.ball(((ImageView) balls.getChildAt(i)).getDrawable(), i);
    }

    /** Pull to refresh (status "0"), resume after slot 0's timer ran out, a failed load. */
    @Test
    public void reloads() throws Exception {
        LatestFragment f = open();
        feed("201", "0");
        host.refresh().await();
        // The refresh spinner must be stopped once loading ends.
        assertFalse(f.binding.refreshLayout.isRefreshing());
        assertEquals("201", f.binding.drawNoView.getText().toString());
        for (TableLayout t : List.of(f.binding.superLottoTable, f.binding.superStarTable, f.binding.prizeTable)) {
            assertEquals(List.of(HEAD, "Not yet available"), Screens.rows(t));
        }
        feed("202", "1");
        // A resume within slot 0's timer keeps 201 on screen; the file for draw 202 is not read.
        assertTrue(Screens.resume(host).texts().contains("201"));
        // Moving slot 0's start back 61 minutes makes the next resume reload, so 202 shows.
        AdsConfig.startTimes[0] -= 3_660_000L;
        assertTrue(Screens.resume(host).texts().contains("202"));
        assertTrue(new File(dir.getRoot(), FEED).delete());
        // Deleting the file changes nothing until a reload is asked for.
        assertFalse(host.idle(5000).texts().contains("No data found"));
        assertTrue(host.refresh().await().texts().contains("No data found"));
        // The progress bar is hidden after the failed load too.
        assertEquals(View.INVISIBLE, f.binding.progressBar.getVisibility());
    }
}
