/*
 * Runs the whole app under Robolectric as a user would. serve() starts FeedServer on loopback and
 * sends every https URL there; launch() resets process-wide singletons, sets the simulated network
 * and builds MainActivity. step() and its helpers act on the screen and then call follow(), which
 * builds any activity the app started. idle(), await() and until() advance the main looper and
 * wait for background work, and views(), texts(), dialogs() and shot() read back what is shown.
 * Every screen query goes through current(), which picks child when one is open and main
 * otherwise.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import net.gallatia.superenalotto.AppState;
import feedserver.FeedServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import net.gallatia.superenalotto.MainActivity;
import net.gallatia.superenalotto.MyApp;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric as a user does: the servers' stand-in (stubs/feedserver) serves the
 * feeds, the app's https requests are routed to it, MainActivity is built, and steps select tabs,
 * pull to refresh, choose menu items, press back, and so on (see README). Use it in a test class
 * with {@code @RunWith(RobolectricTestRunner.class)}, and {@code @GraphicsMode(NATIVE)} for shot.
 */
public final class AppHost {

    /** The MainActivity, and the activity it started that is on screen (e.g. settings) or null. */
    public ActivityController<MainActivity> main;
    /**
     * Built only by follow(), when the app starts one of its own activities other than
     * MainActivity; null while MainActivity is on top.
     */
    public ActivityController<? extends Activity> child;
    /**
     * True when the child came from startActivityForResult (request code 0 or more), so its result
     * is handed to main when it finishes.
     */
    private boolean childForResult;
    /**
     * Text of an intent aimed at another app (its data, else the whole intent); texts() reports it
     * once as [opens], and each step clears it.
     */
    private String opened;
    /**
     * Toast count at the start of the current step, so texts() reports a toast only if one
     * appeared during this step.
     */
    private int toastsSeen;
    /**
     * Static, so one server exists per class loader.
     */
    private static FeedServer server;
    /**
     * lookingAt anchors at the start of the class name, so a frame counts as library code only
     * when its package begins with one of these prefixes. await() treats a runnable thread as app
     * work when any of its frames falls outside this list.
     */
    private static final Pattern LIBRARY = Pattern.compile(
            "(java|javax|jdk|sun|com\\.sun|android|androidx|com\\.android|dalvik|libcore|org|junit|kotlin|com\\.google\\.(common|android\\.material)|testsupport)\\.");

