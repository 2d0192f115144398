/*
 * Builds a screen of number frequencies grouped into five zones, and the lifecycle order matters.
 * onAttach keeps the activity, onCreate takes the app and its preferences, and onCreateView binds
 * the nine views. onViewCreated then reads the colours and ball size, prepares the banner and
 * calls loadData, which either starts a DeferredMessage worker for the feed or shows a no-network
 * dialog. addNumberCell and createDigitDrawable build each number's cell from the stored colours
 * and sizes, so they rely on onViewCreated having run. The teardown callbacks pause, empty and
 * destroy the banner and stop the worker.
 */
package analysis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import util.ViewFinder;

import databinding.NumberBinding;
import net.gallatia.superenalotto.AppState;

import tasks.DeferredMessage;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

import app.handler.DispatchHandler;
import com.google.android.gms.ads.AdView;
import debug.DebugLog;
import listeners.ScreenListener;

/**
 * Shows the number zone analysis screen: the 90 numbers in five zones of eighteen (1 to 18 ... 73
 * to 90), each number as a ball above how often it was drawn, and each zone's total. It sets up an
 * optional banner and starts a background load of the number_100 XML, which DispatchHandler kind
 * 7 draws into the five zone tables.
 */
public class NumberAnalysisFragment extends Fragment {
  /**
   * Copied once when the class loads, so later changes to AppState.debug do not switch this
   * fragment's logging.
   */
  public static final boolean DEBUG = AppState.debug;
  /**
   * Shown when the feed cannot be loaded. Static, so every instance shares it; the last
   * onViewCreated to run sets the text.
   */
  public static String noDataMessage;
  private static final String TAG = "NumberAnalysisFragment";
  /**
   * Bound to the main looper, so the messages it receives are handled on the UI thread.
   */
  public final DispatchHandler handler = new DispatchHandler(this, Looper.getMainLooper(), 7);
  public SharedPreferences prefs = null;
  public MyApp app;
  public RelativeLayout rootLayout;
  /**
   * adViewContainer the ad container, refreshLayout the refresh layout, progressBar the progress
   * bar, zone1Table to zone5Table the five zone tables.
   */
  public NumberBinding binding;
  /**
   * loadData starts this worker. onDestroy removes and interrupts it, but clears the field only
   * while the thread is still alive, so a finished thread's handle stays.
   */
  public Thread loadThread;
  public FragmentActivity activity;
  /**
   * Kept from onCreateView so that addNumberCell can inflate its frequency labels against the same
   * parent for layout params.
   */
  public LayoutInflater inflater;
  public ViewGroup container;
  public AdView adView;
  /**
   * Pixel side of each ball, computed in onViewCreated from BallScaleFactor_HotCool through
   * BallSizeHelper. createDigitDrawable makes a bitmap of this size, which Bitmap.createBitmap
   * rejects if it is zero or negative.
   */
  public int ballSize;
  /**
   * Top and bottom margin of each cell, the rowMargin dimension cut down to whole pixels.
   */
  public int margin;
  public int textColor;
  public int ballColor;
  /**
   * hotColor and coldColor fill a frequency label's background in addNumberCell, and the label
   * text is then switched to white.
   */
  public int hotColor;
  public int coldColor;
  public int rowBackgroundColor;
  /**
   * Numbers per row in a zone table; eighteen numbers make three full rows of six.
   */
  public int columns;
  /**
   * The total frequency of each zone, summed by DispatchHandler kind 7 as it places the numbers.
   */
  public final int[] sums = new int[5];
  /**
   * The five zones as the strings DispatchHandler kind 7 compares, without leading zeros: zone 0
   * holds "1" to "18", zone 4 holds "73" to "90".
   */
  public final String[][] zoneGroups = new String[5][18];

