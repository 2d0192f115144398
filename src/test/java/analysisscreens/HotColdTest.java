/*
 * Checks the hot and cold table on sub-tab index 0. The first test uses the ninety sample numbers,
 * with each ball row above its value row, and checks the colours of counts and delays and the two
 * averages. The second writes eight records of its own to check the hot and cold flags and the
 * divisor of the averages. It then ends on the failed-pull path.
 */
package analysisscreens;

import static org.junit.Assert.*;

import analysis.HotColdFragment;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.util.List;
import net.gallatia.superenalotto.R;
import org.junit.Test;

/** Analysis sub-tab 1, hot and cold numbers. */
public class HotColdTest extends AnalysisScreen {

    @Test
    public void showsTheNinetyNumbersWithCountsDelaysAndAverages() throws Exception {
        HotColdFragment f = open(0, R.id.statTable);
        ViewGroup t = f.binding.statTable;
        // 90 = 12 rows of seven and one of six, each ball row above its value row
        assertEquals(26, t.getChildCount());
        // Child 24 is the last ball row: 12 rows of seven cover numbers 1 to 84, so this row holds
        // 85 to 90.
        assertEquals(6, ((ViewGroup) at(t, 24)).getChildCount());
        // ball 6 shows the ball drawn with 6 and, drawn last time (delay 0), sits on the filled border
        assertSame(f.ballDrawables.get(5), ((ImageView) at(t, 0, 5, 0)).getDrawable());
        // Ball 6's cell uses the shared ballBackground object, while ball 1's cell has no
        // background.
        assertSame(f.ballBackground, at(t, 0, 5).getBackground());
        assertNull(at(t, 0, 0).getBackground());
        // number 1: drawn 3 times (hot colour), last 17 draws ago (cold colour)
        TextView freq = (TextView) at(t, 1, 0, 0, 0), delay = (TextView) at(t, 1, 0, 0, 1);
        assertEquals("3 17", freq.getText() + " " + delay.getText());
        assertEquals(color(R.color.redTextColor), freq.getCurrentTextColor());
        assertEquals(color(R.color.blueTextColor), delay.getCurrentTextColor());
        assertTrue(host.texts().containsAll(List.of("Average times drawn: 6", "Average draws since last drawn: 13")));
    }

    @Test
    public void flagsFillTheirCellAndAveragesDivideByNinety() throws Exception {
        HotColdFragment f = open(0, R.id.statTable);
        String xml = "";
        for (int n = 1; n <= 8; n++) {
            // %1$d reuses the id, so record n reads "0n". Number 1 gets 900 draws and delay 0, the
            // others 20 and 30. Only number 2's hotopen and number 3's coolunopen are flagged,
            // each in a different letter case from "Yes".
            xml += String.format("<Number id='%d'><no>0%1$d</no><open>%d</open><unopen>%d</unopen><hotopen>%s</hotopen>"
                    + "<coolunopen>%s</coolunopen><hotunopen>Yes</hotunopen><coolopen>Yes</coolopen></Number>",
                    n, n == 1 ? 900 : 20, n == 1 ? 0 : 30, n == 2 ? "yes" : "No", n == 3 ? "YES" : "No");
        }
        File feed = feed("apps.lottery.example/android/superenalotto/xml/hotcool_100.xml", xml);
        ViewGroup t = f.binding.statTable;
        // eight numbers: a row of seven and a row of one
        assertEquals(4, t.getChildCount());
        // Child 2 is the second ball row, which holds only number 8.
        assertEquals(1, ((ViewGroup) at(t, 2)).getChildCount());
        // the hot flag (any case) fills number 2's count, the cold flag number 3's delay, in white
        TextView hot = (TextView) at(t, 1, 1, 0, 0), cold = (TextView) at(t, 1, 2, 0, 1);
        assertEquals(color(R.color.redTextColor), bg(hot));
        assertEquals(color(R.color.blueTextColor), bg(cold));
        assertEquals(Color.WHITE, hot.getCurrentTextColor());
        assertEquals(Color.WHITE, cold.getCurrentTextColor());
        // Number 3's count and number 2's delay stay unfilled, although every record sets
        // hotunopen and coolopen to Yes. Only hotopen fills a count and only coolunopen fills a
        // delay.
        assertNull(at(t, 1, 2, 0, 0).getBackground());
        assertNull(at(t, 1, 1, 0, 1).getBackground());
        // (900 + 7 x 20) / 90 = 11 and 7 x 30 / 90 = 2, whatever the number of records
        assertTrue(host.texts().containsAll(List.of("Average times drawn: 11", "Average draws since last drawn: 2")));
        // Checks the failure path on the eight-number table built from this feed.
        failsKeeping(feed, t, f.binding.progressBar);
    }
}
