/*
 * Helpers shared by the screen tests: they find a fragment on the main activity, flatten table
 * rows to text, write feed files, pause and resume the activity and wait, and compare a ball
 * bitmap with its plain image.
 */
package screens;

import static org.junit.Assert.*;

import android.graphics.*;
import android.graphics.drawable.*;
import android.view.ViewGroup;
import android.widget.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.gallatia.superenalotto.R;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import testsupport.AppHost;

/** Shared by the screen tests. */
final class Screens {

    static <T> T fragment(AppHost host, Class<T> type) {
        // get() throws if no attached fragment has the type, which fails the test at that point.
        return type.cast(host.main.get().getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Each row's texts joined by "|". */
    static List<String> rows(TableLayout table) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            StringJoiner cells = new StringJoiner("|");
            // Cells that are not TextViews, such as ball images, are skipped, so a row of images
            // only gives an empty string.
            for (int k = 0; k < row.getChildCount(); k++) if (row.getChildAt(k) instanceof TextView) cells.add(((TextView) row.getChildAt(k)).getText());
            out.add(cells.toString());
        }
        return out;
    }

    static void write(TemporaryFolder dir, String path, String xml) throws Exception {
        Path file = dir.getRoot().toPath().resolve(path);
        // The feed paths contain nested directories, which must exist before the file is written.
        Files.createDirectories(file.getParent());
        Files.writeString(file, xml);
    }

    /** Pause, resume, wait for loading. */
    static AppHost resume(AppHost host) {
        host.main.pause().resume();
        return host.await();
    }

    /** Ball i of a draw: its group's image (0-5 A, 6 B, 7 C), a number drawn on it. */
    static void ball(Drawable d, int i) {
        // The plain ball is copied to ARGB_8888 so its pixels compare in the same format as the
        // drawn bitmap.
        Bitmap b = ((BitmapDrawable) d).getBitmap(), plain = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                i < 6 ? R.drawable.ball_a : i == 6 ? R.drawable.ball_b : R.drawable.ball_c).copy(Bitmap.Config.ARGB_8888, false);
        // The pixel one fifth down the centre line must match the plain ball, which proves the
        // right group image was used. sameAs being false proves something was drawn over it.
        assertEquals(plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 5), b.getPixel(b.getWidth() / 2, b.getHeight() / 5));
        assertFalse(plain.sameAs(b));
    }
}
