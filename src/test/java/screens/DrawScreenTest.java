package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import analysis.RandomFragment;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import java.util.List;
import java.util.TreeSet;
import net.gallatia.superenalotto.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.AppHost;

/** Issue 12: the draw screen (main tab 5). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawScreenTest {

    static List<ImageView> balls(RandomFragment f) {
        return List.of(f.binding.imDrawBall1, f.binding.imDrawBall2, f.binding.imDrawBall3, f.binding.imDrawBall4,
                f.binding.imDrawBall5, f.binding.imDrawBall6, f.binding.imDrawBall7, f.binding.imDrawBall8);
    }

    /**
     * The numbers shown (six main, jolly, superstar), read back from the ball images of each group;
     * checks the rules: main ones distinct and ascending, the jolly not among them, all in 1..90.
     */
    static int[] draw(RandomFragment f) {
        int[] n = new int[8];
        for (int i = 0; i < 8; i++) {
            ImageView v = balls(f).get(i);
            assertNull(v.getBackground());
            n[i] = (i < 6 ? RandomFragment.ballDrawablesA : i == 6 ? RandomFragment.ballDrawablesB : RandomFragment.specialBallDrawables).indexOf(v.getDrawable()) + 1;
            assertTrue("ball " + i + " of its group", n[i] > 0);
            assertTrue(i == 0 || i > 5 || n[i] > n[i - 1]);
            assertTrue(i != 6 || java.util.Arrays.stream(n, 0, 6).noneMatch(x -> x == n[6]));
        }
        return n;
    }

    /** A draw on open; toggle on animates all eight balls; toggle off shows a new draw; pull to refresh draws. */
    @Test
    public void drawsOnToggle() throws Exception {
        AppHost host = AppHost.launch("stubs/feeds", true).step("tab:4");
        RandomFragment f = Screens.fragment(host, RandomFragment.class);
        draw(f);
        host.step("toggle");
        for (ImageView v : balls(f)) {
            assertNull(v.getDrawable());
            assertTrue(((AnimationDrawable) v.getBackground()).isRunning());
        }
        host.step("toggle");
        draw(f);
        for (int i = 0; i < 8; i++) {
            Screens.ball(balls(f).get(i).getDrawable(), i < 6 ? R.drawable.ball_a : i == 6 ? R.drawable.ball_b : R.drawable.ball_c);
        }
        assertTrue(host.texts().contains(f.getString(R.string.msg_drawdisclaimer)));
        host.refresh();
        assertFalse(f.binding.refreshLayout.isRefreshing());
        draw(f);
    }

    /** Many draws keep the rules, and the main balls reach every number from 1 to 90. */
    @Test
    public void drawRules() throws Exception {
        RandomFragment f = Screens.fragment(AppHost.launch("stubs/feeds", true).step("tab:4"), RandomFragment.class);
        TreeSet<Integer> seen = new TreeSet<>();
        for (int d = 0; d < 300; d++) {
            f.resetDraw();
            int[] n = draw(f);
            for (int i = 0; i < 6; i++) seen.add(n[i]);
        }
        assertEquals(90, seen.size());
    }
}
