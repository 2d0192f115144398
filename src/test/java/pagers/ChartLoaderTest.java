/*
 * Tests the chart sub-tabs and the ImageLoader behind them. The first test runs the app on a chart
 * page and compares the shown bitmap with the stub PNG scaled to the chart width, in two
 * languages. It then covers a failed pull, how zoom switches swiping on both pagers, and whether
 * destroying the activity drops a pending request. The second test drives a fresh loader directly
 * against files served from a temporary folder. It covers paused tags, memory-cache hits, retries
 * and their replay after a connectivity broadcast, a cancel while a batch waits, and the cache
 * size limit. Before each test the loader singleton is cleared by reflection, and afterwards the
 * feeds system property is restored.
 */
package pagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import analysis.BitmapLoadCallback;
import analysis.ChartFragment;
import analysis.ChartTabFragment;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import net.gallatia.superenalotto.AppState;
import com.ortiz.touchview.TouchImageView;
import feedserver.FeedServer;
import imageloader.ImageAction;
import imageloader.ImageLoader;
import imageloader.ImageRequest;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import testsupport.AppHost;

/** The Stat tab's charts through the app's image loader into the zoomable view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartLoaderTest {
    private static final File FEED = new File("stubs/feeds/charts.example/android/superenalotto/xml");
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Read when JUnit builds the instance for each test, before the test changes it, so
     * restoreFeeds can put the value back or clear it.
     */
    private final String feeds = System.getProperty("feeds");
    private ImageLoader loader;

    @Before
    public void freshLoader() throws Exception {
        // Clears ImageLoader's private static singleton so that ImageLoader.get builds a new
        // loader for this test.
        java.lang.reflect.Field one = ImageLoader.class.getDeclaredField("singleton");
        one.setAccessible(true);
        one.set(null, null);
        // The remembered chart sub-tab is static and would otherwise carry over between tests.
        AppState.chartTab = AppState.chartTabTags[0];
    }

    @After
    public void restoreFeeds() {
        if (feeds == null) System.clearProperty("feeds");
        else System.setProperty("feeds", feeds);
    }

    private static Bitmap expected(String name, int width) throws Exception {
        byte[] png = Files.readAllBytes(new File(FEED, name).toPath());
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Scales to the given width, keeping the aspect ratio with the height rounded: 300x180 at
        // width 100 gives 100x60. sameAs then needs the loader to scale the same way.
        return Bitmap.createScaledBitmap(b, width, Math.round(b.getHeight() * (float) width / b.getWidth()), true);
    }

    /**
     * Sets the zoom, then taps. Returns whether the main pager's swiping is on after the tap,
     * after checking that the sub-tab pager agrees.
     */
    private static boolean touchLeavesSwiping(TouchImageView image, float zoom, ChartTabFragment tabs) {
        image.setZoom(zoom);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(AppState.mainPager.isUserInputEnabled(), tabs.tabBinding.viewPager.isUserInputEnabled());
        return AppState.mainPager.isUserInputEnabled();
    }

    @Test
    public void chartShownZoomLocksSwipingDestroyCancels() throws Exception {
        // Starts in German on chart sub-tab 1. After switching to the code xx, the English chart
        // is expected.
        AppHost host = AppHost.run(null, "pref:lang=de;tab:3;subtab:1;wait");
        ChartTabFragment tabs = (ChartTabFragment) host.main.get().getSupportFragmentManager().findFragmentByTag("f3");
        ChartFragment chart = (ChartFragment) tabs.getChildFragmentManager().findFragmentByTag("f1");
        TouchImageView image = (TouchImageView) chart.binding.imageView;
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(expected("chart20_de.png", chart.chartWidth)));
        assertEquals(View.INVISIBLE, chart.binding.progressBar.getVisibility());
        host.pref("lang", "xx").refresh().await();
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(expected("chart20_en.png", chart.chartWidth)));
        assertFalse("spinner stops", ((SwipeRefreshLayout) chart.binding.refreshLayout).isRefreshing());
        // Pointing feeds at the empty temporary folder makes the next load fail, and the progress
        // bar must still end up invisible.
        System.setProperty("feeds", tmp.getRoot().getPath());
        host.refresh().await();
        assertEquals("failed", View.INVISIBLE, chart.binding.progressBar.getVisibility());
        restoreFeeds();

        // Swiping is off at zoom 2 and 1.5 but on at 1.2, so the switch-over lies between 1.2 and
        // 1.5.
        assertFalse(touchLeavesSwiping(image, 2f, tabs));
        assertTrue(touchLeavesSwiping(image, 1.2f, tabs));
        assertFalse(touchLeavesSwiping(image, 1.5f, tabs));
        // Pausing resets the zoom to 1 and turns swiping back on for both pagers.
        host.main.pause();
        assertEquals(1f, image.getCurrentZoom(), 0f);
        assertTrue(AppState.mainPager.isUserInputEnabled() && tabs.tabBinding.viewPager.isUserInputEnabled());

        host.main.resume();
        // A load started just before destroy leaves a request pending in targetToAction, and
        // destroy must remove it.
        chart.loadChart();
        BitmapLoadCallback pending = chart.target;
        ImageAction action = ImageLoader.get(chart.app).targetToAction.get(pending);
        host.main.pause().stop().destroy();
        loader = ImageLoader.get(chart.app);
        assertFalse(loader.targetToAction.containsKey(pending));
        // A witness with the same request and key is queued afterwards. Once it has its bitmap, a
        // still-attached old target would have been served too, so the old target's null bitmap
        // shows the cancel took effect.
        ImageAction witness = new ImageAction(loader, new BitmapLoadCallback(chart), action.request, 0, 0, action.key);
        loader.enqueueAndSubmit(witness);
        host.until(() -> witness.target.bitmap != null);
        assertNull("cancelled request delivered", pending.bitmap);
    }

    private ImageAction act(String name, int width, String key) {
        // Each action gets its own BitmapLoadCallback, so targets never clash. Actions that share
        // a key share a memory-cache entry.
        ImageRequest request = new ImageRequest(Uri.parse("https://charts.example/t/" + name), 0, width, 0, null, 2);
        return new ImageAction(loader, new BitmapLoadCallback(new ChartFragment()), request, 0, 0, key);
    }

    /** Waits until the handler's thread has handled everything sent to it before. */
    private static void sync(Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The runnable queues behind every earlier message, so its count-down means all of them
        // have been handled. The 15-second limit turns a stuck thread into a failure rather than a
        // hang.
        handler.post(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    @Test
    public void loaderPausesRetriesReplaysCancelsAndLimitsCache() throws Exception {
        File dir = tmp.newFolder("charts.example", "t");
        File png = new File(FEED, "chart10_en.png");
        Files.copy(png.toPath(), dir.toPath().resolve("a.png"));
        // Only a.png exists at first. b.png is copied in later so that the replayed request
        // succeeds.
        AppHost.serve(tmp.getRoot().getPath());
        AppHost host = new AppHost().network(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        loader = ImageLoader.get(RuntimeEnvironment.getApplication());
        Handler dispatcher = loader.dispatcher.handler;

        ImageAction paused = act("a.png", 100, "a");
        paused.tag = "t";
        loader.pauseTag("t");
        // With tag t paused, the action is parked in pausedActions under its target and no hunter
        // starts.
        loader.enqueueAndSubmit(paused);
        sync(dispatcher);
        assertSame(paused, loader.dispatcher.pausedActions.get(paused.target));
        assertTrue(loader.dispatcher.hunterMap.isEmpty());
        loader.resumeTag("t");
        host.until(() -> paused.target.bitmap != null);
        assertEquals(100, paused.target.bitmap.getWidth());
        // served counts the requests the feed server has answered. It must not change when the
        // second action is served from memory.
        int served = FeedServer.served.get();
        ImageAction fromCache = act("a.png", 100, "a");
        fromCache.tag = "t";
        loader.pauseTag("t");
        loader.enqueueAndSubmit(fromCache);
        loader.resumeTag("t");
        host.until(() -> fromCache.target.bitmap != null);
        assertEquals("resumed from the memory cache", served, FeedServer.served.get());

        ImageAction failing = act("b.png", 100, "b");
        // b.png does not exist yet, so every attempt fails.
        loader.enqueueAndSubmit(failing);
        // Each poll syncs the dispatcher first, so failedActions is read only after all pending
        // work has been handled.
        host.until(() -> {
            try {
                sync(dispatcher);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return loader.dispatcher.failedActions.containsKey(failing.target);
        });
        assertEquals("one try and two retries", served + 3, FeedServer.served.get());
        Files.copy(png.toPath(), dir.toPath().resolve("b.png"));
        // The broadcast makes the loader replay failedActions. Now that b.png exists, the replay
        // succeeds and the target leaves targetToAction.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.until(() -> failing.target.bitmap != null);
        assertFalse(loader.targetToAction.containsKey(failing.target));
        // Stats are updated on their own handler thread, so it is synced before reading.
        sync(loader.stats.handler);
        assertEquals(1, loader.stats.cacheHits);
        assertEquals(1, loader.stats.cacheMisses);
        // Both downloads were the same file, so the total is twice its length and the average
        // equals it.
        assertEquals(2 * png.length(), loader.stats.totalDownloadSize);
        assertEquals(png.length(), loader.stats.averageDownloadSize);
        assertEquals("300x180 decoded at half size", 2 * 150 * 90 * 4, loader.stats.totalOriginalSize);
        // Both results were scaled to width 100, so each is 100x60 pixels at 4 bytes per pixel.
        assertEquals(2 * 100 * 60 * 4, loader.stats.totalTransformedSize);

        // Both use key c, and other is queued only after cancelled has been withdrawn.
        ImageAction cancelled = act("a.png", 120, "c"), other = act("a.png", 120, "c");
        loader.enqueueAndSubmit(cancelled);
        // Its hunter is done, but without time passing on the main looper the batch is not delivered.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            sync(dispatcher);
            if (!loader.dispatcher.hunterMap.containsKey("c")) break;
        }
        // The finished hunter's result waits in batchList, so the cancel below reaches it before
        // delivery.
        assertEquals(1, loader.dispatcher.batchList.size());
        loader.cancelRequest(cancelled.target);
        loader.enqueueAndSubmit(other);
        host.until(() -> other.target.bitmap != null);
        assertNull(cancelled.target.bitmap);

        // a.png is 5:3, so a bitmap of width w takes w × 0.6w × 4 = 2.4w² bytes. sqrt(maxSize /
        // 2.4) is the widest that fits, and 8 more goes over the limit.
        int tooBig = (int) Math.sqrt(loader.cache.lruCache.maxSize() / 2.4) + 8;
        ImageAction big = act("a.png", tooBig, "a");
        assertNotNull(loader.cache.lruCache.get("a"));
        loader.enqueueAndSubmit(big);
        host.until(() -> big.target.bitmap != null);
        assertNull("over the limit: not kept, older entry dropped", loader.cache.lruCache.get("a"));
        assertNotNull("others kept", loader.cache.lruCache.get("c"));

    }
}
