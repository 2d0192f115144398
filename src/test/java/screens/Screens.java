package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import testsupport.AppHost;

/** What the screen tests share: a screen's fragment, a table's rows as text, a feed file, a ball. */
final class Screens {

    static <T> T fragment(AppHost host, Class<T> type) {
        for (Fragment f : host.main.get().getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Each row's texts joined by "|". */
    static List<String> rows(TableLayout table) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            StringJoiner cells = new StringJoiner("|");
            for (int k = 0; k < row.getChildCount(); k++) if (row.getChildAt(k) instanceof TextView) cells.add(((TextView) row.getChildAt(k)).getText());
            out.add(cells.toString());
        }
        return out;
    }

    static void write(TemporaryFolder dir, String path, String xml) throws IOException {
        File file = new File(dir.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), xml);
    }

    /** The ball is the image of its group (res) with a number drawn on it. */
    static void ball(Drawable d, int res) {
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        Bitmap plain = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), res).copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 5), b.getPixel(b.getWidth() / 2, b.getHeight() / 5));
        assertFalse(plain.sameAs(b));
    }
}
