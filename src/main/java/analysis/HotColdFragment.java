/*
 * Builds a screen on an inflated layout whose required children are checked and gathered into a
 * binding, then prepares drawing resources and starts loading its data. The lifecycle order
 * matters: onAttach stores the host activity, onCreate takes the application object and
 * preferences, and onCreateView builds the binding. onViewCreated then uses all three to read
 * colours and sizes, render ninety numbered ball drawables, set up an optional banner and call
 * loadData. loadData either starts a worker thread that fetches an XML feed or, when offline,
 * shows an error dialog. onDestroyView drops the binding, and onDestroy releases the banner and
 * interrupts the worker.
 */
package analysis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import util.ViewFinder;
import util.BallImages;

import databinding.HotColdBinding;
import net.gallatia.superenalotto.AppState;

import tasks.DeferredMessage;

import java.util.ArrayList;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

import app.handler.DispatchHandler;
import com.google.android.gms.ads.AdView;
import debug.DebugLog;
import listeners.ScreenListener;

public class HotColdFragment extends Fragment {
  /**
   * Read once when the class is initialised, so a later change to AppState.debug does not change
   * logging here.
   */
  public static final boolean DEBUG = AppState.debug;
  /**
   * This field is static, so every instance shares it; the last onViewCreated call to run sets the
   * text.
   */
  public static String noDataMessage;
  private static final String TAG = "HotColdFragment";
  /**
   * Created together with the fragment on the main looper; onDestroy uses it to remove the load
   * thread from its pending callbacks.
   */
  public final DispatchHandler handler = new DispatchHandler(this, Looper.getMainLooper(), 6);
  public SharedPreferences prefs = null;
  public MyApp app;
  public RelativeLayout rootLayout;
  public HotColdBinding binding;
  /**
   * Set by loadData and replaced on each call, so only the most recent load can be cancelled by
   * onDestroy.
   */
  public Thread loadThread;
  public FragmentActivity activity;
  public LayoutInflater inflater;
  public ViewGroup container;
  public AdsConfig adsConfig;
  /**
   * Width derived in onViewCreated from the HotCool scale factor through BallSizeHelper.
   */
  public int ballSize;
  public int redColor;
  public int blueColor;
  public int greyColor;
  /**
   * Text size from the BallFontSize dimension, truncated to int; the ball loop falls back to a
   * computed size when it is negative.
   */
  public int ballTextSize;
  public int rowMargin;
  public AdView adView;
  public Drawable ballBackground;
  /**
   * Holds one drawable per number. Once onViewCreated finishes, index n - 1 holds ball n.
   */
  public final ArrayList ballDrawables = new ArrayList<>();

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    if (DEBUG) Log.d(TAG, "onCreateView");
    View view = inflater.inflate(R.layout.fragment_analysis_hotcool, viewGroup, false);
    int missingId = R.id.ad_view_container;
    FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(view, R.id.ad_view_container);
    if (frameLayout != null) {
      missingId = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, R.id.progressBar);
      if (progressBar != null) {
        missingId = R.id.refreshLayout;
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, R.id.refreshLayout);
        if (swipeRefreshLayout != null) {
          missingId = R.id.statTable;
          TableLayout statTable = (TableLayout) ViewFinder.findChildViewById(view, R.id.statTable);
          if (statTable != null) {
            missingId = R.id.stattmpTable;
            TableLayout statTmpTable = (TableLayout) ViewFinder.findChildViewById(view, R.id.stattmpTable);
            if (statTmpTable != null) {
              missingId = R.id.tvAvgOpen;
              TextView avgOpenView = (TextView) ViewFinder.findChildViewById(view, R.id.tvAvgOpen);
              if (avgOpenView != null) {
                missingId = R.id.tvAvgUnopen;
                TextView avgUnopenView = (TextView) ViewFinder.findChildViewById(view, R.id.tvAvgUnopen);
                if (avgUnopenView != null) {
                  missingId = R.id.tvStatOpen;
                  TextView statOpenView = (TextView) ViewFinder.findChildViewById(view, R.id.tvStatOpen);
                  if (statOpenView != null) {
                    missingId = R.id.tvStatUnOpenSince;
                    TextView statUnopenSinceView = (TextView) ViewFinder.findChildViewById(view, R.id.tvStatUnOpenSince);
                    if (statUnopenSinceView != null) {
                      this.binding = new HotColdBinding((RelativeLayout)view, frameLayout, progressBar, swipeRefreshLayout, statTable, statTmpTable, avgOpenView, avgUnopenView, statOpenView, statUnopenSinceView);
                      this.rootLayout = (RelativeLayout)view;
                      this.container = viewGroup;
                      this.inflater = inflater;
                      return this.rootLayout;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (DEBUG) Log.d(TAG, "onDestroy");
    if (this.adView != null) {
      this.adView.destroy();
      this.adView = null;
    }
    if (this.loadThread != null) {
      this.handler.removeCallbacks(this.loadThread);
      if (this.loadThread.isAlive()) {
        this.loadThread.interrupt();
        this.loadThread = null;
      }
    }
    if (this.rootLayout != null) this.rootLayout = null;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    if (DEBUG) Log.d(TAG, "onDestroyView");
    if (this.adView != null) {
      this.adView.removeAllViews();
    }
    if (this.binding != null) {
      this.binding.adViewContainer.removeAllViews();
      this.binding = null;
    }
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    if (DEBUG) Log.d(TAG, "onDetach");
    this.activity = null;
  }

  @Override
  public final void onPause() {
    super.onPause();
    if (DEBUG) Log.d(TAG, "onPause");
    if (this.adView != null) this.adView.pause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (DEBUG) Log.d(TAG, "onResume");
    if (this.adView != null) this.adView.resume();
  }

  @Override
  public final void onViewCreated(View view, Bundle bundle) {
    if (DEBUG) Log.d(TAG, "onViewCreated");
    if (this.binding != null) {
      this.binding.refreshLayout.setOnRefreshListener(new ScreenListener(22, this));
      // Lets the table share its full width among all of its columns.
      this.binding.statTable.setStretchAllColumns(true);
    }
    this.adsConfig = AdsConfig.getInstance();
    this.redColor = ContextCompat.getColor(this.app, R.color.redTextColor);
    this.blueColor = ContextCompat.getColor(this.app, R.color.blueTextColor);
    this.greyColor = ContextCompat.getColor(this.app, R.color.greyTextColor);
    this.rowMargin = (int)this.getResources().getDimension(R.dimen.rowMargin);
    noDataMessage = this.getString(R.string.msg_no_data_found);
    this.ballBackground = ResourcesCompat.getDrawable(this.getResources(), R.drawable.round_border_filled, null);
    // The layout's default factor is passed through BallSizeHelper and the result turned into a
    // width; the log lines below print each stage.
    int iDefaultBallSizeFactor = this.getResources().getInteger(R.integer.BallScaleFactor_HotCool);
    int iBallSizeFactor = BallSizeHelper.getInstance().scaleBallSize(iDefaultBallSizeFactor);
    this.ballSize = BallSizeHelper.ballWidth(iBallSizeFactor);
    this.ballTextSize = (int)this.getResources().getDimension(R.dimen.BallFontSize);
    if (DEBUG) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
    if (DEBUG) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
    if (DEBUG) Log.d(TAG, "iBallSize:" + this.ballSize);
    // Clearing first keeps the list at exactly 90 entries if onViewCreated runs again on the same
    // instance.
    if (!this.ballDrawables.isEmpty()) this.ballDrawables.clear();
    // One resource id serves every ball; only the number drawn on it changes.
    int ballResId = BallImages.getInstance().getResourceId("A", "1");
    // Draw each number from 1 to 90 centred on its own ball bitmap
    for(int i = 1; i <= 90; i++) {
      String snum = Integer.toString(i);
      // Decoded again on each pass and copied as a mutable ARGB_8888 bitmap, because a Canvas can
      // draw only on a mutable bitmap and each ball needs its own pixels.
      Bitmap ballBitmap = BitmapFactory.decodeResource(this.getResources(), ballResId).copy(Bitmap.Config.ARGB_8888, true);
      Paint paint = new Paint();
      paint.setColor(this.greyColor);
      paint.setAntiAlias(true);
      paint.setFakeBoldText(true);
      paint.setStyle(Paint.Style.FILL);
      paint.setTypeface(Typeface.DEFAULT_BOLD);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setStrokeWidth(0.0F);
      int bmpWidth = ballBitmap.getWidth();
      int bmpHeight = ballBitmap.getHeight();
      int textSize = this.ballTextSize;
      // Fallback for a negative dimension: half the bitmap's smaller side, so a 96 by 100 bitmap
      // gives 48.
      if (textSize < 0) textSize = Math.min(bmpWidth, bmpHeight) / 2;
      paint.setTextSize(textSize);
      Canvas canvas = new Canvas(ballBitmap);
      Rect rect = new Rect();
      // rect first receives the canvas clip bounds, which cover the whole bitmap; their size is
      // saved before rect is reused for the text bounds.
      canvas.getClipBounds(rect);
      int cHeight = rect.height();
      int cWidth = rect.width();
      // LEFT replaces the CENTER set above, so x below is the left edge of the text rather than
      // its centre.
      paint.setTextAlign(Paint.Align.LEFT);
      paint.getTextBounds(snum, 0, snum.length(), rect);
      // Centres the glyphs from their measured bounds. For a 100 by 100 canvas and bounds with
      // left 2, width 30, height 20 and bottom 0, x = 50 - 15 - 2 = 33 and the baseline y = 50 +
      // 10 - 0 = 60.
      float x = (float)cWidth / 2.0F - (float)rect.width() / 2.0F - (float)rect.left;
      float y = (float)cHeight / 2.0F + (float)rect.height() / 2.0F - (float)rect.bottom;
      canvas.drawText(snum, x, y, paint);
      this.ballDrawables.add(new BitmapDrawable(this.getResources(), ballBitmap));
    }
    // The banner is attached through binding.adViewContainer, so it is set up only while a binding
    // exists.
    if (AppState.adsEnabled && this.binding != null) {
      // Replace any previous banner with a new one
      if (this.adView != null) this.adView.destroy();
      this.adView = new AdView(this.activity);
      // Falls back to the AdMob_latest_ID string when no analysis_id preference is stored. prefs
      // must already have been set by onCreate.
      String sBannerID = this.prefs.getString(this.getString(R.string.analysis_id), this.getString(R.string.AdMob_latest_ID));
      if (DEBUG) DebugLog.log("sBannerID:analysisId:", sBannerID, TAG);
      this.adView.setAdUnitId(sBannerID);
      // Posting defers the task to a later turn of the UI thread's message queue instead of
      // running it inside onViewCreated.
      this.binding.adViewContainer.post(new app.handler.PostedTask(15, this));
    }
    this.loadData();
  }

  public final void loadData() {
    // The same fixed feed address is requested on every call.
    String sURL = "https://apps.lottery.example/android/superenalotto/xml/hotcool_100.xml";
    if (DEBUG) Log.d(TAG, "sURL:" + sURL);
    // The choice rests only on the AppState.networkUp flag at the moment of the call.
    if (AppState.networkUp) {
      if (this.binding != null) {
        this.binding.progressBar.setVisibility(View.VISIBLE);
      }
      // The fetch runs on its own thread. The handle is kept so onDestroy can remove and
      // interrupt it.
      this.loadThread = new Thread(new DeferredMessage(this, 17, sURL));
      this.loadThread.start();
    } else {
      // INVISIBLE hides the spinner but keeps its space in the layout.
      if (this.binding != null) {
        this.binding.progressBar.setVisibility(View.INVISIBLE);
      }
      try {
        // The dialog is built on activity; any exception from building or showing it is caught and
        // logged rather than propagated, leaving only the hidden spinner.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.error_title);
        builder.setMessage(this.getString(R.string.err_no_internet));
        builder.setIcon(R.drawable.ic_error_icon);
        // Not cancelable, so the dialog closes only through its OK button and the
        // DialogClickListener attached to it.
        builder.setCancelable(false);
        builder.setNegativeButton("OK", new DialogClickListener(1));
        builder.create().show();
      } catch (Exception e) {
        Log.e(TAG, "Show Dialog: " + e.getMessage());
      }
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    if (DEBUG) Log.d(TAG, "===================" + TAG + "===================");
    if (DEBUG) Log.d(TAG, "onAttach");
    // Keeps the host for dialogs and the banner; onDetach clears it again.
    this.activity = this.getActivity();
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (DEBUG) Log.d(TAG, "onCreate");
    // Takes the app-wide preferences; onViewCreated reads the banner id from them.
    this.app = MyApp.instance;
    this.prefs = this.app.prefs;
  }

}
