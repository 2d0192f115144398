package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analysis.AdsConfig;
import analysis.LatestFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import java.io.File;
import java.util.List;
import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.AppHost;

/** Issue 4: the latest draw screen (main tab 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LatestScreenTest {
    static final String FEED = "apps.results.example/android/superenalotto/xml/latest.xml";
    static final String HEAD = "Category|Prize|Winners", NONE = "Not yet available";

    @Rule public TemporaryFolder dir = new TemporaryFolder();

    void feed(String drawNo, String updated) throws Exception {
        Screens.write(dir, FEED, "<draws><draw><draw_date>2026-12-15</draw_date><draw_no>" + drawNo + "</draw_no>"
                + "<no1>06</no1><no2>15</no2><no3>48</no3><no4>60</no4><no5>65</no5><no6>86</no6><jolly>29</jolly><superstar>42</superstar>"
                + "<superenalotto_winner>0|3|25|214|3325|20201</superenalotto_winner><superenalotto_prize>-|4.374,16|353,26|33,48|24,17|5,17</superenalotto_prize>"
                + "<superstar_winner>0|1|2|3|4|5</superstar_winner><superstar_prize>-|90|80|70|60|50</superstar_prize>"
                + "<winbox_winner>0|3</winbox_winner><winbox_prize>-|174,10</winbox_prize><updated>" + updated + "</updated></draw></draws>");
    }

    /** Feed in; date with weekday, draw number, the three tables split by '|', balls and disclaimer out. */
    @Test
    public void showsLatestDraw() throws Exception {
        feed("200", "1");
        AppHost host = AppHost.launch(dir.getRoot().getPath(), true);
        LatestFragment f = Screens.fragment(host, LatestFragment.class);
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("2026-12-15 (Tue)", "200")));
        assertEquals(List.of(HEAD, "6|-|0", "5+1|4.374,16|3", "5|353,26|25", "4|33,48|214", "3|24,17|3325", "2|5,17|20201"),
                Screens.rows(f.binding.superLottoTable));
        assertEquals(List.of(HEAD, "5+SS|-|0", "4+SS|90|1", "3+SS|80|2", "2+SS|70|3", "1+SS|60|4", "0+SS|50|5"),
                Screens.rows(f.binding.superStarTable));
        assertEquals(List.of(HEAD, "WinBox 1|-|0", "WinBox 2|174,10|3"), Screens.rows(f.binding.prizeTable));
        TableRow balls = (TableRow) f.binding.numbersTable.getChildAt(0);
        assertEquals(8, balls.getChildCount());
        for (int i = 0; i < 8; i++) {
            Screens.ball(((ImageView) balls.getChildAt(i)).getDrawable(), i < 6 ? R.drawable.ball_a : i == 6 ? R.drawable.ball_b : R.drawable.ball_c);
        }
        MyApp app = MyApp.instance;
        assertTrue(texts.contains(app.getString(R.string.msg_disclaimer, app.getAppVersionInfo())));
        assertEquals(View.INVISIBLE, f.binding.progressBar.getVisibility());
    }

    /** Pull to refresh (status "0"), resume after the slot 0 timer ran out, and a failed load. */
    @Test
    public void reloads() throws Exception {
        feed("200", "1");
        AppHost host = AppHost.launch(dir.getRoot().getPath(), true);
        LatestFragment f = Screens.fragment(host, LatestFragment.class);
        feed("201", "0");
        host.refresh().await();
        assertFalse(f.binding.refreshLayout.isRefreshing());
        assertEquals("201", f.binding.jackpotView.getText().toString());
        for (TableLayout t : List.of(f.binding.superLottoTable, f.binding.superStarTable, f.binding.prizeTable)) {
            assertEquals(List.of(HEAD, NONE), Screens.rows(t));
        }
        assertEquals(8, ((TableRow) f.binding.numbersTable.getChildAt(0)).getChildCount());

        feed("202", "1");
        host.main.pause().resume();
        host.await();
        assertEquals("201", f.binding.jackpotView.getText().toString());
        AdsConfig.startTimes[0] -= 61 * 60_000L;
        host.main.pause().resume();
        host.await();
        assertEquals("202", f.binding.jackpotView.getText().toString());
        assertEquals(7, f.binding.superLottoTable.getChildCount());

        assertTrue(new File(dir.getRoot(), FEED).delete());
        assertFalse(host.idle(5000).texts().contains("No data found"));
        host.refresh().await();
        assertTrue(host.texts().contains("No data found"));
        assertEquals(View.INVISIBLE, f.binding.progressBar.getVisibility());
    }
}
