/*
 * Shows past draws as a table of numbered ball images, with a banner ad and swipe-to-refresh.
 * onCreate reads the sort and weekday preferences and decides whether the larger history is
 * unlocked. onViewCreated works out the ball size, builds 90 numbered ball drawables for each of
 * three groups, sets up the banner and calls loadData. loadData starts a background thread running
 * a DeferredMessage built with this fragment, code 20 and a URL that depends on the unlock flag,
 * or shows an error dialog when offline. onResume re-checks the unlock and reloads once the
 * one-minute timer has passed. The cached activity is only valid between onAttach and onDetach,
 * and binding only between onCreateView and onDestroyView.
 */
package analysis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.handler.DispatchHandler;

import debug.DebugLog;
import databinding.HistoryLayout;
import util.BallImages;
import util.ViewFinder;
import listeners.ScreenListener;
import tasks.DeferredMessage;
import com.google.android.gms.ads.AdView;
import androidx.core.content.ContextCompat;

import net.gallatia.superenalotto.AppState;

import java.util.ArrayList;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

public class HistoryFragment extends Fragment {
    /**
     * Read from AppState once, when the class loads; every Log and DebugLog call below is behind
     * it.
     */
    public static final boolean DEBUG = AppState.debug;
    /**
     * Static, so once set it is shared by every instance and survives recreation; onCreate only
     * ever sets it true, and only onResume sets it back to false.
     */
    public static boolean advancedFeaturesEnabled;
    /**
     * Read from the "advHistory" preference in onCreate and again in each onResume; onResume only
     * runs its unlock logic when it is true.
     */
    public boolean advHistoryEnabled = false;
    /**
     * The AdsConfig singleton, used here as the start point of the one-minute reload timer checked
     * in onResume.
     */
    public AdsConfig refreshTimer;

