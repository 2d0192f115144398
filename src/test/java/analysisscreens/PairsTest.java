/*
 * Checks the most-frequent-pairs table on sub-tab index 3. The table has a header row and then one
 * row per record; the record row's second cell lays out its pairs as two balls inside a border.
 * Drawables are compared by identity with the fragment's shared ballDrawables, greyBorder and
 * filledBorder, so ball n is ballDrawables.get(n - 1).
 */
package analysisscreens;

import static org.junit.Assert.*;

import analysis.AnalysisFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.io.File;
import java.util.List;
import net.gallatia.superenalotto.R;
import org.junit.Test;

/** Analysis sub-tab 4, the most frequent pairs. */
public class PairsTest extends AnalysisScreen {

    @Test
    public void showsEachFrequencyBesideItsPairsInAlternatingRows() throws Exception {
        AnalysisFragment f = open(3, R.id.combinationTable);
        ViewGroup t = (ViewGroup) f.binding.table;
        // header row and three records
        assertEquals(4, t.getChildCount());
        List<String> texts = host.texts();
        int i = texts.indexOf("Most frequent pairs (3)");
        // The count in parentheses in the header is the number of records: 3 here and 1 in the
        // next test.
        assertEquals(List.of("Most frequent pairs (3)", "Times", "Pair", "4"), texts.subList(i, i + 4));
        // record 1's first pair 17|53: two balls in the grey border
        View pair = at(t, 1, 1, 0, 0);
        assertSame(f.greyBorder, pair.getBackground());
        assertSame(f.ballDrawables.get(16), ((ImageView) at(pair, 0)).getDrawable());
        assertSame(f.ballDrawables.get(52), ((ImageView) at(pair, 1)).getDrawable());
        // Row backgrounds alternate, starting with the plain background on row 1.
        assertEquals(color(R.color.backgroundColor), bg(at(t, 1)));
        assertEquals(color(R.color.altRowColor), bg(at(t, 2)));
        assertEquals(color(R.color.backgroundColor), bg(at(t, 3)));
    }

    @Test
    public void sevenPairsWrapThreeThreeOneAndTheCurrentPairIsFilled() throws Exception {
        AnalysisFragment f = open(3, R.id.combinationTable);
        // Seven pairs joined by #. curDraw has one flag per pair, and only the seventh, 13|90, is
        // set to 1.
        File feed = feed("data.example/android/superenalotto/xml/comb2.xml", "<comb id='1'><freq>9</freq>"
                + "<pairs>01|02#03|04#05|06#07|08#09|10#11|12#13|90</pairs><curDraw>0#0#0#0#0#0#1</curDraw></comb>");
        ViewGroup t = (ViewGroup) f.binding.table, pairs = (ViewGroup) at(t, 1, 1);
        assertEquals(2, t.getChildCount());
        // Seven pairs fill three rows of 3, 3 and 1, and rows 1 and 2 are checked here.
        assertEquals(3, pairs.getChildCount());
        assertEquals(3, ((ViewGroup) at(pairs, 1)).getChildCount());
        assertEquals(1, ((ViewGroup) at(pairs, 2)).getChildCount());
        assertSame(f.greyBorder, at(pairs, 1, 2).getBackground());
        // at(pairs, 2, 0) is the seventh pair, the only one flagged in curDraw, and 90 is its
        // second ball.
        assertSame(f.filledBorder, at(pairs, 2, 0).getBackground());
        assertSame(f.ballDrawables.get(89), ((ImageView) at(pairs, 2, 0, 1)).getDrawable());
        assertTrue(host.texts().contains("Most frequent pairs (1)"));
        failsKeeping(feed, t, f.binding.progressBar);
    }
}