  /**
   * Each entry is 18 * zone + n + 1. For example, zone 2 with n 0 gives "37", and zone 4 with n 17
   * gives "90".
   */
  public NumberAnalysisFragment() {
    for (int zone = 0; zone < 5; zone++) {
      for (int n = 0; n < 18; n++) {
        this.zoneGroups[zone][n] = Integer.toString(18 * zone + n + 1);
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    if (DEBUG) Log.d(TAG, "onCreateView");
    View view = inflater.inflate(R.layout.fragment_analysis_number, viewGroup, false);
    // missingId always holds the id being looked up, so the exception below names the first
    // required view that was absent.
    int missingId = R.id.ad_view_container;
    FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(view, R.id.ad_view_container);
    if (frameLayout != null) {
      missingId = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, R.id.progressBar);
      if (progressBar != null) {
        missingId = R.id.refreshLayout;
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, R.id.refreshLayout);
        if (swipeRefreshLayout != null) {
          missingId = R.id.zone1Table;
          TableLayout zone1 = (TableLayout) ViewFinder.findChildViewById(view, R.id.zone1Table);
          if (zone1 != null) {
            missingId = R.id.zone2Table;
            TableLayout zone2 = (TableLayout) ViewFinder.findChildViewById(view, R.id.zone2Table);
            if (zone2 != null) {
              missingId = R.id.zone3Table;
              TableLayout zone3 = (TableLayout) ViewFinder.findChildViewById(view, R.id.zone3Table);
              if (zone3 != null) {
                missingId = R.id.zone4Table;
                TableLayout zone4 = (TableLayout) ViewFinder.findChildViewById(view, R.id.zone4Table);
                if (zone4 != null) {
                  missingId = R.id.zone5Table;
                  TableLayout zone5 = (TableLayout) ViewFinder.findChildViewById(view, R.id.zone5Table);
                  if (zone5 != null) {
                    // Reached only when all eight children were found, so binding and root are
                    // stored only on success.
                    this.binding = new NumberBinding(view, frameLayout, swipeRefreshLayout, progressBar, zone1, zone2, zone3, zone4, zone5);
                    // The layout's root must be a RelativeLayout, or this cast throws.
                    this.rootLayout = (RelativeLayout) view;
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
    // Reached when any lookup fails. getResourceName turns the id into its full resource name for
    // the message.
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
      // A Thread is also a Runnable, so any posting of it to the handler is dropped before a live
      // thread is interrupted.
      this.handler.removeCallbacks(this.loadThread);
      if (this.loadThread.isAlive()) {
        // interrupt only sets the thread's flag or breaks an interruptible wait; it does not force
        // the thread to stop.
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
    // The banner is emptied here but survives until onDestroy destroys it, so it can outlive one
    // view and be replaced in the next onViewCreated.
    if (this.adView != null) {
      this.adView.removeAllViews();
    }
    // Nulling binding makes the checks in PostedTask and loadData skip this screen's views once
    // they are gone.
    if (this.binding != null) {
      this.binding.adViewContainer.removeAllViews();
      this.binding = null;
    }
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    if (DEBUG) Log.d(TAG, "onDetach");
    // After this activity is null, so code that builds views or dialogs on it must run between
    // onAttach and onDetach.
    this.activity = null;
  }

  @Override
  public final void onPause() {
    super.onPause();
    if (DEBUG) Log.d(TAG, "onPause");
    // The banner pauses and resumes with the fragment, so it does not keep working while the
    // screen is not in front.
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
      // The listener is set again for each new view, because onDestroyView dropped the old binding
      // along with its refresh layout.
      this.binding.refreshLayout.setOnRefreshListener(new ScreenListener(23, this));
    }
    // Colours are resolved through this.app, which onCreate sets, so onCreate must have run before
    // this point.
    this.textColor = ContextCompat.getColor(this.app, R.color.textColor);
    this.ballColor = ContextCompat.getColor(this.app, R.color.curBallColor);
    this.hotColor = ContextCompat.getColor(this.app, R.color.redTextColor);
    this.coldColor = ContextCompat.getColor(this.app, R.color.blueTextColor);
    this.rowBackgroundColor = ContextCompat.getColor(this.app, R.color.altRowColor);
    // getDimension returns pixels as a float, and the cast truncates: 4.5 px becomes 4.
    this.margin = (int) this.getResources().getDimension(R.dimen.rowMargin);
    noDataMessage = this.getString(R.string.msg_no_data_found);
    this.columns = 6;
    int iDefaultBallSizeFactor = this.getResources().getInteger(R.integer.BallScaleFactor_HotCool);
    // The resource default goes through BallSizeHelper's scaling first, and ballWidth then turns
    // the scaled factor into pixels.
    int iBallSizeFactor = BallSizeHelper.getInstance().scaleBallSize(iDefaultBallSizeFactor);
    this.ballSize = BallSizeHelper.ballWidth(iBallSizeFactor);
    if (DEBUG) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
    if (DEBUG) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
    if (DEBUG) Log.d(TAG, "iBallSize:" + this.ballSize);
    // A banner is prepared only when ads are on and the views exist. It is added, sized and loaded
    // later by PostedTask kind 16, which is posted to the container and so runs after this
    // callback returns.
    if (AppState.adsEnabled && this.binding != null) {
      // Replace any previous banner with a new one
      if (this.adView != null) this.adView.destroy();
      // Built on the activity that onAttach stored; a previous banner is never reused.
      this.adView = new AdView(this.activity);
      // Falls back to the AdMob_latest_ID string when no analysis_id preference is stored.
      String sBannerID = this.prefs.getString(this.getString(R.string.analysis_id), this.getString(R.string.AdMob_latest_ID));
      if (DEBUG) DebugLog.log("sBannerID:analysisId:", sBannerID, TAG);
      this.adView.setAdUnitId(sBannerID);
      this.binding.adViewContainer.post(new app.handler.PostedTask(16, this));
    }
    // Called on every view creation, so each return to this screen fetches the feed again.
    this.loadData();
  }

  /**
   * Adds one number to a zone row: its ball above its frequency. A hot frequency gets a cell
   * filled with the hot colour and a cold one a cell filled with the cold colour, both with white
   * text; a flagged number's ball sits on the filled border.
   */
  public final void addNumberCell(TableRow row, String number, String frequency, boolean hot, boolean cold, boolean flag) {
    LinearLayout cell = new LinearLayout(this.activity);
    cell.setOrientation(LinearLayout.VERTICAL);
    cell.setGravity(Gravity.CENTER_HORIZONTAL);
    TableRow.LayoutParams cellParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Each cell gets 1 px on the left and right and margin px on the top and bottom.
    cellParams.setMargins(1, this.margin, 1, this.margin);
    cellParams.gravity = Gravity.CENTER;
    cell.setLayoutParams(cellParams);
    ImageView ball = new ImageView(this.activity);
    ball.setImageDrawable(this.createDigitDrawable(number, this.ballColor));
    LinearLayout.LayoutParams ballParams = new LinearLayout.LayoutParams(this.ballSize, this.ballSize);
    ballParams.gravity = Gravity.CENTER_HORIZONTAL;
    ball.setLayoutParams(ballParams);
    ball.setAdjustViewBounds(true);
    if (flag) {
      // A drawable of its own per ball, since one drawable cannot back several views.
      ball.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.round_border_filled, null));
    }
    cell.addView(ball);
    // Inflated against container so label_small's params resolve, but not attached. Its params are
    // replaced below with full-width ones.
    TextView freq = (TextView) this.inflater.inflate(R.layout.label_small, this.container, false);
    freq.setText(frequency);
    freq.setGravity(Gravity.CENTER);
    freq.setTextColor(this.textColor);
    freq.setTypeface(Typeface.DEFAULT);
    if (hot) {
      freq.setBackgroundColor(this.hotColor);
      freq.setTextColor(Color.WHITE);
    }
    // If both hot and cold are true, this branch runs last and the cold colour wins.
    if (cold) {
      freq.setBackgroundColor(this.coldColor);
      freq.setTextColor(Color.WHITE);
    }
    freq.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    cell.addView(freq);
    row.addView(cell);
  }

  /**
   * Draws text in the text colour, centred on a round ball of the given colour, ballSize across.
   * The text is half the ball's size, as the siblings size a ball's text when no font size is set.
   */
  public final Drawable createDigitDrawable(String text, int colour) {
    // A new ARGB_8888 bitmap starts fully transparent, so only the drawn circle shows and the
    // corners stay clear.
    Bitmap bitmap = Bitmap.createBitmap(this.ballSize, this.ballSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(colour);
    // With a ballSize of 60, the radius is 30, which is both the circle's centre on each axis and
    // the text size.
    float radius = this.ballSize / 2.0F;
    canvas.drawCircle(radius, radius, radius, paint);
    paint.setColor(this.textColor);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(radius);
    // ascent is negative and descent positive, so the baseline goes half their sum below the
    // centre and the digits sit centred.
    float y = radius - (paint.descent() + paint.ascent()) / 2.0F;
    canvas.drawText(text, radius, y, paint);
    return new BitmapDrawable(this.getResources(), bitmap);
  }

  public final void loadData() {
    String sURL = "https://apps.lottery.example/android/superenalotto/xml/number_100.xml";
    if (DEBUG) Log.d(TAG, "sURL:" + sURL);
    // When the network is down, no fetch is attempted and the dialog below is shown instead.
    if (AppState.networkUp) {
      // binding can be null if this runs after onDestroyView. The spinner step is then skipped,
      // but the worker still starts.
      if (this.binding != null) {
        this.binding.progressBar.setVisibility(View.VISIBLE);
      }
      // The fetch runs on its own thread. The handle is kept so onDestroy can remove and
      // interrupt it.
      this.loadThread = new Thread(new DeferredMessage(this, 18, sURL));
      this.loadThread.start();
    } else {
      // INVISIBLE hides the spinner but keeps its space in the layout.
      if (this.binding != null) {
        this.binding.progressBar.setVisibility(View.INVISIBLE);
      }
      // Any failure while building or showing the dialog is only logged, so loadData does not
      // throw from this branch.
      try {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.error_title);
        builder.setMessage(this.getString(R.string.err_no_internet));
        builder.setIcon(R.drawable.ic_error_icon);
        // Not cancellable, so the dialog closes only through its OK button.
        builder.setCancelable(false);
        builder.setNegativeButton("OK", new DialogClickListener(2));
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
    // Keeps the host for dialogs, rows and the banner; onDetach clears it again.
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