    public HistoryLayout binding;
    public MyApp app;
    public AdView bannerAd;
    public SharedPreferences prefs;
    public RelativeLayout rootLayout;
    /**
     * Each list ends up holding 90 drawables, where index i is the ball labelled i + 1. They are
     * final fields of the instance, so a recreated view reuses drawables that were already built.
     */
    public final ArrayList ballsGroupA = new ArrayList<>(), ballsGroupB = new ArrayList<>(), ballsGroupC = new ArrayList<>();
    public FragmentActivity activity;
    public int altRowColor, ballFontSize, greyTextColor, rowNumber, ballSize, rowMargin, starFontSize, textColor;
    public String noDataMessage, advBonus;
    /**
     * How many hours an accepted unlock lasts before onResume revokes it; the default is 24.
     */
    public long advTimeoutHours;
    /**
     * Bound to the main looper with code 9; onDestroy removes fetchThread from its callbacks.
     */
    public final DispatchHandler handler = new DispatchHandler(this, Looper.getMainLooper(), 9);
    public LayoutInflater layoutInflater;
    public ViewGroup container;
    /**
     * Holds the most recent fetch thread; each loadData call replaces the reference without
     * touching the older thread.
     */
    public Thread fetchThread;
    /**
     * onCreate overwrites both from stored preferences, where a missing value becomes true, so
     * showWeekday only stays false if onCreate never runs.
     */
    public boolean sortedAscending = true, showWeekday = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG)
            Log.d("HistoryFragment", "onCreate");
        app = MyApp.instance;
        prefs = app.prefs;
        refreshTimer = AdsConfig.getInstance();
        // Same argument as the appStartedOverMinutes(1) check in onResume, which resets it again
        // before each periodic reload.
        refreshTimer.resetStartTime(1);
        // A file named package name + "_preferences" is the one PreferenceManager uses as the
        // default, so these settings are shared with the app's preference screens.
        final SharedPreferences sharedPref=app.getSharedPreferences(
                app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        sortedAscending = sharedPref.getBoolean("SORTED_BY_ASCENDING", true);
        showWeekday = sharedPref.getBoolean("SHOW_WEEKDAY", true);
        // Kept as a string because it is pasted straight into the file name of the download URL.
        advBonus = prefs.getString("advBonus", "200");
        advHistoryEnabled = prefs.getBoolean("advHistory", false);
        advTimeoutHours = prefs.getLong("advTimeoutHr", 24L);
        // Only ever sets the static flag. Example: accepted 5 hours ago with the 24-hour default
        // gives true; after 30 hours the flag keeps whatever value it had before.
        if (AdsConfig.getInstance().isUserAccepted() && !AdsConfig.getInstance().isLongerThanHours(advTimeoutHours)) {
            advancedFeaturesEnabled = true;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (DEBUG) {
            Log.d("HistoryFragment", "===================" + "HistoryFragment" + "===================");
            Log.d("HistoryFragment", "onAttach");
        }
        // Cached here and cleared in onDetach; ball drawing, ad creation and the error dialog all
        // use it, so they must run between the two.
        activity = getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DEBUG)
            Log.d("HistoryFragment", "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_history, container, false);
        // id always names the view currently being looked up, so when a lookup fails the exception
        // can name the first missing view.
        int id = R.id.ad_view_container;
        final FrameLayout adViewContainer = (FrameLayout) ViewFinder.findChildViewById(view, R.id.ad_view_container);
        if (adViewContainer != null) {
            id = R.id.historyTable;
            final TableLayout historyTable = (TableLayout) ViewFinder.findChildViewById(view, R.id.historyTable);
            if (historyTable != null) {
                id = R.id.progressBar;
                final ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, R.id.progressBar);
                if (progressBar != null) {
                    id = R.id.refreshLayout;
                    final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, R.id.refreshLayout);
                    if (swipeRefreshLayout != null) {
                        id = R.id.scrollView1;
                        final ScrollView scrollView = (ScrollView) ViewFinder.findChildViewById(view, R.id.scrollView1);
                        if (scrollView != null) {
                            id = R.id.tableHeader;
                            final LinearLayout tableHeader = (LinearLayout) ViewFinder.findChildViewById(view, R.id.tableHeader);
                            if (tableHeader != null) {
                                id = R.id.tvHistoryTitle;
                                final TextView tvTitle = (TextView) ViewFinder.findChildViewById(view, R.id.tvHistoryTitle);
                                if (tvTitle != null) {
                                    // The binding only exists once all seven views have been
                                    // found; any later null check on binding depends on this.
                                    binding = new HistoryLayout((RelativeLayout) view, adViewContainer, historyTable, progressBar, swipeRefreshLayout, scrollView, tableHeader, tvTitle);
                                    rootLayout = binding.root;
                                    this.layoutInflater = inflater;
                                    this.container = container;
                                    // Lets this fragment take part in options menu callbacks.
                                    setHasOptionsMenu(true);
                                    return rootLayout;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with no progressBar in the layout, id still holds R.id.progressBar, so the
        // message gives that resource's name.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (DEBUG)
            Log.d("HistoryFragment", "onViewCreated");
        final int iDefaultBallSizeFactor, iBallSizeFactor;
        if (binding != null) {
            // Handles the pull-down gesture through a ScreenListener created with code 28 and this
            // fragment.
            binding.refreshLayout.setOnRefreshListener(new ScreenListener(28,this));
        }
        altRowColor = ContextCompat.getColor(app, R.color.altRowColor);
        textColor = ContextCompat.getColor(app, R.color.textColor);
        greyTextColor = ContextCompat.getColor(app, R.color.greyTextColor);
        noDataMessage = getString(R.string.msg_no_data_found);
        // getDimension returns pixels as a float; the cast drops the fraction. createBallDrawable
        // treats a negative value as "derive the size from the bitmap".
        ballFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        starFontSize = (int) getResources().getDimension(R.dimen.StarFontSize);
        rowMargin = (int) getResources().getDimension(R.dimen.rowMargin);
        iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_History);
        // The default factor from resources is scaled by the BallSizeHelper singleton, and
        // ballWidth turns the result into the pixel side used by addBallView.
        iBallSizeFactor = BallSizeHelper.getInstance().scaleBallSize(iDefaultBallSizeFactor);
        ballSize = BallSizeHelper.ballWidth(iBallSizeFactor);
        if (DEBUG)
            Log.d("HistoryFragment", "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if (DEBUG)
            Log.d("HistoryFragment", "iBallSizeFactor:" + iBallSizeFactor);
        if (DEBUG)
            Log.d("HistoryFragment", "iBallSize:" + ballSize);
        if (ballsGroupA.isEmpty()) {
            // Every ball in a group shares one background resource, so it is looked up once,
            // outside the loop.
            int iBallsGroupA = BallImages.getInstance().getResourceId("A", "1");
            for (int i = 1; i <= 90; ++i) {
                ballsGroupA.add(createBallDrawable(Integer.toString(i), iBallsGroupA));
            }
        }
        if (ballsGroupB.isEmpty()) {
            int iBallsGroupB = BallImages.getInstance().getResourceId("B", "1");
            for (int i = 1; i <= 90; ++i) {
                ballsGroupB.add(createBallDrawable(Integer.toString(i), iBallsGroupB));
            }
        }
        if (ballsGroupC.isEmpty()) {
            int iBallsGroupC = BallImages.getInstance().getResourceId("C", "1");
            for (int i = 1; i <= 90; ++i) {
                BitmapDrawable bitmapDrawable = null;
                final String label = Integer.toString(i);
                // Unlike groups A and B, the background is loaded through ContextCompat and drawn
                // at its intrinsic size. When it cannot be loaded, null is still added so the
                // index keeps matching label - 1.
                final Drawable backgroundDrawable = ContextCompat.getDrawable(activity, iBallsGroupC);
                if (backgroundDrawable != null) {
                    // The bitmap is created mutable and at the drawable's intrinsic size, so the
                    // label's position comes from the drawable, not from ballSize.
                    final Bitmap bitmap = Bitmap.createBitmap(backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    backgroundDrawable.setBounds(0, 0, backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight());
                    backgroundDrawable.draw(canvas);
                    //Text for foreground
                    final Paint foregroundPaint = new Paint();
                    foregroundPaint.setColor(Color.DKGRAY);
                    foregroundPaint.setAntiAlias(true);
                    foregroundPaint.setFakeBoldText(true);
                    foregroundPaint.setStyle(Paint.Style.FILL);
                    foregroundPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    foregroundPaint.setTextAlign(Paint.Align.CENTER);
                    // Text size for foreground
                    final int canvasWidth = bitmap.getWidth();
                    final int canvasHeight = bitmap.getHeight();
                    // Example: with starFontSize below zero and a 60x50 bitmap, the text size
                    // becomes min(60, 50) / 2 = 25.
                    foregroundPaint.setTextSize((starFontSize < 0) ? Math.min(canvasWidth, canvasHeight) / 2 : starFontSize);
                    // Draw the text
                    final float textHeight = foregroundPaint.descent() + foregroundPaint.ascent();
                    canvas.drawText(label, (canvasWidth / 2f), (canvasHeight / 2f) - textHeight / 2f + 3f, foregroundPaint);
                    bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                }
                ballsGroupC.add(bitmapDrawable);
            }
        }
        // Any earlier banner is destroyed before a new one replaces it, as onDestroy does before
        // dropping it.
        if (AppState.adsEnabled && binding != null) {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            bannerAd = new AdView(activity);
            // The preference key itself comes from a string resource; when nothing is stored,
            // another string resource gives the ad unit id.
            final String sBannerID = prefs.getString(getString(R.string.history_id), getString(R.string.AdMob_latest_ID));
            if (DEBUG)
                DebugLog.log("sBannerID:historyId:", sBannerID, "HistoryFragment");
            bannerAd.setAdUnitId(sBannerID);
            // View.post runs the task, code 19, later on the UI thread instead of inside this
            // call.
            binding.adViewContainer.post(new app.handler.PostedTask(19, this));
        }
        // Called last so that colours, sizes and all three ball lists are ready before any data is
        // drawn.
        loadData();
    }

    /**
     * Adds one ballSize by ballSize image with rowMargin above and below. It builds the ImageView
     * from activity, so it must run while attached.
     */
    public final void addBallView(TableRow tableRow, BitmapDrawable bitmapDrawable) {
        final TableRow.LayoutParams ballLayoutParams = new TableRow.LayoutParams(ballSize, ballSize);
        ballLayoutParams.setMargins(0, rowMargin, 0, rowMargin);
        final ImageView ball = new ImageView(activity);
        ball.setLayoutParams(ballLayoutParams);
        ball.setImageDrawable(bitmapDrawable);
        ball.setAdjustViewBounds(true);
        tableRow.addView(ball);
    }

    public final void loadData() {
        if (AppState.networkUp) {
            // The file name ends in advBonus (default "200") when the unlock is active, otherwise
            // in "100", so the unlock flag decides which history is fetched.
            final String sURL = "https://data.lottery.example/android/superenalotto/xml/history" + (advancedFeaturesEnabled ? advBonus : "100") + ".xml";
            if (DEBUG)
                DebugLog.log("sURL:", sURL, "HistoryFragment");
            if (binding != null) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }
            // A new thread is started on each call; nothing here waits for or cancels an earlier
            // one.
            fetchThread = new Thread(new DeferredMessage(this,20,sURL));
            fetchThread.start();
        } else {
            if (binding != null) {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
            // Anything thrown while building or showing the dialog, such as when there is no
            // usable activity, is only logged and never thrown on.
            try {
                final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(R.string.error_title);
                alert.setMessage(getString(R.string.err_no_internet));
                alert.setIcon(R.drawable.ic_error_icon);
                alert.setCancelable(false);
                // Not cancelable, so this button, handled by a DialogClickListener with code 5, is
                // the only way to dismiss it.
                alert.setNegativeButton("OK", new DialogClickListener(5));
                alert.create().show();
            } catch (Exception ex) {
                if (DEBUG)
                    Log.e("HistoryFragment", "Show Dialog: " + ex.getMessage());
            }
        }
    }

    /**
     * Draws the number label centered on a copy of the given ball bitmap resource.
     */
    public final BitmapDrawable createBallDrawable(String label, int resId) {
        // decodeResource returns an immutable bitmap, and Canvas needs a mutable one, so a mutable
        // ARGB_8888 copy is drawn on.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId).copy(Bitmap.Config.ARGB_8888, true);
        final Paint foregroundPaint = new Paint();
        foregroundPaint.setColor(greyTextColor);
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setFakeBoldText(true);
        foregroundPaint.setStyle(Paint.Style.FILL);
        foregroundPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        foregroundPaint.setTextAlign(Paint.Align.CENTER);
        foregroundPaint.setStrokeWidth(2f);
        // Text size for foreground
        final int canvasWidth = bitmap.getWidth();
        final int canvasHeight = bitmap.getHeight();
        // A negative ballFontSize falls back to half of the smaller side of the bitmap, as in the
        // group C loop.
        foregroundPaint.setTextSize((ballFontSize < 0) ? Math.min(canvasWidth, canvasHeight) / 2 : ballFontSize);
        final Canvas canvas = new Canvas(bitmap);
        final Rect bounds = new Rect();
        // On a new canvas the clip bounds cover the whole bitmap, so clipWidth and clipHeight are
        // its size.
        canvas.getClipBounds(bounds);
        final int clipHeight = bounds.height();
        final int clipWidth = bounds.width();
        // Replaces the CENTER alignment set above; with LEFT, the x offset below centres the text
        // using its measured bounds.
        foregroundPaint.setTextAlign(Paint.Align.LEFT);
        foregroundPaint.getTextBounds(label, 0, label.length(), bounds);
        // Draw the text centered inside the clip bounds
        canvas.drawText(label, clipWidth / 2f - bounds.width() / 2f - bounds.left, bounds.height() / 2f + clipHeight / 2f - bounds.bottom, foregroundPaint);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (DEBUG)
            Log.d("HistoryFragment", "onDestroy");
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (fetchThread != null) {
            // The thread object is passed as the Runnable to remove, matching anything posted with
            // that same object.
            handler.removeCallbacks(fetchThread);
            if (fetchThread.isAlive()) {
                fetchThread.interrupt();
                // The reference is cleared only when the thread was still running; a finished
                // thread stays referenced.
                fetchThread = null;
            }
        }
        if (rootLayout != null)
            rootLayout = null;
    }

    // Called when the Fragment's view has been detached.
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (DEBUG)
            Log.d("HistoryFragment", "onDestroyView");
        if (binding != null) {
            // Clears the drawn rows and the ad container before the binding is dropped, so no
            // child views are held once the view is gone.
            binding.historyTable.removeAllViews();
            binding.adViewContainer.removeAllViews();
            binding = null;
        }
        if (bannerAd != null)
            bannerAd.removeAllViews();
        if (rootLayout != null)
            rootLayout = null;
    }

    // Called when the fragment is no longer attached to its activity.
    @Override
    public final void onDetach() {
        super.onDetach();
        if (DEBUG)
            Log.d("HistoryFragment", "onDetach");
        // After this, methods that use activity (addBallView, onViewCreated, loadData()) must not
        // run.
        activity = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (DEBUG)
            Log.d("HistoryFragment", "onResume");
        // Read again on every resume so a change to the preference takes effect without recreating
        // the fragment.
        advHistoryEnabled = prefs.getBoolean("advHistory", false);
        if (DEBUG)
            Log.d("HistoryFragment", "ToggleAdvancedFeatures:bRCAdvancedFeatures:" + advHistoryEnabled);
        // Uses activity, so this relies on the fragment still being attached when it resumes.
        boolean bRewardedAdsLoaded = RewardedAdManager.getInstance(activity).loaded;
        if (DEBUG)
            Log.d("HistoryFragment", "ToggleAdvancedFeatures:bRewardedAdsLoaded:" + bRewardedAdsLoaded);
        if (DEBUG)
            Log.d("HistoryFragment", "ToggleAdvancedFeatures:isAdvancedFeaturesEnabled:" + advancedFeaturesEnabled);
        boolean bUserAcceptedAdvancedFeatures = AdsConfig.getInstance().isUserAccepted();
        if (DEBUG)
            Log.d("HistoryFragment", "ToggleAdvancedFeatures:bUserAcceptedAdvancedFeatures:" + bUserAcceptedAdvancedFeatures);
        // Three conditions must all hold, the preference, a loaded rewarded ad and the user's
        // acceptance, before the expiry check runs.
        if (advHistoryEnabled) {
            if (bRewardedAdsLoaded) {
                if (bUserAcceptedAdvancedFeatures) {
                    if (DEBUG)
                        Log.d("HistoryFragment", "ToggleAdvancedFeatures:longerHour:" + AdsConfig.getInstance().isLongerThanHours(advTimeoutHours));
                    // Expired: acceptance is revoked, the smaller history is reloaded and the
                    // rewarded menu item is shown again so it can be unlocked once more.
                    if (AdsConfig.getInstance().isLongerThanHours(advTimeoutHours)) {
                        if (DEBUG)
                            Log.d("HistoryFragment", "ToggleAdvancedFeatures:timeOuted");
                        AdsConfig.getInstance().setUserAccepted(false);
                        advancedFeaturesEnabled = false;
                        loadData();
                        // Get the Menu
                        final Menu menu = AppState.optionsMenu;
                        if (menu != null) {
                            menu.findItem(R.id.action_history_rewarded).setVisible(true);
                        }
                    } else if (!advancedFeaturesEnabled) {
                        advancedFeaturesEnabled = true;
                        loadData();
                        // Get the Menu
                        final Menu menu = AppState.optionsMenu;
                        if (menu != null) {
                            menu.findItem(R.id.action_history_rewarded).setVisible(false);
                        }
                    }
                } else {
                    if (DEBUG)
                        Log.d("HistoryFragment", "ToggleAdvancedFeatures:User not accepted yet");
                }
            } else {
                if (DEBUG)
                    Log.d("HistoryFragment", "ToggleAdvancedFeatures:Rewarded Ads not loaded yet");
            }
        }
        // Resetting the timer before loadData means this reload happens at most once per minute,
        // however often the fragment resumes.
        if (refreshTimer.appStartedOverMinutes(1)) {
            if (DEBUG)
                Log.d("HistoryFragment", "appStartedOverMinutes:loadData");
            refreshTimer.resetStartTime(1);
            loadData();
        }
        if (bannerAd != null) {
            // Pairs with the destroy calls in onViewCreated and onDestroy; a banner that was never
            // created is skipped.
            bannerAd.resume();
        }
    }
}
