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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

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
 * pull to refresh, choose menu items, press back, and so on. Use in a test whose class carries
 * {@code @RunWith(RobolectricTestRunner.class)} (and {@code @GraphicsMode(NATIVE)} for pictures).
 */
public final class AppHost {

    /** The MainActivity on screen, and the activity it started (e.g. settings) or null. */
    public ActivityController<MainActivity> main;
    public ActivityController<? extends Activity> child;
    private boolean childForResult;
    private String opened;
    private int toastsSeen;

    /**
     * Starts the stand-in server once per JVM (loopback, any free port) and routes https to it:
     * https://host/path?query is fetched as http://loopback:port/host/path?query. folder (null
     * keeps the {@code feeds} system property, default stubs/feeds) is laid out as host/path.
     */
    public static int serve(String folder) throws IOException {
        if (folder != null) {
            System.setProperty("feeds", folder);
        }
        synchronized (System.class) {
            if (System.getProperty("feedserver.port") == null) {
                FeedServer server = FeedServer.start();
                String host = server.host();
                int port = server.port();
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        return new URL("http", host, port, "/" + url.getHost() + url.getFile()).openConnection();
                    }
                });
                System.setProperty("feedserver.port", String.valueOf(port));
            }
        }
        return Integer.parseInt(System.getProperty("feedserver.port"));
    }

    /** Serves folder (see serve), starts the app with the network up, waits for loading. */
    public static AppHost launch(String folder) throws IOException {
        return launch(folder, true);
    }

    public static AppHost launch(String folder, boolean networkUp) throws IOException {
        serve(folder);
        AppHost host = new AppHost();
        host.setNetwork(networkUp);
        host.main = start(Robolectric.buildActivity(MainActivity.class));
        return host.await();
    }

    private static <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        controller.create();
        idle(0);
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        idle(0);
        return controller;
    }

    public Activity current() {
        return child != null ? child.get() : main.get();
    }

    /** Runs steps separated by ';' (see README); leading network steps apply before launch. */
    public static AppHost run(String folder, String steps) throws Exception {
        String[] list = steps == null || steps.isBlank() ? new String[0] : steps.split(";");
        int first = 0;
        boolean up = true;
        for (; first < list.length && list[first].trim().startsWith("network:"); first++) {
            up = list[first].trim().equals("network:up");
        }
        AppHost host = launch(folder, up);
        for (int i = first; i < list.length; i++) {
            host.step(list[i].trim());
        }
        return host;
    }

    public AppHost step(String step) throws Exception {
        toastsSeen = ShadowToast.shownToastCount();
        String name = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(name.length()).replaceFirst("^:", "");
        switch (name) {
            case "tab" -> tab(false, Integer.parseInt(arg));
            case "subtab" -> tab(true, Integer.parseInt(arg));
            case "refresh" -> refresh();
            case "menu" -> menu(arg);
            case "toggle" -> click(current().getResources().getIdentifier("btnToggle", "id", current().getPackageName()));
            case "back" -> back();
            case "pref" -> pref(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            case "restart" -> restart();
            case "network" -> network(arg.equals("up"));
            case "wait" -> {
                idle(arg.isEmpty() ? 0 : Long.parseLong(arg));
                await();
            }
            case "" -> { }
            default -> throw new IllegalArgumentException("unknown step: " + step);
        }
        return follow();
    }

    /** Clicks tab position (0-based) of the main tab strip, or of the sub-tab strip on screen. */
    public AppHost tab(boolean sub, int position) {
        for (View v : views(true)) {
            if (v instanceof TabLayout && sub == inPager(v)) {
                ((TabLayout) v).getTabAt(position).view.performClick();
                idle(1000);
                return follow();
            }
        }
        throw new IllegalStateException("no " + (sub ? "sub-" : "") + "tab strip on screen");
    }

    private static boolean inPager(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ViewPager2) {
                return true;
            }
        }
        return false;
    }

    /** Pulls the pull-to-refresh layout on screen: it shows its spinner and tells its listener. */
    public AppHost refresh() throws ReflectiveOperationException {
        for (View v : views(true)) {
            if (v instanceof SwipeRefreshLayout && v.isEnabled()) {
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout) v).setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
                idle(0);
                return follow();
            }
        }
        throw new IllegalStateException("no pull-to-refresh layout on screen");
    }

    /** Chooses the options menu item with this id name (e.g. action_settings). */
    public AppHost menu(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Menu menu = menu();
        MenuItem item = menu != null ? menu.findItem(id) : null;
        if (item != null && !item.isVisible()) {
            System.err.println("menu item " + idName + " is not visible: not chosen");
        } else if (item != null) {
            menu.performIdentifierAction(id, 0);
        } else {
            a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        }
        idle(0);
        return follow();
    }

    private Menu menu() {
        for (View v : views(true)) {
            if (v instanceof Toolbar) {
                return ((Toolbar) v).getMenu();
            }
        }
        return null;
    }

    public AppHost click(int id) {
        for (View v : views(true)) {
            if (v.getId() == id) {
                v.performClick();
                idle(0);
                return follow();
            }
        }
        throw new IllegalStateException("no view with id " + id + " on screen");
    }

    /** Back: closes a dialog on screen, else the activity on screen gets onBackPressed. */
    public AppHost back() {
        Dialog dialog = dialogs().isEmpty() ? null : dialogs().get(dialogs().size() - 1);
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        idle(0);
        return follow();
    }

    /** Sets key=value in the app's preferences (and the default ones), in the stored type. */
    public AppHost pref(String key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        for (SharedPreferences prefs : new SharedPreferences[] {((MyApp) app).prefs, PreferenceManager.getDefaultSharedPreferences(app)}) {
            Object old = prefs.getAll().get(key);
            SharedPreferences.Editor editor = prefs.edit();
            if (old instanceof Boolean) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else if (old instanceof Integer) {
                editor.putInt(key, Integer.parseInt(value));
            } else if (old instanceof Long) {
                editor.putLong(key, Long.parseLong(value));
            } else if (old instanceof Float) {
                editor.putFloat(key, Float.parseFloat(value));
            } else {
                editor.putString(key, value);
            }
            editor.commit();
        }
        return this;
    }

    /** Closes MainActivity and starts it again (the way to read preferences read at start). */
    public AppHost restart() {
        main.pause().stop().destroy();
        main = start(Robolectric.buildActivity(MainActivity.class));
        return await();
    }

    /** Follows what the app started: its own activities are built, others are noted. */
    private AppHost follow() {
        if (child != null && child.get().isFinishing()) {
            Activity done = child.get();
            child.pause().stop().destroy();
            child = null;
            if (childForResult) {
                shadowOf(main.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            idle(0);
        }
        ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
        if (started == null) {
            return this;
        }
        Intent next = started.intent;
        if (next.getComponent() == null || !next.getComponent().getPackageName().equals(current().getPackageName())) {
            opened = String.valueOf(next.getData() != null ? next.getData() : next);
        } else if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            main.pause().stop().destroy();
            main = start(Robolectric.buildActivity(MainActivity.class, next));
            await();
        } else {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                child = start(Robolectric.buildActivity(type, next));
                childForResult = started.requestCode >= 0;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return follow();
    }

    /** The network goes up or down: the connectivity state changes and the callbacks are told. */
    public AppHost network(boolean up) {
        ConnectivityManager cm = connectivity();
        Network before = cm.getActiveNetwork();
        setNetwork(up);
        Network network = up ? cm.getActiveNetwork() : before;
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (up) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, cm.getNetworkCapabilities(network));
            } else if (network != null) {
                callback.onLost(network);
            }
        }
        idle(0);
        return this;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = connectivity();
        ShadowConnectivityManager shadow = shadowOf(cm);
        shadow.setDefaultNetworkActive(up);
        shadow.setActiveNetworkInfo(!up ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (up) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadow.setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        }
    }

    /** Runs the main looper's due work, advancing its clock by ms first. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits (at most -Dwait.ms, default 15 s) until no request is being served and no spinning
     * progress bar is shown, three checks in a row; the main looper runs meanwhile.
     */
    public AppHost await() {
        long end = System.currentTimeMillis() + Long.getLong("wait.ms", 15000);
        for (int quiet = 0; quiet < 3; ) {
            idle(10);
            boolean busy = FeedServer.inFlight.get() > 0;
            for (View v : views(false)) {
                busy |= v instanceof ProgressBar && ((ProgressBar) v).isIndeterminate();
            }
            quiet = busy ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                System.err.println("still loading after " + Long.getLong("wait.ms", 15000) + " ms");
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    /** The dialogs showing over the activity on screen. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (c == current() || !(c instanceof Activity))) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The activity's window, then each dialog's. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>(List.of(current().getWindow().getDecorView()));
        dialogs().forEach(d -> roots.add(d.getWindow().getDecorView()));
        return roots;
    }

    /** The views shown, in tree order; page: only the current page of each pager. */
    public List<View> views(boolean page) {
        List<View> out = new ArrayList<>();
        roots().forEach(root -> walk(root, page, out));
        return out;
    }

    private static void walk(View v, boolean page, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (!page || !(g instanceof RecyclerView && g.getParent() instanceof ViewPager2)
                        || ((RecyclerView) g).getChildAdapterPosition(c) == ((ViewPager2) g.getParent()).getCurrentItem()) {
                    walk(c, page, out);
                }
            }
        }
    }

    /** Every text shown, top to bottom and left to right: activity, menu items, dialogs, toast. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> shown = views(true), roots = roots();
        shown.sort(Comparator.comparingInt((View v) -> roots.indexOf(v.getRootView()))
                .thenComparingInt(v -> at(v)[1]).thenComparingInt(v -> at(v)[0]));
        for (View v : shown) {
            CharSequence text = v instanceof TextView && !(v instanceof ActionMenuItemView) ? ((TextView) v).getText() : null;
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString());
            }
        }
        Menu menu = menu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                out.add("[menu] " + menu.getItem(i).getTitle());
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            out.add("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        if (opened != null) {
            out.add("[opens] " + opened);
        }
        return out;
    }

    private static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy;
    }

    /** Writes a PNG of the screen: the activity, then each dialog over it, centred. */
    public File shot(File png) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog d : dialogs()) {
            View view = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
