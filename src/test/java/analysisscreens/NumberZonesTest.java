/*
 * Checks the five-zone view on sub-tab index 2, first against the sample feed and then against ten
 * records written by the test. Each zone table starts with a summary row: child 0 of that row
 * holds the subtitle, the first and last balls, the total label and the total. Below it come rows
 * of up to six number cells, each a ball image above a count. Balls are compared by pixels against
 * a digit drawable the fragment itself creates, so the checks do not depend on image files.
 */
package analysisscreens;

import static org.junit.Assert.*;

import analysis.NumberAnalysisFragment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import net.gallatia.superenalotto.R;
import org.junit.Test;

/** Analysis sub-tab 3, the numbers in five zones. */
public class NumberZonesTest extends AnalysisScreen {

    /**
     * Draws the expected ball with the fragment's own createDigitDrawable and ballColor, so a
     * match means the ball shows exactly that number.
     */
    static boolean shows(NumberAnalysisFragment f, View ball, String number) {
        return ((BitmapDrawable) ((ImageView) ball).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) f.createDigitDrawable(number, f.ballColor)).getBitmap());
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static ViewGroup[] zones(NumberAnalysisFragment f) {
        return new ViewGroup[] {f.binding.zone1Table, f.binding.zone2Table, f.binding.zone3Table,
                f.binding.zone4Table, f.binding.zone5Table};
    }

    @Test
    public void showsFiveZonesOfEighteenWithTheirTotals() throws Exception {
        NumberAnalysisFragment f = open(2, R.id.zone1Table);
        // Zone z holds numbers 18z+1 to 18z+18. Each total is the sum of the counts of the zone's
        // numbers in the sample feed.
        String[] totals = {"111", "120", "138", "120", "111"};
        for (int z = 0; z < 5; z++) {
            ViewGroup t = zones(f)[z], sum = (ViewGroup) at(t, 0, 0);
            // summary on top: subtitle, first and last number of the zone, total label, total
            assertEquals("Numbers", text(at(sum, 0)));
            // Summary child 1 holds the first ball at position 0 and the last at position 2.
            assertTrue(shows(f, at(sum, 1, 0), "" + (18 * z + 1)) && shows(f, at(sum, 1, 2), "" + (18 * z + 18)));
            assertEquals("Zone total", text(at(sum, 2)));
            assertEquals(totals[z], text(at(sum, 3)));
            // then 18 numbers, six to a row
            for (int r = 1; r <= 3; r++) assertEquals(6, ((ViewGroup) at(t, r)).getChildCount());
        }
        // number 19 (sample feed "19", drawn 9 times) opens zone 2
        assertTrue(shows(f, at(zones(f)[1], 1, 0, 0), "19"));
        assertEquals("9", text(at(zones(f)[1], 1, 0, 1)));
    }

    @Test
    public void zoneTotalsSumTheirNumbersAndLeadingZerosAreDropped() throws Exception {
        NumberAnalysisFragment f = open(2, R.id.zone1Table);
        String xml = "";
        int[][] numberAndCount = {{7, 5}, {18, 2}, {90, 1}, {19, 1}, {20, 2}, {21, 3}, {22, 4}, {23, 5}, {24, 6}, {25, 7}};
        for (int[] r : numberAndCount) {
            // %1$02d repeats the number padded to two digits, so 7 becomes 07. The following %d
            // takes r[1], the count.
            xml += String.format("<Number id='%d'><no>%1$02d</no><open>%d</open><unopen>1</unopen><hotopen>No</hotopen>"
                    + "<hotunopen>No</hotunopen><coolopen>No</coolopen><coolunopen>No</coolunopen></Number>", r[0], r[1]);
        }
        File feed = feed("apps.lottery.example/android/superenalotto/xml/number_100.xml", xml);
        // If sums were carried over, zone 2 would read 56 instead of 28 after this second load.
        host.refresh().await(); // a second load counts from zero again
        // Zone 1 is 5 + 2 for numbers 7 and 18. Zone 2 is 1 + 2 + ... + 7 = 28 for numbers 19 to
        // 25. Zones 3 and 4 have no records. Zone 5 is 1 for number 90.
        String[] totals = {"7", "28", "0", "0", "1"};
        for (int z = 0; z < 5; z++) assertEquals(totals[z], text(at(zones(f)[z], 0, 0, 3)));
        // "07" is number 7 of zone 1, its ball reads 7
        ViewGroup z1 = zones(f)[0], z2 = zones(f)[1];
        assertTrue(shows(f, at(z1, 1, 0, 0), "7"));
        assertEquals("5", text(at(z1, 1, 0, 1)));
        // seven numbers in zone 2: a row of six and a row of one
        assertEquals(3, z2.getChildCount());
        assertEquals(1, ((ViewGroup) at(z2, 2)).getChildCount());
        failsKeeping(feed, z1, f.binding.progressBar);
    }
}
