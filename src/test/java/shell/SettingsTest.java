/*
 * Tests the settings screen and what leaving it does to the main activity. choose taps a
 * preference by its title and clicks an entry in the list dialog that opens. Back from settings
 * then either keeps the same main activity or rebuilds it under the new font and ball size.
 * FontStyle and BallSizeHelper mappings are also checked directly, and Fresh.reset runs around
 * each test.
 */
package shell;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import analysis.BallSizeHelper;
import analysis.FontStyle;
import java.util.ArrayList;
import java.util.List;
import net.gallatia.superenalotto.MainActivity;
import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppHost;

/** The settings screen, and the main screen rebuilt under changed settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before @After public void fresh() { Fresh.reset(); }

    /** Large font and balls chosen in settings: back rebuilds the main screen with both. */
    @Test public void changedSettingsRebuildMainScreen() throws Exception {
        AppHost host = AppHost.launch(null, true);
        MainActivity before = host.main.get();
        host.step("menu:action_settings");
        assertEquals(List.of("Small", "Medium", "Large"), choose(host, "Font style", "Large"));
        assertEquals(List.of("Small", "Medium", "Large"), choose(host, "Ball size", "Large"));
        host.step("back");
        // A new activity instance shows that the main screen was rebuilt.
        assertNotSame(before, host.main.get());
        // Large balls use scale factor 6, so the first ball's width equals ballWidth(6).
        assertEquals(BallSizeHelper.ballWidth(6), ball(host));
        TextView label = host.main.get().findViewById(R.id.textView2);
        // The Large font style gives this label 19 sp, converted to pixels with the display
        // metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, label.getResources().getDisplayMetrics()), label.getTextSize(), 0.01);
    }

    /** The stored value chosen again changes nothing; the up arrow cancels even after a change. */
    @Test public void noChangeOrUpArrowKeepsMainScreen() throws Exception {
        AppHost host = AppHost.launch(null, true);
        MainActivity before = host.main.get();
        host.step("menu:action_settings");
        // Medium is the stored value, so choosing it again changes nothing and back keeps the
        // activity.
        choose(host, "Ball size", "Medium");
        host.step("back");
        assertSame(before, host.main.get());
        host.step("menu:action_settings");
        choose(host, "Ball size", "Small");
        // Clicks the toolbar's up button, taken as the ImageButton whose parent is the Toolbar.
        for (View v : host.views(true)) if (v instanceof ImageButton && v.getParent() instanceof Toolbar) v.performClick();
        host.step("");
        // The settings activity is gone and the old main activity kept, so the Small choice was
        // discarded.
        assertNull(host.child);
        assertSame(before, host.main.get());
    }

    @Test public void fontStyleNamesAndBallSizeFactors() {
        // Matching is case-sensitive both ways: font "large" falls back to Medium, and ball size
        // "Large" is unknown and leaves 7 unchanged.
        String[] fonts = {"Small", "Medium", "Large", "large"}, names = {"small", "medium", "large", "Large"};
        int[] styles = {R.style.FontStyle_Small, R.style.FontStyle_Medium, R.style.FontStyle_Large, R.style.FontStyle_Medium};
        int[] factors = {8, 7, 6, 7};
        for (int i = 0; i < 4; i++) {
            assertEquals(fonts[i], styles[i], FontStyle.getStyleRes(FontStyle.fromName(fonts[i])));
            assertEquals(i < 3 ? fonts[i] : "Medium", FontStyle.toName(FontStyle.fromName(fonts[i])));
            BallSizeHelper.getInstance().sizeSetting = names[i];
            // scaleBallSize(7) gives 8 for small, 7 for medium and 6 for large: more balls per
            // width means smaller balls.
            assertEquals(names[i], factors[i], BallSizeHelper.getInstance().scaleBallSize(7));
        }
        Resources res = MyApp.instance.getResources();
        // ballWidth(7) divides the width, less eight spacings, by eight. For example, a width of
        // 320 px and a spacing of 4 px give (320 - 32) / 8 = 36.
        assertEquals((res.getDisplayMetrics().widthPixels - 8 * (int) res.getDimension(R.dimen.BallSpacing)) / 8, BallSizeHelper.ballWidth(7));
    }

    /** Width of the first ball on the latest screen. */
    private static int ball(AppHost host) {
        // The first ImageView inside a TableRow is taken as the first ball; its layout width is
        // the size that was applied.
        for (View v : host.views(true)) if (v instanceof ImageView && v.getParent() instanceof TableRow) return v.getLayoutParams().width;
        // The failure message lists the shown texts to show which screen was open.
        throw new AssertionError(host.texts());
    }

    /** Taps the setting titled title and picks entry in its dialog; returns the entries shown. */
    private static List<String> choose(AppHost host, String title, String entry) throws Exception {
        for (View v : host.views(true)) {
            if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
                while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
                v.performClick();
            }
        }
        // Lets the dialog open before its list is read.
        host.idle(0);
        List<String> shown = new ArrayList<>();
        for (View v : host.views(false)) {
            if (v instanceof ListView) {
                ListView list = (ListView) v;
                // Only the list's visible children are read, which holds for the three short entry
                // lists here.
                for (int i = 0; i < list.getChildCount(); i++) shown.add(((TextView) list.getChildAt(i)).getText().toString());
                int pos = shown.indexOf(entry);
                // The entry's index in the shown list is passed as both position and id.
                list.performItemClick(list.getChildAt(pos), pos, pos);
            }
        }
        host.idle(0);
        return shown;
    }
}
