/*
 * Shows one statistics chart image, picked by a draw count, in a zoomable image view with
 * pull-to-refresh and an optional banner ad. newInstance stores the count in the arguments,
 * onCreate reads it back, and onCreateView builds the LoadingLayout binding from the required
 * child views. onViewCreated measures the usable window width, wires the refresh and zoom
 * listeners, adds the banner and calls loadChart. loadChart builds the image address from the draw
 * count and the saved language, then builds and submits an ImageLoader request sized to that
 * width, with the result going to a BitmapLoadCallback kept in target. Zoom state is shared with
 * the enclosing pagers: a zoom above 1.2 turns off their swiping, and onPause resets the zoom and
 * turns it back on.
 */
package analysis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import util.ViewFinder;

import views.LoadingLayout;

import net.gallatia.superenalotto.AppState;
import com.ortiz.touchview.TouchImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import imageloader.CacheEntry;
import imageloader.ImageAction;
import imageloader.ImageLoader;
import imageloader.ImageRequest;
import imageloader.ImageRequestBuilder;
import imageloader.ImageRequestData;
import imageloader.ImageStats;
import imageloader.LogUtils;

import java.util.Arrays;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

public class ChartFragment extends Fragment {

    public final boolean debug = AppState.debug;
    public static final int ZERO_INDEX = 0;
    /**
     * Draw count from the "tab" argument. loadChart falls back to "10" when it is null and puts it
     * into the image file name.
     */
    public String drawCount;
    public FragmentActivity activity;
    public MyApp app;
    public SharedPreferences prefs;
    /**
     * Callback of the most recent load request. onDestroy reports a failure to it and cancels its
     * request in the loader.
     */
    public BitmapLoadCallback target;
    /**
     * Last zoom level the touch listener saw. A touch changes pager state only when the view's
     * zoom differs from this value.
     */
    public float currentZoom;
    public AdView adView;
    public LoadingLayout binding;
    public RelativeLayout rootLayout;
    /**
     * Usable window width in pixels, set in onViewCreated. loadChart requests an image only when
     * it is positive and uses it as the target width.
     */
    public int chartWidth;
    public ViewPager2 chartPager;

    /**
     * The draw count goes into the arguments under "tab" so it is restored with the fragment and
     * read back in onCreate.
     */
    public static ChartFragment newInstance(String drawCount) {
        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putString("tab", drawCount);
        fragment.setArguments(args);
        return fragment;
    }

