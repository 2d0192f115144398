/*
 * Tests the random-draw screen under Robolectric with native graphics, so the ball bitmaps can be
 * read back pixel by pixel. Each test opens the app on tab 4 and finds the fragment. draw then
 * turns each of the eight ball images back into its number, using the image's position in the
 * fragment's drawable lists, and asserts the draw rules as it goes.
 */
package screens;

import static org.junit.Assert.*;

import analysis.RandomFragment;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import databinding.RandomBinding;
import java.util.*;
import net.gallatia.superenalotto.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.AppHost;

/** Draw screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawScreenTest {
    /**
     * Set by open and used by later steps of the same test, so open must run first.
     */
    AppHost host;

    RandomFragment open() throws Exception {
        host = AppHost.launch(null, true).step("tab:4");
        return Screens.fragment(host, RandomFragment.class);
    }

    /**
     * The order matters: indices 0-5 are the main balls, 6 is the jolly and 7 the superstar,
     * matching the groups that draw picks from.
     */
    static List<ImageView> balls(RandomFragment f) {
        RandomBinding b = f.binding;
        return List.of(b.imDrawBall1, b.imDrawBall2, b.imDrawBall3, b.imDrawBall4, b.imDrawBall5, b.imDrawBall6, b.imDrawBall7, b.imDrawBall8);
    }

    /** The numbers shown; checks: its group's images, six ascending (distinct), jolly not among them. */
    static int[] draw(RandomFragment f) {
        int[] n = new int[8];
        for (int i = 0; i < 8; i++) {
            ImageView v = balls(f).get(i);
            assertNull(v.getBackground());
            // The number is the drawable's index in its group's list plus one. An image that is
            // not in the list gives 0 and fails the next assertion. For example, index 47 in
            // ballDrawablesA reads as 48.
            n[i] = (i < 6 ? RandomFragment.ballDrawablesA : i == 6 ? RandomFragment.ballDrawablesB : RandomFragment.specialBallDrawables).indexOf(v.getDrawable()) + 1;
            assertTrue(n[i] > 0);
            // Only the six main balls must strictly ascend, which also rules out duplicates among
            // them.
            assertTrue(i == 0 || i > 5 || n[i] > n[i - 1]);
            assertTrue(i != 6 || Arrays.stream(n, 0, 6).noneMatch(x -> x == n[6]));
        }
        return n;
    }

    /** A draw on open; toggle on animates the eight balls, off draws; pull to refresh draws. */
    @Test
    public void drawsOnToggle() throws Exception {
        RandomFragment f = open();
        draw(f);
        host.step("toggle");
        for (ImageView v : balls(f)) assertTrue(v.getDrawable() == null && ((AnimationDrawable) v.getBackground()).isRunning());
        assertEquals("one animation a ball, none kept from before", 8, f.ballAnimations.size());
        host.step("toggle");
        draw(f);
        // Checks that each shown bitmap is its group's ball image with something painted over it.
        for (int i = 0; i < 8; i++) Screens.ball(balls(f).get(i).getDrawable(), i);
        assertTrue(host.texts().contains(f.getString(R.string.msg_drawdisclaimer)));
        host.refresh();
        assertFalse(f.binding.refreshLayout.isRefreshing());
        draw(f);
    }

    /** 300 draws keep the rules; main balls reach every number 1..90. */
    @Test
    public void drawRules() throws Exception {
        RandomFragment f = open();
        Set<Integer> seen = new HashSet<>();
        // 300 draws give 1800 main numbers in all. The set only has to reach all 90 values, while
        // draw checks each single draw's rules on the way.
        for (int d = 0; d < 300; d++) {
            f.resetDraw();
            for (int i : Arrays.copyOf(draw(f), 6)) seen.add(i);
        }
        assertEquals(90, seen.size());
    }
}