    /**
     * Starts the stand-in (loopback, a free port) once per class loader, since Robolectric loads
     * FeedServer and its counters once per sandbox, and routes https to the latest one served:
     * https://host/path?query is fetched from http://loopback:port/host/path?query. It serves
     * folder (null: the -Dfeeds folder the run started with, default stubs/feeds) till the next
     * call.
     */
    public static int serve(String folder) throws IOException {
        // System properties and the URL factory are JVM-wide, so setup is serialised on one shared
        // lock.
        synchronized (System.class) {
            // feedserver.feeds is written only once, to remember the folder the run started with,
            // so a later null folder restores it after a test served another folder.
            if (System.getProperty("feedserver.feeds") == null) System.setProperty("feedserver.feeds", System.getProperty("feeds", "stubs/feeds"));
            System.setProperty("feeds", folder != null ? folder : System.getProperty("feedserver.feeds"));
            if (server == null) server = FeedServer.start();
            // The handler reads the port on every connection, so updating this property redirects
            // to the newest server without installing the factory again.
            System.setProperty("feedserver.port", String.valueOf(server.port()));
            // URL.setURLStreamHandlerFactory may be called only once per JVM, so a system
            // property, shared across class loaders unlike the static field, guards it.
            if (System.getProperty("feedserver.routed") == null) {
                String host = server.host();
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override protected URLConnection openConnection(URL url) throws IOException {
                        return new URL("http", host, Integer.getInteger("feedserver.port"), "/" + url.getHost() + url.getFile()).openConnection();
                    }
                });
                System.setProperty("feedserver.routed", "true");
            }
        }
        return server.port();
    }

    /** Serves folder, starts the app (network up or down) and waits for its loading. */
    public static AppHost launch(String folder, boolean networkUp) throws IOException {
        // Resetting first means the new MainActivity sees no singletons left by an earlier launch
        // in the same test.
        freshProcess();
        serve(folder);
        AppHost host = new AppHost();
        // The network is set before the activity is created, so whatever the app checks during
        // creation already sees it.
        host.setNetwork(networkUp);
        host.main = host.start(Robolectric.buildActivity(MainActivity.class));
        return host.await();
    }

    /**
     * A launch is a new process: the app's lazily made singletons and state start anew, as they
     * would on a device (MyApp.onCreate has already run for this test, so what it sets stays).
     */
    public static void freshProcess() {
        try {
            // The ImageLoader singleton field is private, so it is cleared by reflection; a
            // missing field is a setup error and fails the test as an AssertionError.
            Field loader = imageloader.ImageLoader.class.getDeclaredField("singleton");
            loader.setAccessible(true);
            loader.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        analysis.AdsConfig.instance = null;
        analysis.AdsConfig.getInstance();
        analysis.InterstitialAdManager.instance = null;
        analysis.InterstitialAdManager.loadedInterstitial = null;
        analysis.RewardedAdManager.instance = null;
        analysis.RewardedAdManager.loaded = AppState.rewardedAdLoaded = AppState.remoteConfigUpdated = false;
        analysis.BallSizeHelper.instance = null;
        analysis.HistoryFragment.advancedFeaturesEnabled = false;
        AppState.optionsMenu = null;
        // Each tab selection goes back to the first tag of its list.
        AppState.mainTab = AppState.mainTabTags[0];
        AppState.analysisTab = AppState.analysisTabTags[0];
        AppState.chartTab = AppState.chartTabTags[0];
    }

    private <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        // Idling after create runs what onCreate posted before start and resume, and again after
        // resume before control returns.
        controller.create();
        idle(0);
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        idle(0);
        return controller;
    }

    /** Launches, then runs steps separated by ';'; leading network steps apply before launch. */
    public static AppHost run(String folder, String steps) throws Exception {
        // A null or blank step string launches and runs nothing.
        String[] list = steps == null || steps.isBlank() ? new String[0] : steps.split(";");
        int first = 0;
        boolean up = true;
        // Leading network steps only choose the start state, and the last one wins; later network
        // steps run live through step(). For example, "network:down;tab:1" launches offline and
        // then clicks tab 1.
        for (; first < list.length && list[first].trim().startsWith("network:"); first++) up = list[first].trim().equals("network:up");
        AppHost host = launch(folder, up);
        for (int i = first; i < list.length; i++) host.step(list[i].trim());
        return host;
    }

    public Activity current() {
        return child != null ? child.get() : main.get();
    }

    public AppHost step(String step) throws Exception {
        toastsSeen = ShadowToast.shownToastCount();
        opened = null;
        // The name is everything before the first colon and arg is the rest without that colon, so
        // "pref:key=a:b" gives pref and key=a:b, and a bare "refresh" gives an empty arg.
        String name = step.replaceFirst(":.*", ""), arg = step.substring(name.length()).replaceFirst("^:", "");
        switch (name) {
            case "tab" -> tab(false, Integer.parseInt(arg));
            case "subtab" -> tab(true, Integer.parseInt(arg));
            case "refresh" -> refresh();
            case "menu" -> menu(arg);
            // Clicks the view whose id name is btnToggle in the current activity's package.
            case "toggle" -> click(current().getResources().getIdentifier("btnToggle", "id", current().getPackageName()));
            case "back" -> back();
            // Splits at the first =, so the value may itself contain =.
            case "pref" -> pref(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            case "restart" -> restart();
            case "network" -> network(arg.equals("up"));
            // Advances the clock by the given milliseconds (0 if none), then waits for loading to
            // settle.
            case "wait" -> idle(arg.isEmpty() ? 0 : Long.parseLong(arg)).await();
            case "" -> { }
            default -> throw new IllegalArgumentException("unknown step: " + step);
        }
        // Following after every step means an activity the step started is built before the next
        // step runs.
        return follow();
    }

    /** Clicks tab position (0-based) of the main tab strip, or (sub) of the tab strip in its page. */
    public AppHost tab(boolean sub, int position) throws Exception {
        // Only the current page of each pager is searched, so a strip on a page built ahead is
        // never clicked. A sub-strip is one with a ViewPager2 ancestor, and the main strip has
        // none.
        for (View v : views(true)) {
            boolean inPager = false;
            for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) inPager |= p instanceof ViewPager2;
            if (v instanceof TabLayout && sub == inPager) {
                ((TabLayout) v).getTabAt(position).view.performClick();
                // A full second is advanced after the click, so delayed work posted by the tab
                // change runs too.
                return idle(1000).follow();
            }
        }
        throw new IllegalStateException("no " + (sub ? "sub-" : "") + "tab strip on screen");
    }

    /** Pulls the pull-to-refresh layout on screen: it shows its spinner and tells its listener. */
    public AppHost refresh() throws Exception {
        for (View v : views(true)) {
            if (v instanceof SwipeRefreshLayout && v.isEnabled()) {
                // mListener is private in SwipeRefreshLayout, so the listener is called directly
                // to do what a pull does without simulating touches; setRefreshing comes first so
                // the spinner is showing, as after a real pull.
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout) v).setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
                return idle(0).follow();
            }
        }
        throw new IllegalStateException("no pull-to-refresh layout on screen");
    }

    /** Chooses the options menu item with this id name (e.g. action_settings), if it is shown. */
    public AppHost menu(String idName) throws Exception {
        Activity a = current();
        // getIdentifier gives 0 for an unknown name, which then matches no menu item.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Menu menu = menu();
        MenuItem item = menu != null ? menu.findItem(id) : null;
        // When there is no toolbar or it lacks the item, the selection goes straight to the
        // activity as a fake item, so handlers still run. A hidden item is only reported on stderr
        // and not chosen.
        if (item == null) a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        else if (item.isVisible()) menu.performIdentifierAction(id, 0);
        else System.err.println("menu item " + idName + " is hidden: not chosen");
        return idle(0).follow();
    }

    private Menu menu() {
        // The first Toolbar in reading order supplies the menu.
        for (View v : views(true)) if (v instanceof Toolbar) return ((Toolbar) v).getMenu();
        return null;
    }

    public AppHost click(int id) throws Exception {
        for (View v : views(true)) {
            if (v.getId() == id) {
                v.performClick();
                return idle(0).follow();
            }
        }
        throw new IllegalStateException("no view with id " + id + " on screen");
    }

    /** Back: the top dialog on screen, else the activity on screen, is told back was pressed. */
    public AppHost back() throws Exception {
        List<Dialog> dialogs = dialogs();
        // Only the last dialog in the shown list is told, so stacked dialogs close one back at a
        // time.
        if (!dialogs.isEmpty()) dialogs.get(dialogs.size() - 1).onBackPressed();
        else current().onBackPressed();
        return idle(0).follow();
    }

    /** Sets key=value in the app's preferences (and the default ones), in the type stored. */
    public AppHost pref(String key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        // The value goes to both MyApp.prefs and the default preferences. The type already stored
        // decides the parse, so "true" stays a Boolean where one was stored, and a key not stored
        // yet becomes a String. A non-number for an Integer key throws NumberFormatException.
        for (SharedPreferences prefs : List.of(((MyApp) app).prefs, PreferenceManager.getDefaultSharedPreferences(app))) {
            Object old = prefs.getAll().get(key);
            SharedPreferences.Editor e = prefs.edit();
            if (old instanceof Boolean) e.putBoolean(key, Boolean.parseBoolean(value));
            else if (old instanceof Integer) e.putInt(key, Integer.parseInt(value));
            else if (old instanceof Long) e.putLong(key, Long.parseLong(value));
            else if (old instanceof Float) e.putFloat(key, Float.parseFloat(value));
            else e.putString(key, value);
            e.commit();
        }
        return this;
    }

    /** Closes MainActivity and starts it again, e.g. to read preferences read at start. */
    public AppHost restart() {
        // The old activity is destroyed before the new one is built, so only one MainActivity is
        // live.
        main.pause().stop().destroy();
        main = start(Robolectric.buildActivity(MainActivity.class));
        return await();
    }

    /** Follows what the app started or finished: its own activities are built, others noted. */
    private AppHost follow() throws Exception {
        // A finished child is torn down first; if it was started for a result, its result code and
        // intent are delivered to main, as on a device.
        if (child != null && child.get().isFinishing()) {
            Activity done = child.get();
            child.pause().stop().destroy();
            child = null;
            if (childForResult) shadowOf(main.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            idle(0);
        }
        // Takes the next intent the current activity started; plain startActivity calls are
        // recorded too, with request code -1.
        ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
        if (started == null) return this;
        Intent next = started.intent;
        // An intent with no component, or one aimed at another package, is not built; it is only
        // recorded in opened.
        if (next.getComponent() == null || !next.getComponent().getPackageName().equals(current().getPackageName())) {
            opened = String.valueOf(next.getData() != null ? next.getData() : next);
        } else if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            // MainActivity starting itself replaces main, and loading is awaited again.
            main.pause().stop().destroy();
            main = start(Robolectric.buildActivity(MainActivity.class, next));
            await();
        } else {
            child = start(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
            childForResult = started.requestCode >= 0;
        }
        // Recurses until nothing more was started, so a chain of starts, or a child that finishes
        // at once, is followed through.
        return follow();
    }

    /** The network goes up or down: the connectivity state changes and the callbacks are told. */
    public AppHost network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured before the switch because once the network is down the active network may be
        // gone, and onLost needs the one that was lost.
        Network before = cm.getActiveNetwork();
        setNetwork(up);
        Network network = up ? cm.getActiveNetwork() : before;
        // Copied so that callbacks registering or unregistering while being told do not disturb
        // the iteration.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (up) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, cm.getNetworkCapabilities(network));
            } else if (network != null) callback.onLost(network);
        }
        return idle(0);
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(cm);
        shadow.setDefaultNetworkActive(up);
        // Down clears the active network info entirely; up sets a connected Wi-Fi one.
        shadow.setActiveNetworkInfo(!up ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (up) {
            // Up also gives the active network Wi-Fi transport with INTERNET and VALIDATED
            // capabilities.
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadow.setNetworkCapabilities(cm.getActiveNetwork(), caps);
        }
    }

    /** Advances the main looper's clock by ms, running what falls due. */
    public AppHost idle(long ms) {
        // idleFor runs tasks that fall due within the window, so idle(0) runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return this;
    }

    /**
     * Waits (at most -Dwait.ms, default 15000) until, three checks in a row, the stand-in serves
     * no request, no other thread runs the app's code (e.g. a download thread before it connects)
     * and no spinning progress bar is shown; the main looper runs meanwhile.
     */
    public AppHost await() {
        // Any busy sign resets quiet to 0, so three calm checks in a row are needed, each about 20
        // ms sleep plus 10 ms of looper time apart. At the limit it prints to stderr and returns
        // without failing, leaving the test's own asserts to report.
        long limit = Long.getLong("wait.ms", 15000), end = System.currentTimeMillis() + limit;
        for (int quiet = 0; quiet < 3; ) {
            boolean busy = FeedServer.inFlight.get() > 0;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                // The waiting thread itself and threads not runnable are skipped; a runnable
                // thread counts as app work when any frame is outside LIBRARY.
                if (t.getKey() == Thread.currentThread() || t.getKey().getState() != Thread.State.RUNNABLE) continue;
                for (StackTraceElement f : t.getValue()) busy |= !LIBRARY.matcher(f.getClassName()).lookingAt();
            }
            // idle(10) moves the main looper on by 10 ms each round, so main-thread work keeps
            // progressing while this thread waits.
            for (View v : idle(10).views(false)) busy |= v instanceof ProgressBar && ((ProgressBar) v).isIndeterminate();
            quiet = busy ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                System.err.println("still loading after " + limit + " ms");
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /** Runs the main looper 10 ms at a time until done holds; fails after -Dwait.ms (default 15000). */
    public AppHost until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Unlike await(), this fails with an AssertionError at the limit.
        for (long end = System.currentTimeMillis() + Long.getLong("wait.ms", 15000); !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done after " + Long.getLong("wait.ms", 15000) + " ms");
            idle(10);
        }
        return this;
    }

    /** The dialogs showing over the activity on screen. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && (c == current() || !(c instanceof Activity))) shown.add(d);
        }
        return shown;
    }

    /** The activity's window, then each dialog's. */
    public List<View> roots() {
        // The activity's decor view comes first, then each dialog's, in the order shown.
        List<View> roots = new ArrayList<>(List.of(current().getWindow().getDecorView()));
        dialogs().forEach(d -> roots.add(d.getWindow().getDecorView()));
        return roots;
    }

    /**
     * The views shown, in reading order (a row's children by left, other groups' by top, then
     * left); page: of each pager only its current page.
     */
    public List<View> views(boolean page) {
        List<View> out = new ArrayList<>();
        roots().forEach(root -> walk(root, page, out));
        return out;
    }

    private static void walk(View v, boolean page, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        List<View> children = new ArrayList<>();
        ViewGroup g = v instanceof ViewGroup ? (ViewGroup) v : null;
        for (int i = 0; g != null && i < g.getChildCount(); i++) {
            // A ViewPager2 holds its pages in an inner RecyclerView, including pages built ahead;
            // with page true only the child whose adapter position equals the current item is
            // kept.
            if (!page || !(g instanceof RecyclerView && g.getParent() instanceof ViewPager2)
                    || ((RecyclerView) g).getChildAdapterPosition(g.getChildAt(i)) == ((ViewPager2) g.getParent()).getCurrentItem()) {
                children.add(g.getChildAt(i));
            }
        }
        // A horizontal LinearLayout is read by left edge only; other groups by top and then left,
        // so a grid reads row by row. The sort is stable, so ties keep child order.
        boolean row = v instanceof LinearLayout && ((LinearLayout) v).getOrientation() == LinearLayout.HORIZONTAL;
        children.sort(row ? Comparator.comparingInt(View::getLeft) : Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft));
        children.forEach(c -> walk(c, page, out));
    }

    /** Every text shown, in reading order: activity, dialogs, then menu items, toast, opened address. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View v : views(true)) {
            // ActionMenuItemView is skipped so toolbar items are listed only once, from the menu
            // below, with a [menu] prefix.
            CharSequence text = v instanceof TextView && !(v instanceof ActionMenuItemView) ? ((TextView) v).getText() : null;
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString());
        }
        Menu menu = menu();
        for (int i = 0; menu != null && i < menu.size(); i++) if (menu.getItem(i).isVisible()) out.add("[menu] " + menu.getItem(i).getTitle());
        // Only the latest toast is reported, and only if it appeared during the current step.
        if (ShadowToast.shownToastCount() > toastsSeen) out.add("[toast] " + ShadowToast.getTextOfLatestToast());
        if (opened != null) out.add("[opens] " + opened);
        return out;
    }

    /** Writes a PNG of the screen: the activity, then each dialog over it, centred. */
    public File shot(File png) throws IOException {
        View root = current().getWindow().getDecorView();
        // The bitmap takes the activity window's current laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog d : dialogs()) {
            View view = d.getWindow().getDecorView();
            // Each dialog dims everything drawn before it, so a second dialog dims the first as
            // well.
            canvas.drawColor(0x99000000);
            canvas.save();
            // The translation centres the dialog's decor view over the activity window.
            canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        // getAbsoluteFile gives a bare file name a parent directory to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
