/*
 * Checks the odd and even table on sub-tab index 1. Each record takes five children of the table:
 * a row of six balls and then four label rows. The first test uses the sample feed and the second
 * two records written by the test. The second test compares ball bitmaps to show that odd balls
 * come first. It also reads row backgrounds for the never-seen and current-draw cases.
 */
package analysisscreens;

import static org.junit.Assert.*;

import analysis.OddEvenFragment;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.util.List;
import net.gallatia.superenalotto.R;
import org.junit.Test;

/** Analysis sub-tab 2, odd and even. */
public class OddEvenTest extends AnalysisScreen {

    @Test
    public void showsEachCombinationAsBallsAndFourFigures() throws Exception {
        OddEvenFragment f = open(1, R.id.oddevenTable);
        ViewGroup t = (ViewGroup) f.binding.table;
        // seven records, each a row of six balls and four label rows
        assertEquals(35, t.getChildCount());
        assertEquals(6, ((ViewGroup) at(t, 5)).getChildCount());
        List<String> texts = host.texts();
        // Reads the eight labels and values that follow the first Odd:Even label, by their order
        // among all visible texts.
        int i = texts.indexOf("Odd:Even");
        assertEquals(List.of("Odd:Even", "1.31%", "Expected", "1.3", "Actual", "0", "Last seen", "100"), texts.subList(i, i + 8));
    }

    @Test
    public void oddBallsComeFirstNeverDrawnReadsNeverAndCurrentDrawIsColoured() throws Exception {
        OddEvenFragment f = open(1, R.id.oddevenTable);
        // %% writes a literal percent sign. comb gives the odd and even counts split by |.
        String rec = "<oddeven id='1'><comb>%s</comb><lastoccur>%s</lastoccur><actual_draws>0</actual_draws>"
                + "<stat_draws>1</stat_draws><stat_prop>2%%</stat_prop></oddeven>";
        File feed = feed("apps.lottery.example/android/superenalotto/xml/oddeven_100.xml",
                String.format(rec, "2|4", "-1") + String.format(rec, "0|6", "0"));
        ViewGroup t = (ViewGroup) f.binding.table;
        // Two records of five children each.
        assertEquals(10, t.getChildCount());
        // "2|4": two odd balls, then four even ones like those of "0|6"
        assertEquals(6, ((ViewGroup) at(t, 0)).getChildCount());
        // Balls 0 and 1 share an image and ball 2 differs, so the two odd balls come first. The
        // last ball matches the first ball of the all-even record.
        assertTrue(same(at(t, 0, 0, 0), at(t, 0, 1, 0)));
        assertFalse(same(at(t, 0, 1, 0), at(t, 0, 2, 0)));
        assertTrue(same(at(t, 0, 5, 0), at(t, 5, 0, 0)));
        assertEquals(6, ((ViewGroup) at(t, 5)).getChildCount());
        // last seen -1 reads "Never" on grey; last seen 0 is the current draw
        assertEquals("Never", ((TextView) at(t, 4, 1)).getText().toString());
        assertEquals(color(R.color.analysisGrey), bg(at(t, 0)));
        assertEquals(color(R.color.curBallColor), bg(at(t, 5)));
        failsKeeping(feed, t, f.binding.progressBar);
    }
}
