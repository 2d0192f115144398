/*
 * Builds a table screen of labelled values and numbered ball images on an inflated layout, then
 * starts loading its data. onAttach stores the host activity, onCreate takes the application
 * object and preferences, onCreateView checks four required children and keeps the inflater and
 * container, and onViewCreated reads colours, sizes, labels and two ball resource ids before
 * setting up an optional banner and calling loadData. addRow, addBall and createLabel build table
 * content from that state: activity for new views, inflater and container for labels, and the
 * stored colours and sizes for text and balls. loadData starts a worker thread for an XML feed or
 * shows an offline dialog; onDestroyView and onDestroy release the binding, banner and worker.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import util.ViewFinder;
import util.BallImages;

import net.gallatia.superenalotto.AppState;

import tasks.DeferredMessage;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

import app.handler.DispatchHandler;
import views.OddEvenBinding;
import com.google.android.gms.ads.AdView;
import debug.DebugLog;
import listeners.ScreenListener;

public class OddEvenFragment extends Fragment {
  /**
   * Read once at class initialisation, so later changes to AppState.debug do not affect logging
   * here.
   */
  public static final boolean DEBUG = AppState.debug;
  private static final String TAG = "OddEvenFragment";
  /**
   * These labels are static and reassigned on every onViewCreated call, so all instances see the
   * most recent values.
   */
  public static String propLabel;
  public static String freqLabel;
  public static String actualFreqLabel;
  public static String lastOccurLabel;
  public static String oddLabel;
  public static String evenLabel;
  /**
   * Created with the fragment on the main looper; onDestroy uses it to remove the load thread from
   * its pending callbacks.
   */
  public final DispatchHandler handler = new DispatchHandler(this, Looper.getMainLooper(), 8);
  /**
   * Unlike the static labels, this message is held per instance.
   */
  public String noDataMessage;
  public SharedPreferences prefs = null;
  public MyApp app;
  public OddEvenBinding binding;
  /**
   * Set by loadData and replaced on each call, so only the latest load can be cancelled.
   */
  public Thread loadThread;
  public RelativeLayout rootLayout;
  public FragmentActivity activity;
  public LayoutInflater inflater;
  public ViewGroup container;
  public AdView adView;
  /**
   * Side length of the square wrapper that addBall gives each ball, derived from the OddEven scale
   * factor.
   */
  public int ballSize;
  public int rowMargin;
  /**
   * Drawable resource ids for the two ball styles, set in onViewCreated.
   */
  public int oddBallRes;
  public int evenBallRes;
  /**
   * Colour of every label built by createLabel.
   */
  public int textColor;
  public int curBallColor;
  /**
   * Text size from the BallFontSize dimension; addBall falls back to a computed size when it is
   * negative.
   */
  public int ballTextSize;
  public int analysisGreyColor;
  /**
   * Colour of the number drawn on each ball by addBall.
   */
  public int greyColor;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    if (DEBUG) Log.d(TAG, "onCreateView");
    View view = inflater.inflate(R.layout.fragment_analysis_oddeven, viewGroup, false);
    int missingId = R.id.ad_view_container;
    FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(view, R.id.ad_view_container);
    if (frameLayout != null) {
      missingId = R.id.oddevenTable;
      TableLayout tableLayout = (TableLayout) ViewFinder.findChildViewById(view, R.id.oddevenTable);
      if (tableLayout != null) {
        missingId = R.id.progressBar;
        ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, R.id.progressBar);
        if (progressBar != null) {
          missingId = R.id.refreshLayout;
          SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, R.id.refreshLayout);
          if (swipeRefreshLayout != null) {
            this.binding = new OddEvenBinding((RelativeLayout)view, frameLayout, tableLayout, progressBar, swipeRefreshLayout);
            // The binding's root is the inflated view, so rootLayout and binding.root refer to the
            // same object.
            this.rootLayout = this.binding.root;
            this.container = viewGroup;
            this.inflater = inflater;
            return this.rootLayout;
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
    if (this.adView != null) this.adView.removeAllViews();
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
    if (this.binding != null) this.binding.refreshLayout.setOnRefreshListener(new ScreenListener(24, this));
    this.ballTextSize = (int)this.getResources().getDimension(R.dimen.BallFontSize);
    this.rowMargin = (int)this.getResources().getDimension(R.dimen.rowMargin);
    this.noDataMessage = this.getString(R.string.msg_no_data_found);
    this.textColor = ContextCompat.getColor(this.app, R.color.textColor);
    this.curBallColor = ContextCompat.getColor(this.app, R.color.curBallColor);
    this.greyColor = ContextCompat.getColor(this.app, R.color.greyTextColor);
    this.analysisGreyColor = ContextCompat.getColor(this.app, R.color.analysisGrey);
    propLabel = this.getString(R.string.lblOddEvenDrawProp);
    freqLabel = this.getString(R.string.lblOddEvenDrawFreq);
    actualFreqLabel = this.getString(R.string.lblOddEvenDrawActualFreq);
    lastOccurLabel = this.getString(R.string.lblOddEvenLastOccur);
    oddLabel = this.getString(R.string.oddShortForm);
    evenLabel = this.getString(R.string.evenShortForm);
    // The layout's default factor is scaled by BallSizeHelper and the result turned into a width;
    // the log lines print each stage.
    int iDefaultBallSizeFactor = this.getResources().getInteger(R.integer.BallScaleFactor_OddEven);
    int iBallSizeFactor = BallSizeHelper.getInstance().scaleBallSize(iDefaultBallSizeFactor);
    this.ballSize = BallSizeHelper.ballWidth(iBallSizeFactor);
    if (DEBUG) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
    if (DEBUG) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
    if (DEBUG) Log.d(TAG, "iBallSize:" + this.ballSize);
    if (DEBUG) Log.d(TAG, "iRowMargin:" + this.rowMargin);
    BallImages config = BallImages.getInstance();
    // Odd and even balls use the "A" and "B" artwork from BallImages; addBall takes either id.
    this.oddBallRes = config.getResourceId("A", "1");
    this.evenBallRes = config.getResourceId("B", "1");
    if (AppState.adsEnabled && this.binding != null) {
      // Replace any previous banner with a new one
      if (this.adView != null) this.adView.destroy();
      this.adView = new AdView(this.activity);
      String sBannerID = this.prefs.getString(this.getString(R.string.analysis_id), this.getString(R.string.AdMob_latest_ID));
      if (DEBUG) DebugLog.log("sBannerID:analysisId:", sBannerID, TAG);
      this.adView.setAdUnitId(sBannerID);
      // Posting defers the task to a later turn of the UI thread's queue instead of running it
      // inside onViewCreated.
      this.binding.adViewContainer.post(new app.handler.PostedTask(17, this));
    }
    this.loadData();
  }

  /**
   * Appends one row with a label cell spanning three columns and a value cell spanning two. The
   * value "-1" is replaced by the OddEvenNeverDraw string, so addRow(table, lastOccurLabel, "-1")
   * shows that text instead of -1. strValue must not be null, because equals is called on it.
   */
  public final void addRow(TableLayout tableLayout, String strLabel, String strValue) {
    // Uses activity as the context, so rows can be built only while the fragment is attached.
    TableRow tableRow = new TableRow(this.activity);
    TableRow.LayoutParams dataParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
        TableRow.LayoutParams.WRAP_CONTENT, 1.0F);
    tableRow.addView(this.createLabel(strLabel, 3));
    if (strValue.equals("-1"))
      strValue = this.getString(R.string.OddEvenNeverDraw);
    tableRow.addView(this.createLabel(strValue, 2));
    tableRow.setLayoutParams(dataParams);
    tableLayout.addView(tableRow);
  }

  /**
   * Draws ballText centred on a copy of the ballRes bitmap and appends it to tableRow inside a
   * LinearLayout of ballSize by ballSize, with rowMargin above and below.
   */
  public final void addBall(TableRow tableRow, int ballRes, String ballText) {
    LinearLayout linearLayoutInner = new LinearLayout(this.activity);
    ImageView ballImage = new ImageView(this.activity);
    Bitmap ballBitmap = BitmapFactory.decodeResource(this.getResources(), ballRes);
    // The copy is mutable ARGB_8888 because a Canvas can draw only on a mutable bitmap.
    ballBitmap = ballBitmap.copy(Bitmap.Config.ARGB_8888, true);
    Paint paint = new Paint();
    paint.setColor(this.greyColor);
    paint.setAntiAlias(true);
    paint.setFakeBoldText(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setStrokeWidth(2.0F);
    int bmpWidth = ballBitmap.getWidth();
    int bmpHeight = ballBitmap.getHeight();
    int textSize = this.ballTextSize;
    // Fallback for a negative dimension: half the bitmap's smaller side, so an 80 by 90 bitmap
    // gives 40.
    if (textSize < 0)
      textSize = Math.min(bmpWidth, bmpHeight) / 2;
    paint.setTextSize(textSize);
    Canvas canvas = new Canvas(ballBitmap);
    Rect rect = new Rect();
    // rect first holds the clip bounds, which cover the whole bitmap; their size is saved before
    // rect is reused for the text bounds.
    canvas.getClipBounds(rect);
    int cHeight = rect.height();
    int cWidth = rect.width();
    // LEFT replaces the CENTER set above, so x below is the text's left edge.
    paint.setTextAlign(Paint.Align.LEFT);
    paint.getTextBounds(ballText, 0, ballText.length(), rect);
    // Centres the glyphs from their bounds. For an 80 by 80 canvas and bounds with left 1, width
    // 20, height 14 and bottom 0, x = 40 - 10 - 1 = 29 and the baseline y = 40 + 7 - 0 = 47.
    float x = (float)cWidth / 2.0F - (float)rect.width() / 2.0F - (float)rect.left;
    float y = (float)cHeight / 2.0F + (float)rect.height() / 2.0F - (float)rect.bottom;
    canvas.drawText(ballText, x, y, paint);
    ballImage.setImageDrawable(new BitmapDrawable(this.getResources(), ballBitmap));
    // The wrapper, not the ImageView, carries the fixed size; setAdjustViewBounds below lets the
    // image keep the bitmap's aspect ratio inside it.
    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(this.ballSize, this.ballSize);
    layoutParams.setMargins(0, this.rowMargin, 0, this.rowMargin);
    layoutParams.gravity = Gravity.CENTER;
    linearLayoutInner.setLayoutParams(layoutParams);
    linearLayoutInner.setGravity(Gravity.CENTER_VERTICAL);
    ballImage.setAdjustViewBounds(true);
    linearLayoutInner.addView(ballImage);
    tableRow.addView(linearLayoutInner);
  }

  /**
   * Returns a centred label in textColor with weight 1 and a one-pixel side margin. A span above
   * zero sets how many table columns it covers; zero or less keeps the default of one.
   */
  public final TextView createLabel(String text, int span) {
    // Needs inflater and container from onCreateView. Passing the container with attachToRoot
    // false lets the inflater resolve layout attributes without adding the view.
    TextView textView = (TextView)this.inflater.inflate(R.layout.label_small, this.container, false);
    textView.setText(text);
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(this.textColor);
    textView.setTypeface(Typeface.DEFAULT);
    TableRow.LayoutParams labelParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
        TableRow.LayoutParams.WRAP_CONTENT, 1.0F);
    labelParams.setMargins(1, this.rowMargin, 1, this.rowMargin);
    if (span > 0)
      labelParams.span = span;
    textView.setLayoutParams(labelParams);
    return textView;
  }

  public final void loadData() {
    // The same fixed feed address is requested on every call.
    String sURL = "https://apps.lottery.example/android/superenalotto/xml/oddeven_100.xml";
    if (DEBUG) Log.d(TAG, "sURL:" + sURL);
    // The choice rests only on the AppState.networkUp flag when the call is made.
    if (AppState.networkUp) {
      if (this.binding != null) this.binding.progressBar.setVisibility(View.VISIBLE);
      // The handle is kept so onDestroy can remove and interrupt the load.
      this.loadThread = new Thread(new DeferredMessage(this, 19, sURL));
      this.loadThread.start();
    } else {
      // INVISIBLE hides the spinner but keeps its space in the layout.
      if (this.binding != null) this.binding.progressBar.setVisibility(View.INVISIBLE);
      try {
        // The dialog is built on activity; any exception from building or showing it is caught and
        // logged, not propagated.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.error_title);
        builder.setMessage(this.getString(R.string.err_no_internet));
        builder.setIcon(R.drawable.ic_error_icon);
        // Not cancelable, so the dialog closes only through its OK button and its
        // DialogClickListener.
        builder.setCancelable(false);
        builder.setNegativeButton("OK", new DialogClickListener(3));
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
    // Keeps the host for dialogs, rows and the banner; onDetach sets it back to null.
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
