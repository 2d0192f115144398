/*
 * Shows a table of number-pair combinations loaded from an XML URL, with swipe-to-refresh and an
 * optional banner ad. onCreateView binds the required views into binding. onViewCreated then reads
 * colours, sizes and borders, draws 90 numbered ball bitmaps into ballDrawables, sets up the
 * banner and calls loadData. loadData either starts a background thread for the download or shows
 * a no-internet dialog. addRow builds one table row from a CombData using those cached resources,
 * so onViewCreated must have run first. onAttach and onCreate fill activity, app and prefs, while
 * onDestroyView, onDestroy and onDetach release the binding, ad, thread and drawables.
 */
package analysis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.gallatia.superenalotto.AppState;

import com.google.android.gms.ads.AdView;
import debug.DebugLog;
import app.handler.DispatchHandler;
import listeners.ScreenListener;
import lottery.xml.CombData;
import tasks.DeferredMessage;
import util.BallImages;
import util.ViewFinder;
import views.LoadingLayout;

import java.util.ArrayList;

import net.gallatia.superenalotto.MyApp;

public class AnalysisFragment extends androidx.fragment.app.Fragment {
    /**
     * Static so DialogClickListener can reach it; onViewCreated fills it from msg_no_data_found,
     * and all instances share it.
     */
    public static String noDataMessage;
    public LayoutInflater layoutInflater;
    public ViewGroup container;
    public Drawable greyBorder;
    public Drawable filledBorder;
    public int textColor;
    public MyApp app;
    public int greyTextColor;
    public Thread refreshThread;
    public int ballFontSize;
    public int altRowColor;
    public androidx.fragment.app.FragmentActivity activity;
    public SharedPreferences prefs;
    public int ballSize;
    /**
     * Holds 90 ball images in order: index 0 shows 1 and index 89 shows 90, so addRow finds number
     * n at n - 1. An entry is null when the ball background could not be loaded, which keeps that
     * alignment.
     */
    public final ArrayList ballDrawables = new ArrayList();
    public AdView adView;
    public int analysisGreyColor;
    public int backgroundColor;
    public RelativeLayout rootView;
    /**
     * Vertical padding and margin in whole pixels, shared by rows, cells and ball images.
     */
    public int rowMargin;
    /**
     * Horizontal padding in pixels inside each pair's bordered box.
     */
    public int midRowMargin;

    public final boolean debugEnabled = AppState.debug;
    /**
     * Bound to the main looper; onDestroy passes refreshThread to removeCallbacks on this handler.
     */
    public final DispatchHandler handler = new DispatchHandler(this, Looper.getMainLooper(), 5);

    /**
     * Views found in onCreateView; null before onCreateView runs and again after onDestroyView.
     */
    public LoadingLayout binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        if (debugEnabled) Log.d("AnalysisFragment", "onCreateView");

