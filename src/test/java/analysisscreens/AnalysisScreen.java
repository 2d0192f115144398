/*
 * Base for the Analysis sub-tab tests. open starts the app through AppHost on the feeds under
 * stubs/feeds and returns the fragment that owns a given view. feed writes an XML document into a
 * temporary folder, serves it and waits for a refresh. failsKeeping deletes that file to check the
 * failure path. open must run first, since feed and failsKeeping use the host it stores. The
 * static helpers walk child indices and read backgrounds and bitmaps for assertions.
 */
package analysisscreens;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.AppHost;

/** The analysis sub-tabs as a user reaches them: sample feeds first, then feeds of the test's own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AnalysisScreen {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so feeds written by one
     * test never reach another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AppHost host;

    /** Starts the app on the sample feeds, opens Analysis sub-tab sub, returns the fragment owning view id. */
    <T extends Fragment> T open(int sub, int id) throws Exception {
        host = AppHost.run(new File("stubs/feeds").getAbsolutePath(), "tab:2;subtab:" + sub + ";wait");
        return FragmentManager.findFragment(host.current().findViewById(id));
    }

    /** Serves records as the feed at https://path from the test's folder, and pulls to refresh. */
    File feed(String path, String records) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        // All records are wrapped in a single all root element.
        Files.writeString(f.toPath(), "<?xml version=\"1.0\"?><all>" + records + "</all>");
        // The folder is served before refreshing, so the pull fetches the file just written.
        AppHost.serve(tmp.getRoot().getPath());
        host.refresh().await();
        return f;
    }

    /** Without the feed a pull shows the failure message and keeps the table; no spinner is left. */
    void failsKeeping(File feed, ViewGroup table, View bar) throws Exception {
        // The row count is taken before deleting, so the failed pull can be shown to leave the
        // table as it was.
        int rows = table.getChildCount();
        feed.delete();
        host.refresh().await();
        assertTrue(host.texts().contains("No data found"));
        assertEquals(rows, table.getChildCount());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Checks every SwipeRefreshLayout in the hierarchy, not only the fragment's own.
        for (View v : host.views(true)) assertFalse(v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing());
    }

    static View at(View v, int... path) {
        // Each index picks a child of the current view. Every step but the last must land on a
        // ViewGroup, or the cast throws.
        for (int i : path) v = ((ViewGroup) v).getChildAt(i);
        return v;
    }

    static int bg(View v) {
        // Throws ClassCastException if the background is not a ColorDrawable, so a fill set any
        // other way fails the test.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    static boolean same(View a, View b) {
        // Compares pixels with sameAs rather than drawable identity, so two identical balls
        // created separately count as the same.
        return ((BitmapDrawable) ((ImageView) a).getDrawable()).getBitmap().sameAs(((BitmapDrawable) ((ImageView) b).getDrawable()).getBitmap());
    }

    int color(int id) {
        return host.current().getColor(id);
    }
}