    // onAttach
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (debug) Log.d("ChartFragment", "===================ChartFragment(" + drawCount + ")===================");
        if (debug) Log.d("ChartFragment", "onAttach");
        // Kept for building the ad view and the error dialog, and cleared again in onDetach.
        activity = getActivity();
    }

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debug) Log.d("ChartFragment", "onCreate");
        app = MyApp.instance;
        prefs = app.prefs;
        // Without arguments drawCount stays null here, and loadChart then uses its default.
        if (getArguments() != null) drawCount = getArguments().getString("tab");
    }

    // onCreateView
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debug) Log.d("ChartFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        int id = R.id.ad_view_container;
        // Each required child is looked up in turn, and id always holds the last id tried, so the
        // exception below can name the view that was missing.
        FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(view, id);
        if (frameLayout != null) {
            id = R.id.imgStatChart;
            TouchImageView imgStatChart = (TouchImageView) ViewFinder.findChildViewById(view, id);
            if (imgStatChart != null) {
                id = R.id.progressBar;
                ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, id);
                if (progressBar != null) {
                    id = R.id.refreshLayout;
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, id);
                    if (refreshLayout != null) {
                        binding = new LoadingLayout(view, view, frameLayout, imgStatChart, progressBar, refreshLayout, 8);
                        switch (8) {
                            case 7:
                                rootLayout = (RelativeLayout) binding.root;
                                break;
                            default:
                                rootLayout = (RelativeLayout) binding.root;
                                break;
                        }
                        return rootLayout;
                    }
                }
            }
        }
        // Reached when any of the four lookups returned null. The message carries the resource
        // name of that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    // onViewCreated
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (debug) Log.d("ChartFragment", "onViewCreated");
        Context context = app;
        int width;
        // On API 30 and above the width is the window bounds minus the left and right system bar
        // insets, so 1080 bounds with insets of 0 and 0 give 1080. Older versions use the
        // display's widthPixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            width = windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        }
        chartWidth = width;
        if (binding != null) {
            ((SwipeRefreshLayout) binding.refreshLayout).setOnRefreshListener(() -> { loadChart(); ((SwipeRefreshLayout) binding.refreshLayout).setRefreshing(false); });
            // Baseline zoom, so the first touch that changes the zoom is detected.
            currentZoom = ((TouchImageView) binding.imageView).getCurrentZoom();
            binding.imageView.setOnTouchListener((v, event) -> {
                if (currentZoom != ((TouchImageView) binding.imageView).getCurrentZoom()) {
                    currentZoom = ((TouchImageView) binding.imageView).getCurrentZoom();
                    if (debug) Log.d("ChartFragment", "changeZoom:" + drawCount + ":" + currentZoom);
                    // Takes the third ancestor of rootLayout as the chart pager. onPause instead
                    // walks up to the nearest ViewPager2.
                    chartPager = ((ViewPager2) rootLayout.getParent().getParent().getParent());
                    // Above 1.2, both this pager and AppState.mainPager stop taking swipes, so panning the
                    // zoomed image does not turn the page. At 1.2 or below, both are enabled
                    // again.
                    if (currentZoom > 1.2f) {
                        if (debug) Log.d("ChartFragment", "chartViewPager.setUserInputEnabled(false)");
                        chartPager.setUserInputEnabled(false);
                        AppState.mainPager.setUserInputEnabled(false);
                    }
                    else if (currentZoom <= 1.2f) {
                        if (debug) Log.d("ChartFragment", "chartViewPager.setUserInputEnabled(true)");
                        chartPager.setUserInputEnabled(true);
                        AppState.mainPager.setUserInputEnabled(true);
                    }
                }
                // Returning false leaves every event to the image view's own gesture handling, so
                // pinch and pan keep working.
                return false;
            });
        }
        if (AppState.adsEnabled && binding != null) {
            // A banner left over from an earlier view is destroyed before the new one replaces it.
            if (adView != null) adView.destroy();
            adView = new AdView(activity);
            // The ad unit id is read from preferences under the charts_id key, with another string
            // resource as the default.
            String sBannerID = prefs.getString(getString(R.string.charts_id), getString(R.string.AdMob_latest_ID));
            if (debug) Log.d("ChartFragment", "sBannerID:ChartsId:" + sBannerID);
            adView.setAdUnitId(sBannerID);
            binding.adContainer.post(() -> {
                // Attach the banner once the container has been laid out
                if (binding != null && adView != null) {
                    ((FrameLayout) binding.adContainer).addView(adView);
                    adView.loadAd(new AdRequest.Builder().build());
                }
            });
        }
        loadChart();
    }

    // loadChart
    public final void loadChart() {
        // When AppState.networkUp is false, no request is made and an error dialog is shown instead.
        if (AppState.networkUp) {
            // Default draw count when none was passed in.
            if(drawCount==null) drawCount = "10";
            String[] supportedLang = new String[]{"jp","es","cn","tw","en","de","fr","it"};
            String sLang = app.prefs.getString("lang", "it");
            if (debug) Log.d("ChartFragment", "sLang:" + sLang);
            String sURL;
            // The saved language is used only if it is in the list above. For example, "de" with
            // count 10 loads chart10_de.png, while an unlisted language loads chart10_en.png.
            if (Arrays.asList(supportedLang).contains(sLang)) {
                sURL = "https://charts.example/android/superenalotto/xml/chart" + drawCount + "_" + sLang + ".png";
            } else {
                sURL = "https://charts.example/android/superenalotto/xml/chart" + drawCount + "_en.png";
            }
            if (debug) Log.d("ChartFragment", "sURL:" + sURL);
            if (binding != null) {
                binding.progressBar.setVisibility(View.VISIBLE);
                // A new callback is made for each load and replaces target, so onDestroy cancels
                // only the latest request.
                BitmapLoadCallback loadCallback = new BitmapLoadCallback(this);
                target = loadCallback;
                // With a width of 0 nothing is requested, and the progress bar stays visible.
                if (chartWidth > 0) {
                    if (debug) Log.d("ChartFragment", "chart needs resize");
                    ImageLoader imageLoader = ImageLoader.get(app);
                    Uri uri;
                    // A blank, non-null path is rejected. A null path gives a null uri and is
                    // handled further down.
                    if (sURL != null && sURL.trim().length() == 0) {
                        throw new IllegalArgumentException("Path must not be empty.");
                    }
                    if (sURL == null) {
                        uri = null;
                    } else {
                        uri = Uri.parse(sURL);
                    }
                    ImageRequestBuilder requestBuilder = new ImageRequestBuilder(imageLoader, uri);
                    // skip reading and writing the caches
                    requestBuilder.networkPolicy = requestBuilder.networkPolicy | 1 | 2;
                    requestBuilder.memoryPolicy = requestBuilder.memoryPolicy | 1 | 2;
                    int width = chartWidth;
                    ImageRequestData data = requestBuilder.data;
                    // chartWidth was already checked to be positive, so neither width check throws
                    // on this path.
                    if (width < 0) {
                        throw new IllegalArgumentException("Width must be positive number or 0.");
                    }
                    if (width == 0) {
                        throw new IllegalArgumentException("At least one dimension has to be positive number.");
                    }
                    data.targetWidth = width;
                    // A height of 0 leaves the width as the only size target.
                    data.targetHeight = 0;
                    long startTimeNs = System.nanoTime();
                    // The request must be built on the main thread. This also covers the shared
                    // key builder used below.
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        throw new IllegalStateException("Method call should happen from the main thread.");
                    }
                    if (loadCallback == null) {
                        throw new IllegalArgumentException("Target must not be null.");
                    }
                    // With neither a uri nor a resource id there is nothing to load, so any
                    // earlier request for this callback is just cancelled.
                    if (data.uri == null && data.resourceId == 0) {
                        requestBuilder.loader.cancelRequest(loadCallback);
                    } else {
                        // Request ids come from a counter shared by all builders, so each one is
                        // distinct.
                        int requestId = ImageRequestBuilder.nextId.getAndIncrement();
                        // A priority of 0 means unset and becomes 2.
                        if (data.priority == 0) {
                            data.priority = 2;
                        }
                        Uri requestUri = data.uri;
                        int resourceId = data.resourceId;
                        int targetWidth = data.targetWidth;
                        int targetHeight = data.targetHeight;
                        ImageRequest request = new ImageRequest(requestUri, resourceId, targetWidth, targetHeight, data.config, data.priority);
                        request.id = requestId;
                        request.started = startTimeNs;
                        if (requestBuilder.loader.loggingEnabled) {
                            LogUtils.log("Main", "created", request.logId(), request.toString());
                        }
                        // Shared buffer for the cache key. It is emptied with setLength(0) right
                        // after toString so the next key starts from nothing.
                        StringBuilder builder = LogUtils.KEY_BUILDER;
                        if (requestUri != null) {
                            String path = requestUri.toString();
                            builder.ensureCapacity(path.length() + 50);
                            builder.append(path);
                        } else {
                            builder.ensureCapacity(50);
                            builder.append(resourceId);
                        }
                        builder.append('\n');
                        float targetRotation = 0.0f;
                        if (targetRotation != 0.0f) {
                            builder.append("rotation:");
                            builder.append(targetRotation);
                            builder.append('\n');
                        }
                        // When request.hasSize() is true the key also carries the size, for
                        // example the address followed by "\nresize:1080x0\n" for a width of 1080.
                        if (request.hasSize()) {
                            builder.append("resize:");
                            builder.append(targetWidth);
                            builder.append('x');
                            builder.append(targetHeight);
                            builder.append('\n');
                        }
                        String key = builder.toString();
                        builder.setLength(0);
                        // Bit 1 was set in memoryPolicy above, so this cache lookup is not taken
                        // here and the request always goes on to enqueueAndSubmit.
                        if ((requestBuilder.memoryPolicy & 1) == 0) {
                            ImageLoader loader = requestBuilder.loader;
                            CacheEntry cacheEntry = loader.cache.lruCache.get(key);
                            Bitmap bitmap = null;
                            if (cacheEntry != null) {
                                bitmap = cacheEntry.bitmap;
                            }
                            ImageStats stats = loader.stats;
                            if (bitmap != null) {
                                stats.handler.sendEmptyMessage(0);
                            } else {
                                stats.handler.sendEmptyMessage(1);
                            }
                            if (bitmap != null) {
                                // On a cache hit any pending request for the callback is cancelled
                                // and the bitmap is delivered at once, with no network load.
                                requestBuilder.loader.cancelRequest(loadCallback);
                                loadCallback.onBitmapLoaded(bitmap);
                                return;
                            }
                        }
                        // The action carries the key and both policies, and the loader delivers
                        // its result to loadCallback.
                        ImageAction action = new ImageAction(requestBuilder.loader, loadCallback, request, requestBuilder.memoryPolicy, requestBuilder.networkPolicy, key);
                        requestBuilder.loader.enqueueAndSubmit(action);
                    }
                }
            }
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.error_title);
                builder.setMessage(getString(R.string.err_no_internet));
                builder.setIcon(R.drawable.ic_error_icon);
                // Not cancelable, so only the OK button closes the dialog.
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogClickListener(4));
                builder.create().show();
            } catch (Exception e) {
                // Any failure while building or showing the dialog is logged rather than thrown.
                Log.e("ChartFragment", "Show Dialog: " + e.getMessage());
            }
        }
    }

    // onDetach
    @Override
    public final void onDetach() {
        super.onDetach();
        if (debug) Log.d("ChartFragment", "onDetach");
        // Cleared so the detached activity is not held. Ad and dialog code run after this would
        // have no context.
        activity = null;
    }

    // onDestroy
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (debug) Log.d("ChartFragment", "onDestroy");
        // The banner is destroyed together with the fragment, not the view, and cleared so nothing
        // later uses it.
        if (adView != null) {adView.destroy(); adView = null;}
        if (target != null) {
            if (debug) Log.d("ChartFragment", drawCount + ":mPicassoBackgroundTarget is NOT NULL");
            // The callback is told the load failed, then its request is cancelled in the loader.
            target.onBitmapFailed();
            ImageLoader imageLoader = ImageLoader.get(app);
            BitmapLoadCallback loadTarget = target;
            if (loadTarget == null) {
                throw new IllegalArgumentException("target cannot be null.");
            }
            imageLoader.cancelRequest(loadTarget);
        }
        if (rootLayout != null) rootLayout = null;
    }

    // onDestroyView
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (debug) Log.d("ChartFragment", "onDestroyView");
        // Drops the image and the banner's children so they are not held once the view is gone.
        if (adView != null) adView.removeAllViews();
        if (binding != null) {
            ((FrameLayout) binding.adContainer).removeAllViews();
            ((TouchImageView) binding.imageView).setImageDrawable(null);
            ((TouchImageView) binding.imageView).setImageResource(0);
            binding.imageView.setBackground(null);
            // A null binding makes the refresh, zoom and load code skip their view work until a
            // new view is created.
            binding = null;
        }
        if (rootLayout != null) rootLayout = null;
    }

    // onPause
    @Override
    public final void onPause() {
        super.onPause();
        if (debug) Log.d("ChartFragment", "onPause");
        // Reads the zoom in place when pausing, because a reset done without a touch would never
        // reach the listener.
        currentZoom = ((TouchImageView) binding.imageView).getCurrentZoom();
        if (debug) Log.d("ChartFragment", "onPause:" + drawCount + ":fZoom:" + currentZoom);
        // When zoomed, the image returns to 1.0 and swiping is turned back on, since otherwise
        // both pagers would stay locked after the reset.
        if (currentZoom != 1.0f) {
            if (debug) Log.d("ChartFragment", drawCount + ":trying to reset fZoom 1.0f");
            ((TouchImageView) binding.imageView).setZoom(1.0f);
            View chartViewPager;
            // Walks up from rootLayout until it finds a ViewPager2 or runs out of parents.
            for (chartViewPager = (View) rootLayout.getParent(); chartViewPager != null && !(chartViewPager instanceof ViewPager2); chartViewPager = (View) chartViewPager.getParent()) {
            }
            ViewPager2 chartPager;
            if (chartViewPager != null) {
                chartPager =  ((ViewPager2) chartViewPager);
            } else {
                chartPager = null;
            }
            if (chartPager != null) {
                chartPager.setUserInputEnabled(true);
            } else if (debug) {
                Log.d("ChartFragment", "chartViewPager is NULL");
            }
            // The main pager is turned back on whether or not the chart pager was found.
            AppState.mainPager.setUserInputEnabled(true);
        }
        // The banner is paused here and resumed in onResume.
        if (adView != null) adView.pause();
    }

    // onResume
    @Override
    public final void onResume() {
        super.onResume();
        if (debug) Log.d("ChartFragment", "onResume");
        // Restarts the banner that onPause paused.
        if (adView != null) adView.resume();
    }

}