        // missingId is updated just before each lookup, so if a view is absent the exception at
        // the end names exactly that id; all five views must exist for the root to be returned.
        View view = layoutInflater.inflate(net.gallatia.superenalotto.R.layout.fragment_analysis_combination, container, false);
        int missingId = net.gallatia.superenalotto.R.id.ad_view_container;
        FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(view, missingId);
        if (frameLayout != null) {
            missingId = net.gallatia.superenalotto.R.id.combinationTable;
            TableLayout tableLayout = (TableLayout) ViewFinder.findChildViewById(view, missingId);
            if (tableLayout != null) {
                missingId = net.gallatia.superenalotto.R.id.lblCombinationTitle;
                TextView textView = (TextView) ViewFinder.findChildViewById(view, missingId);
                if (textView != null) {
                    missingId = net.gallatia.superenalotto.R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, missingId);
                    if (progressBar != null) {
                        missingId = net.gallatia.superenalotto.R.id.refreshLayout;
                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, missingId);
                        if (swipeRefreshLayout != null) {
                            LoadingLayout loadingLayout = new LoadingLayout(view,
                                    frameLayout, tableLayout, textView,
                                    progressBar, swipeRefreshLayout, 7);
                            this.binding = loadingLayout;
                            this.rootView = (RelativeLayout) loadingLayout.root;
                            // The container and inflater are kept for createCell, which inflates
                            // every text cell against them.
                            this.container = container;
                            this.layoutInflater = layoutInflater;
                            return this.rootView;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; e.g. with no progressBar in the layout, the
        // message ends with that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (debugEnabled) Log.d("AnalysisFragment", "onDestroy");
        // The ad view is released and nulled so onPause and onResume no longer pause or resume
        // it.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Pending callbacks for the thread are removed from the main-looper handler first; only a
        // thread that is still running is then interrupted and the field cleared.
        if (this.refreshThread != null) {
            handler.removeCallbacks(this.refreshThread);
            if (this.refreshThread.isAlive()) {
                this.refreshThread.interrupt();
                this.refreshThread = null;
            }
        }

        if (rootView != null) {
            rootView = null;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (debugEnabled) Log.d("AnalysisFragment", "onDestroyView");
        if (adView != null) {
            adView.removeAllViews();
        }

        // binding is nulled here, which is why onViewCreated and loadData check it for null.
        if (binding != null) {
            ((FrameLayout) binding.adContainer).removeAllViews();
            binding = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (debugEnabled) Log.d("AnalysisFragment", "onDetach");
        // The drawables are rebuilt in onViewCreated, so addRow relies on onViewCreated having
        // run since they were cleared.
        if (!ballDrawables.isEmpty())
            ballDrawables.clear();
        // activity is set again in onAttach; addRow and the drawable loading in onViewCreated use
        // it.
        activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (debugEnabled) Log.d("AnalysisFragment", "onPause");
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (debugEnabled) Log.d("AnalysisFragment", "onResume");
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (debugEnabled) Log.d("AnalysisFragment", "onViewCreated");
        //Support for swipe to refresh action
        if (binding != null)
            ((SwipeRefreshLayout) binding.refreshLayout).setOnRefreshListener(new ScreenListener(21, this));

        Resources resources = this.getResources();
        // Dimensions are converted to whole pixels by truncation, e.g. 4.8 becomes 4.
        this.rowMargin = (int) resources.getDimension(net.gallatia.superenalotto.R.dimen.rowMargin);
        this.midRowMargin = (int) getResources().getDimension(net.gallatia.superenalotto.R.dimen.midRowMargin);
        noDataMessage = this.getString(net.gallatia.superenalotto.R.string.msg_no_data_found);
        // Colours are resolved against app, so onCreate must have set it first, which the fragment
        // lifecycle order ensures.
        textColor = ContextCompat.getColor(this.app, net.gallatia.superenalotto.R.color.textColor);
        backgroundColor = ContextCompat.getColor(this.app, net.gallatia.superenalotto.R.color.backgroundColor);
        altRowColor = ContextCompat.getColor(app, net.gallatia.superenalotto.R.color.altRowColor);
        analysisGreyColor = ContextCompat.getColor(app, net.gallatia.superenalotto.R.color.analysisGrey);
        greyTextColor = ContextCompat.getColor(app, net.gallatia.superenalotto.R.color.greyTextColor);
        this.filledBorder = ResourcesCompat.getDrawable(resources, net.gallatia.superenalotto.R.drawable.round_border_filled, null);
        greyBorder = ResourcesCompat.getDrawable(getResources(), net.gallatia.superenalotto.R.drawable.grey_border, null);
        // Ball size starts from the integer resource, is rescaled by BallSizeHelper and then
        // turned into a width used as both dimensions of each ball image in addRow.
        int defaultBallSizeFactor = resources.getInteger(net.gallatia.superenalotto.R.integer.BallScaleFactor_History);
        int iBallSizeFactor = BallSizeHelper.getInstance().scaleBallSize(defaultBallSizeFactor);
        ballSize = BallSizeHelper.ballWidth(iBallSizeFactor);
        this.ballFontSize = (int) getResources().getDimension(net.gallatia.superenalotto.R.dimen.BallFontSize);

        if (this.debugEnabled)
            Log.d("AnalysisFragment", "iDefaultBallSizeFactor" + defaultBallSizeFactor);
        if (this.debugEnabled) Log.d("AnalysisFragment", "iBallSizeFactor:" + iBallSizeFactor);
        if (this.debugEnabled) Log.d("AnalysisFragment", "iBallSize:" + ballSize);

        //Initialize list of ball backgrounds
        if (!ballDrawables.isEmpty())
            ballDrawables.clear();

        // Every ball uses this same background resource; only the number drawn on it differs.
        int ballResId = BallImages.getInstance().getResourceId("A", "1");
        // Numbers 1 to 90 give exactly 90 entries, matching the lookup by number minus one in
        // addRow.
        for (int index = 1; index <= 90; index++) {
            String sCaptionText = Integer.toString(index);
            BitmapDrawable bitmapDrawable = null;
            // Uses activity, so onAttach must already have run.
            Drawable ballBackground = ContextCompat.getDrawable(this.activity, ballResId);
            if (ballBackground != null) {
                // The bitmap takes the background's intrinsic size, so the label is drawn at that
                // resolution and the ImageView later scales it to ballSize.
                Bitmap tempBitmap = Bitmap.createBitmap(ballBackground.getIntrinsicWidth(),
                        ballBackground.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColor(greyTextColor);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setStrokeWidth(50);

                int bitmapWidth = tempBitmap.getWidth();
                int bitmapHeight = tempBitmap.getHeight();
                int fontSize = ballFontSize;
                // A negative BallFontSize means the size is taken from the bitmap instead: half
                // its smaller side, e.g. 120 by 100 pixels gives 50.
                if (fontSize < 0) {
                    fontSize = Math.min(bitmapWidth, bitmapHeight) / 2;
                }
                paint.setTextSize(fontSize);
                Canvas canvas = new Canvas(tempBitmap);
                ballBackground.setBounds(0, 0, ballBackground.getIntrinsicWidth(), ballBackground.getIntrinsicHeight());
                ballBackground.draw(canvas);

                // ascent is negative, so this sum is the descent minus the height above the
                // baseline. Subtracting half of it from the centre lowers the baseline so the
                // digits sit centred. E.g. ascent -40 and descent 10 give -30, so on a
                // 100-pixel-high bitmap the baseline is at 65.
                float textHeight = paint.descent() + paint.ascent();
                // Horizontal centring comes from Paint.Align.CENTER, which centres the text on
                // this x position.
                canvas.drawText(sCaptionText, bitmapWidth / 2.0f - 0.5f,
                        bitmapHeight / 2.0f - (textHeight / 2), paint);
                bitmapDrawable = new BitmapDrawable(getResources(), tempBitmap);
            }
            // Added even when null, so every later index still matches its number.
            ballDrawables.add(bitmapDrawable);
        }

        // The banner is built only when AppState.adsEnabled is set and the views exist; any earlier ad view is
        // destroyed first so only one is kept.
        if (AppState.adsEnabled && binding != null) {
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(this.activity);
            // The unit id is read from prefs under the analysis_id key, falling back to the
            // AdMob_latest_ID string when it is unset.
            String sBannerID = prefs.getString(getString(net.gallatia.superenalotto.R.string.analysis_id),
                    getString(net.gallatia.superenalotto.R.string.AdMob_latest_ID));
            if (debugEnabled) {
                DebugLog.log("sBannerID:analysisId:", sBannerID, "AnalysisFragment");
            }
            adView.setAdUnitId(sBannerID);
            // The rest of the banner setup runs in a task posted to adContainer's queue, so it
            // runs after this method has returned.
            binding.adContainer.post(new app.handler.PostedTask(14, this));
        }
        // Loading starts on every view creation, including when the view is recreated.
        loadData();
    }

    /**
     * Add a table row.
     *
     * @param comb combination data.
     */
    public final void addRow(CombData comb, int rowColor) {
        // The outer row holds the frequency cell with weight 0.25 and an inner table of pairs with
        // weight 0.75. Both have zero width, so they split the row one quarter to three quarters.
        TableRow tableRow = new TableRow(activity);
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        tableRow.setBackgroundColor(rowColor);
        tableRow.setPadding(1, rowMargin, 0, rowMargin);
        tableRow.setLayoutParams(rowLayoutParams);
        tableRow.addView(createCell(comb.freq, 0.25f));

        // pairs and curDraw are parallel '#'-separated lists, and curDraw must hold at least as
        // many entries as pairs. Entry i tells whether pair i is in the current draw, and any
        // value but "0" means yes. E.g. pairs "3|17#5|42" with curDraw "1#0" gives a filled 3-17
        // box and a grey-bordered 5-42 box.
        String[] pairs = comb.pairs.split("#");
        String[] curDraws = comb.curDraw.split("#");

        TableLayout combTable = new TableLayout(activity);
        TableRow.LayoutParams tableLayoutParams = new TableRow.LayoutParams(
                0, TableRow.LayoutParams.WRAP_CONTENT, 0.75f);
        tableLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        combTable.setLayoutParams(tableLayoutParams);
        TableRow combRow = new TableRow(activity);

        // Displaying 3 pairs in a row
        for (int i = 0; i < pairs.length; i++) {
            // A new inner row starts before pairs 3, 6, 9 and so on, so seven pairs give rows of
            // 3, 3 and 1; the last row is added after the loop.
            if ((i % 3) == 0 && i != 0) {
                combTable.addView(combRow);
                combRow = new TableRow(activity);
            }
            boolean inCurrentDraw = !curDraws[i].equals("0");
            // The pair is split into at most two parts on '|'. Text that does not yield exactly
            // two parts gets an empty bordered box with no balls.
            String[] pair = pairs[i].split("\\|", 2);
            LinearLayout pairLayout = new LinearLayout(activity);
            TableRow.LayoutParams pairLayoutParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            pairLayoutParams.setMargins(1, 1, 1, 1);
            pairLayout.setOrientation(LinearLayout.HORIZONTAL);
            pairLayout.setLayoutParams(pairLayoutParams);
            if (!inCurrentDraw) {
                pairLayout.setBackground(greyBorder);
            } else {
                pairLayout.setBackground(filledBorder);
            }
            pairLayout.setPadding(midRowMargin, 1, midRowMargin, 1);

            if (pair.length == 2) {
                for (String val : pair) {
                    ImageView ivBall = new ImageView(activity);
                    // Each value must parse as an integer from 1 to 90, otherwise parseInt or the
                    // list lookup throws; a null cached drawable leaves the image empty.
                    ivBall.setImageDrawable((Drawable) ballDrawables.get(Integer.parseInt(val) - 1));
                    LinearLayout.LayoutParams ballLayoutParams = new LinearLayout.LayoutParams(
                            ballSize,
                            ballSize);
                    ballLayoutParams.setMargins(1, rowMargin, 1, rowMargin);
                    ballLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    ivBall.setLayoutParams(ballLayoutParams);
                    ivBall.setAdjustViewBounds(true);
                    pairLayout.addView(ivBall);
                }
            }
            combRow.addView(pairLayout);
        }
        combTable.addView(combRow);
        tableRow.addView(combTable);
        ((TableLayout) binding.table).addView(tableRow);
    }

    public final TextView createCell(String cellText, float weight) {
        // Inflated without attaching to container. The zero width makes the cell's share of the
        // row come only from weight.
        TextView cellView = (TextView) this.layoutInflater.inflate(net.gallatia.superenalotto.R.layout.label_medium, this.container, false);
        cellView.setText(cellText);
        cellView.setGravity(Gravity.CENTER);
        cellView.setTextColor(this.textColor);
        cellView.setTypeface(Typeface.DEFAULT_BOLD);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT,
                weight);
        layoutParams.setMargins(1, rowMargin, 1, rowMargin);
        layoutParams.gravity = Gravity.CENTER;
        cellView.setLayoutParams(layoutParams);
        return cellView;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (debugEnabled) Log.d("AnalysisFragment", "onCreate");
        // app and prefs are set here because onViewCreated reads both.
        this.app = MyApp.instance;
        this.prefs = this.app.prefs;
    }

    //Load data from xml
    public final void loadData() {
        String sURL = "https://data.example/android/superenalotto/xml/comb2.xml";
        if (debugEnabled) Log.d("AnalysisFragment", "sURL:" + sURL);
        // When AppState.networkUp is false no download is attempted; a non-cancelable error dialog is shown
        // instead.
        if (AppState.networkUp) {
            if (binding != null)
                binding.progressBar.setVisibility(View.VISIBLE);
            // The thread is kept in refreshThread so onDestroy can remove and interrupt it.
            refreshThread = new Thread(new DeferredMessage(this, 16, sURL));
            refreshThread.start();
        } else {
            if (binding != null)
                binding.progressBar.setVisibility(View.INVISIBLE);
            // Any exception from building or showing the dialog is only logged, so this branch
            // never throws out of loadData.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(net.gallatia.superenalotto.R.string.error_title);
                builder.setMessage(getString(net.gallatia.superenalotto.R.string.err_no_internet));
                builder.setIcon(net.gallatia.superenalotto.R.drawable.ic_error_icon);
                builder.setCancelable(false);
                // Listener type 0 just dismisses the dialog.
                builder.setNegativeButton("OK", new DialogClickListener(0));
                builder.create().show();
            } catch (Exception e) {
                Log.e("AnalysisFragment", "Show Dialog: " + e.getMessage());
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (debugEnabled) Log.d("AnalysisFragment", "===================" + "AnalysisFragment" + "===================");
        if (debugEnabled) Log.d("AnalysisFragment", "onAttach");
        // activity is taken from getActivity() here and cleared in onDetach.
        this.activity = getActivity();
    }
}
