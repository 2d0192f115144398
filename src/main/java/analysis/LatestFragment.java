/*
 * Shows the latest-draw screen: ball images, prize tables, notices and ads. onAttach stores the
 * host activity and onCreateView checks the layout and builds the binding. onViewCreated then
 * reads colours and sizes, posts banner and native ad setup, starts fetchLatestDraw on a worker
 * thread and checks notification permission. The row and ball builders read the fields those
 * callbacks fill (activity, inflater, container, colours, ballSize), so they work only between
 * onViewCreated and onDestroyView. Teardown runs in reverse: onDestroyView drops the binding and
 * ad views, onDestroy stops the load thread and the ads, and onDetach clears activity.
 */
package analysis;

import android.app.AlertDialog;
import android.app.NotificationManager;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.handler.PostedTask;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import debug.DebugLog;

import app.handler.DispatchHandler;
import handler.NativeAdLoader;

import util.BallImages;
import util.ViewFinder;

import net.gallatia.superenalotto.AppState;

import databinding.LatestBinding;

import tasks.DeferredMessage;

import com.google.android.gms.ads.nativead.NativeAd;


import com.google.android.gms.ads.AdView;


import java.util.Arrays;
import java.util.List;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

public class LatestFragment extends Fragment {
    /**
     * All logging in this class is gated on this flag.
     */
    public static final boolean DEBUG = AppState.debug;
    /**
     * Turns a ball's image name and result text into the drawable resource id that addBallImage
     * renders; one instance is shared by every fragment.
     */
    public static final BallImages resourceResolver = BallImages.getInstance();
    /**
     * Bound to the main looper; onDestroy asks it to drop any queued post of loadThread.
     */
    public final DispatchHandler uiHandler = new DispatchHandler(this, Looper.getMainLooper(), 10);
    /**
     * These are all zero until onViewCreated fills them from colour, dimension and integer
     * resources; the row and ball builders read them.
     */
    public int backgroundColor, textColor, redTextColor, greyTextColor, latestPrizeHeaderColor, allMargin, largeRowMargin, altRowColor,
            ballSize, ballFontSize, starFontSize;
    /**
     * Non-null only from onCreateView until onDestroyView, so code that may run outside that span
     * checks it first.
     */
    public LatestBinding binding;
    /**
     * container and inflater are kept from onCreateView for createLabel, which throws
     * NullPointerException on the inflater if it is called before then.
     */
    public ViewGroup container;
    public LayoutInflater inflater;
    public SharedPreferences preferences;
    /**
     * Only whether it is set matters here: onResume uses it to gate the reload, while the timers
     * themselves are static in AdsConfig.
     */
    public AdsConfig refreshTimer;

    public BallSizeHelper ballSizeHelper;
    public String notificationPrompt,noDataMessage;
    public MyApp app;
    public Thread loadThread;
    /**
     * Released and cleared in onDestroy.
     */
    public NativeAd nativeAd;
    /**
     * A new banner is created on each onViewCreated; onPause, onResume and onDestroy pause, resume
     * and destroy it.
     */
    public AdView bannerAd;

    public RelativeLayout rootLayout;
    /**
     * Set in onAttach and cleared in onDetach; it is the Context for every view, dialog and ad
     * built here.
     */
    public FragmentActivity activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) Log.d("LatestFragment", "onCreate");
        app = MyApp.instance;
        preferences = app.prefs;
        // Creating the AdsConfig instance opens its preferences, which the instance calls in
        // AdsConfig need; onResume also checks this field before reloading.
        refreshTimer = AdsConfig.getInstance();
        // Starts timer slot 0 at creation. The resume path reloads when this slot expires.
        AdsConfig.resetStartTime(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DEBUG) Log.d("LatestFragment", "onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        // Bind the required child views; the first missing one is reported by its resource name
        int id;
        // Each lookup stores its id in `id` before the null check. A `break` therefore leaves `id`
        // naming the first missing view, and the code after the block reports it. Views that are
        // only checked, and not kept in the binding, must still exist in the layout.
        missingView:
        {
            id = R.id.SuperEnalottoPrizeTable;
            TableLayout superEnalottoPrizeTable = (TableLayout) ViewFinder.findChildViewById(view, id);
            if (superEnalottoPrizeTable == null) break missingView;
            id = R.id.SuperStarPrizeTable;
            TableLayout superStarPrizeTable = (TableLayout) ViewFinder.findChildViewById(view, id);
            if (superStarPrizeTable == null) break missingView;
            id = R.id.WinBoxPrizeTable;
            TableLayout winBoxPrizeTable = (TableLayout) ViewFinder.findChildViewById(view, id);
            if (winBoxPrizeTable == null) break missingView;
            id = R.id.ad_view_container;
            FrameLayout adViewContainer = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (adViewContainer == null) break missingView;
            id = R.id.lblDrawNo;
            if ((TextView) ViewFinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.nativeAd_view_container;
            FrameLayout nativeAdViewContainer = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (nativeAdViewContainer == null) break missingView;
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, id);
            if (progressBar == null) break missingView;
            id = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, id);
            if (refreshLayout == null) break missingView;
            id = R.id.rowDrawDate;
            if ((TableRow) ViewFinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.rowDrawNo;
            if ((TableRow) ViewFinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.scrollView1;
            if ((ScrollView) ViewFinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.textView10;
            if ((TextView) ViewFinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.textView2;
            if ((TextView) ViewFinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.tlBallResult;
            TableLayout tlBallResult = (TableLayout) ViewFinder.findChildViewById(view, id);
            if (tlBallResult == null) break missingView;
            id = R.id.tvDrawDate;
            TextView tvDrawDate = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvDrawDate == null) break missingView;
            id = R.id.tvDrawNo;
            TextView tvDrawNo = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvDrawNo == null) break missingView;
            id = R.id.tvNotices;
            TextView tvNotices = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvNotices == null) break missingView;

            // The inflated root must be a RelativeLayout, or this cast throws ClassCastException.
            RelativeLayout root = (RelativeLayout) view;
            binding = new LatestBinding(root, superEnalottoPrizeTable, superStarPrizeTable, winBoxPrizeTable,
                    adViewContainer, nativeAdViewContainer, progressBar, refreshLayout, tlBallResult, tvDrawDate,
                    tvDrawNo, tvNotices);
            rootLayout = root;
            // container may be null when the fragment has no parent view; createLabel then
            // inflates its labels with no parent.
            this.container = container;
            this.inflater = inflater;
            return rootLayout;
        }
        // This is reached only through a `break` above. `id` still holds the first view that
        // failed to resolve, in lookup order.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (DEBUG) Log.d("LatestFragment", "onViewCreated");
        ballSizeHelper = BallSizeHelper.getInstance();

        // binding is null once the view is torn down, so binding-dependent setup is skipped then.
        if (binding != null) {
            binding.refreshLayout.setOnRefreshListener(new NativeAdBinder(this));
            showDisclaimer();
        }
        noDataMessage = getString(R.string.msg_no_data_found);
        // The app name fills the prompt's format placeholder, and the result becomes the rationale
        // dialog's message.
        notificationPrompt = String.format(getString(R.string.notification_permission_prompt), getString(R.string.app_name));
        textColor = ContextCompat.getColor(app, R.color.textColor);
        backgroundColor = ContextCompat.getColor(app, R.color.backgroundColor);
        redTextColor = ContextCompat.getColor(app, R.color.redTextColor);
        greyTextColor = ContextCompat.getColor(app, R.color.greyTextColor);
        latestPrizeHeaderColor = ContextCompat.getColor(app, R.color.latestPrizeHeaderColor);
        // getDimension returns pixels as a float and the int cast truncates, so 12.75 px becomes
        // 12.
        allMargin = (int) getResources().getDimension(R.dimen.AllMargin);
        largeRowMargin = (int) getResources().getDimension(R.dimen.largeRowMargin);

        altRowColor = ContextCompat.getColor (app,R.color.altRowColor);

        // The ball size comes from the integer resource after BallSizeHelper scales it.
        int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_Latest);
        int iBallSizeFactor = ballSizeHelper.scaleBallSize(iDefaultBallSizeFactor);
        ballSize = BallSizeHelper.ballWidth(iBallSizeFactor);
        ballFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        starFontSize = (int) getResources().getDimension(R.dimen.StarFontSize);
        if (DEBUG) Log.d("LatestFragment", "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if (DEBUG) Log.d("LatestFragment", "iBallSizeFactor:" + iBallSizeFactor);
        if (DEBUG) Log.d("LatestFragment", "iBallSize:" + ballSize);


        if (AppState.adsEnabled && binding != null) {
            // Any earlier banner is destroyed before a new one replaces it.
            if (bannerAd != null) bannerAd.destroy();
            // The AdView needs activity, which onAttach set before this callback ran.
            bannerAd = new AdView(activity);
            // A stored preference overrides the ad unit ID, with the resource ID as the default.
            String sBannerID = preferences.getString(getString(R.string.latest_id),getString(R.string.AdMob_latest_ID));
            if (DEBUG) DebugLog.log("sBannerID:latestId:" ,sBannerID, "LatestFragment");
            bannerAd.setAdUnitId(sBannerID);
            // View.post runs the banner setup task on a later UI-thread turn instead of inside
            // onViewCreated.
            binding.adViewContainer.post(new PostedTask(20, this));

            // The native ad loads only when the "latest" preference is true.
            if (app.prefs.getBoolean("latest",  false) && AppState.adsEnabled) {
                String nativeAdId = preferences.getString(getString(R.string.nativeLatest_id),getString(R.string.AdMob_native_latest_ID));
                // The native ad goes through its own posted NativeAdLoader, with an ad unit ID
                // resolved the same way as the banner's.
                binding.nativeAdContainer.post(new NativeAdLoader(this, 17, nativeAdId));
            }
        }

        // The draw fetch starts whether or not ads are enabled.
        fetchLatestDraw();
        // Defaults to granted, so below API 24, where areNotificationsEnabled is unavailable, no
        // permission flow runs. A null manager counts as disabled.
        boolean bHasNotificationRights = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                NotificationManager notificationManager = (NotificationManager) MyApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                bHasNotificationRights = notificationManager != null && notificationManager.areNotificationsEnabled();
            }
        }

        if (!bHasNotificationRights) {
            if (DEBUG) Log.d("LatestFragment", "hasNotificationRights:false");
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so the prompt runs only
            // there. It shows a rationale dialog first when the system asks for one, and otherwise
            // requests the permission directly with request code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // This is reached only when notifications are disabled, so a user with
                // notifications on never sees this flow.
                boolean bShouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS");
                if (bShouldProvideRationale) {
                    if (DEBUG) Log.d("LatestFragment", "Displaying notification permission rationale to provide additional context.");
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setTitle(R.string.notification_prompt_title);
                        alertDialogBuilder.setMessage(notificationPrompt);
                        alertDialogBuilder.setIcon(R.drawable.ic_notification);
                        alertDialogBuilder.setCancelable(true);
                        alertDialogBuilder.setNegativeButton(getString(R.string.prompt_no),new  DialogClickListener(7));
                        // The positive button uses DialogConfirmListener kind 0, which makes the
                        // same permission request as the else branch below.
                        alertDialogBuilder.setPositiveButton(getString(R.string.prompt_yes),new  DialogConfirmListener(0,this));
                        alertDialogBuilder.create().show();
                    } catch (Exception ex) {
                        // Any failure to build or show the dialog ends here and is only logged, so
                        // onViewCreated still completes.
                        if (DEBUG) Log.e("LatestFragment", "Show Dialog: " + ex.getMessage());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
                    }
                }
            }

        }

    }

    /**
     * Draws the result text onto a ball image and appends it to row as one cell. bString picks the
     * source. True renders any drawable at its intrinsic size, with dark grey text at
     * starFontSize. False decodes a bitmap resource, with greyTextColor text at ballFontSize. Both
     * paths need activity and the sizes set in onViewCreated.
     */
    public final void addBallImage(TableRow row, String strResult
            , String strImage
            , boolean bString) {
        int resID = resourceResolver.getResourceId(strImage, strResult);
        BitmapDrawable bmndBall = null;
        // In this path the drawable is rasterized at its intrinsic size. If ContextCompat returns
        // null, bmndBall stays null and the ImageView is added with no image.
        if (bString) {
            Drawable dBall = ContextCompat.getDrawable(activity, resID);
            if (dBall != null) {
                // createBitmap rejects a zero or negative size, so the drawable must report a
                // positive intrinsic width and height.
                Bitmap bitmap = Bitmap.createBitmap(dBall.getIntrinsicWidth(), dBall.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                dBall.setBounds(0, 0, dBall.getIntrinsicWidth(), dBall.getIntrinsicHeight());
                dBall.draw(canvas);
                // An empty result leaves only the drawable, with no number drawn on it.
                if (!strResult.equals("")) {
                    Paint paint = new Paint();
                    paint.setColor(Color.DKGRAY);
                    paint.setAntiAlias(true);
                    paint.setFakeBoldText(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    paint.setTextAlign(Paint.Align.CENTER);
                    int bitmapW = bitmap.getWidth();
                    int bitmapH = bitmap.getHeight();
                    // A negative starFontSize falls back to half the shorter bitmap side. An 80x60
                    // bitmap gives a text size of 30.
                    paint.setTextSize(starFontSize >= 0 ? starFontSize : Math.min(bitmapW, bitmapH) / 2);
                    float descent = paint.descent();
                    float ascent = paint.ascent();
                    // Ascent is negative and descent positive, so subtracting their average places
                    // the text's middle at the bitmap centre. The extra 3 px nudges it down. With
                    // ascent -20 and descent 5, the baseline lands at h/2 + 7.5 + 3.
                    canvas.drawText(strResult, bitmapW / 2f, bitmapH / 2f - (ascent + descent) / 2.0f + 3f, paint);
                }
                bmndBall = new BitmapDrawable(getResources(), bitmap);
            }
        } else {
            // Canvas requires a mutable bitmap and decoded resources are immutable by default, so
            // the bitmap is copied as mutable ARGB_8888 before drawing on it.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID).copy(Bitmap.Config.ARGB_8888, true);

            Paint paint = new Paint();
            paint.setColor(greyTextColor);
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStrokeWidth(2);

            int bitmapW = bitmap.getWidth();
            int bitmapH = bitmap.getHeight();

            paint.setTextSize(ballFontSize >= 0 ? ballFontSize : Math.min(bitmapW, bitmapH) / 2);
            Canvas canvas = new Canvas(bitmap);
            Rect bounds = new Rect();
            // On a fresh bitmap canvas the clip is the whole bitmap, so bounds becomes 0, 0,
            // width, height.
            canvas.getClipBounds(bounds);

            int cHeight = bounds.height();
            int cWidth = bounds.width();
            // Alignment switches to LEFT, overriding the CENTER set above, because `x` below is
            // computed from the measured bounds' left edge. With CENTER the horizontal offset
            // would be applied twice.
            paint.setTextAlign(Paint.Align.LEFT);
            // getTextBounds overwrites `bounds`, so the canvas size must be copied into cWidth and
            // cHeight first.
            paint.getTextBounds(strResult, 0, strResult.length(), bounds);
            // Centers the measured glyph box. For example, a 100x100 canvas with text bounds left
            // 2, width 40, height 30 and bottom 0 gives x = 50 - 20 - 2 = 28 and y = 15 + 50 - 0 =
            // 65.
            float x = cWidth / 2f - bounds.width() / 2f - bounds.left;
            float y = bounds.height() / 2f + cHeight / 2f - bounds.bottom;
            canvas.drawText(strResult, x, y, paint);
            bmndBall = new BitmapDrawable(getResources(), bitmap);
        }

        ImageView ballImage = new ImageView(activity);
        // Every ball is laid out as a ballSize square, whatever the bitmap's own size.
        ballImage.setLayoutParams(new TableRow.LayoutParams(ballSize, ballSize));
        ballImage.setAdjustViewBounds(true);
        ballImage.setImageDrawable(bmndBall);
        row.addView(ballImage);
    }


    /**
     * Builds one table cell: the text is set as HTML through BallSizeHelper, centred and coloured,
     * with equal top and bottom margins.
     */
    public final TextView createLabel(String text, int color, int verticalMargin, float dWeight) {
        // Passing container without attaching only supplies the parent for inflation; the TableRow
        // parameters set below replace whatever layout parameters result.
        TextView tvItem = (TextView) inflater.inflate(R.layout.label_small, container, false);
        BallSizeHelper.setHtmlText(tvItem, text);
        tvItem.setGravity(Gravity.CENTER);
        tvItem.setTextColor(color);
        // Zero width plus a weight splits the row by weight. The .3/.4/.3 used by the prize rows
        // gives 30%/40%/30% of the row width.
        TableRow.LayoutParams tlParam = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, dWeight);
        tlParam.gravity = Gravity.CENTER;
        tlParam.setMargins(0, verticalMargin, 0, verticalMargin);
        tvItem.setLayoutParams(tlParam);
        return tvItem;
    }

    public final void fetchLatestDraw() {
        // The feed address is fixed and goes, with this fragment, to the DeferredMessage run on
        // the worker.
        String sURL = "https://apps.results.example/android/superenalotto/xml/latest.xml";
        if (DEBUG) Log.d("LatestFragment", "sURL:" + sURL);

        if(AppState.networkUp) {
            // The progress bar is shown before the worker starts; without a binding the load still
            // starts.
            if(binding!=null) binding.progressBar.setVisibility(View.VISIBLE);
            // Only the latest thread is kept in loadThread, so each call replaces the reference,
            // and teardown can interrupt only that one.
            loadThread = new Thread(new DeferredMessage(this, 21, sURL));
            // start returns at once, and the DeferredMessage runs on the new thread.
            loadThread.start();
        }
        else{
            // When AppState.networkUp is false no load starts. The progress bar is hidden and a non-cancelable
            // error dialog offers only OK.
            if(binding!=null) binding.progressBar.setVisibility(View.INVISIBLE);
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.error_title);
                alertDialogBuilder.setMessage(getString(R.string.err_no_internet));
                alertDialogBuilder.setIcon(R.drawable.ic_error_icon);
                alertDialogBuilder.setCancelable(false);
                // The dialog's only button is the negative one, labelled OK and handled by
                // DialogClickListener kind 6.
                alertDialogBuilder.setNegativeButton("OK", new DialogClickListener(6));
                alertDialogBuilder.create().show();
            } catch (Exception ex) {
                if (DEBUG) Log.e("LatestFragment", "Show Dialog: " + ex.getMessage());
            }
        }
    }

    /**
     * Adds a full-width title row whose single label, with weight 1, fills the whole row in
     * redTextColor with largeRowMargin above and below.
     */
    public final void addHeaderRow(TableLayout table, String sResource) {
        TableRow rowTitle = new TableRow(activity);
        TableLayout.LayoutParams tlParam = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlParam.gravity = Gravity.CENTER;
        rowTitle.addView(createLabel(sResource, redTextColor, largeRowMargin, 1f));
        rowTitle.setLayoutParams(tlParam);
        table.addView(rowTitle);
    }


    /**
     * arrColors must hold at least three entries, used in order for division, prize and winners.
     */
    public final void addPrizeRow(String strDivision, String strPrize, String strWinners, TableLayout table, int[] arrColors, int backgroundColor) {
        TableRow tableRow = new TableRow(activity);
        // Unlike in addPrizeRows, the row is WRAP_CONTENT wide and its background comes from the
        // caller, so no colours alternate here.
        TableLayout.LayoutParams tlParamRow = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlParamRow.gravity = Gravity.CENTER;
        tableRow.setBackgroundColor(backgroundColor);
        tableRow.setLayoutParams(tlParamRow);
        tableRow.addView(createLabel(strDivision, arrColors[0], allMargin, .3f));
        tableRow.addView(createLabel(strPrize, arrColors[1], allMargin, .4f));
        tableRow.addView(createLabel(strWinners, arrColors[2], allMargin, .3f));
        table.addView(tableRow);
    }


    public final void addPrizeRows(String strDivision, String strPrize, String strWinners, TableLayout table, int[] arrColors) {
        // The three pipe-separated strings are parallel lists. The division count decides the
        // number of rows, so winners and prizes need at least as many entries or get() throws
        // IndexOutOfBoundsException. split drops trailing empty pieces, so "a|b|" yields 2
        // entries, while an empty string yields one empty entry and one row.
        String[] strDivision_Array = strDivision.split("\\|");
        List<String> prizes = Arrays.asList(strPrize.split("\\|"));
        List<String> winners = Arrays.asList(strWinners.split("\\|"));
        // index is both the list position and the colour parity; divisions "6|5+1|5" give three
        // rows coloured backgroundColor, altRowColor, backgroundColor.
        int index = 0;
        for (String itemName : strDivision_Array) {
            TableRow tableRow = new TableRow(activity);
            TableLayout.LayoutParams tlParamRow = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlParamRow.gravity = Gravity.CENTER;

            // Rows alternate colours starting with backgroundColor on the first row (index 0),
            // then altRowColor.
            if (index % 2 == 0) {
                tableRow.setBackgroundColor(backgroundColor);
            } else {
                tableRow.setBackgroundColor(altRowColor);
            }
            tableRow.setLayoutParams(tlParamRow);
            tableRow.addView(createLabel(itemName, arrColors[0], allMargin, .3f));
            tableRow.addView(createLabel(prizes.get(index), arrColors[1], allMargin, .4f));
            tableRow.addView(createLabel(winners.get(index), arrColors[2], allMargin, .3f));
            table.addView(tableRow);
            index++;
        }
    }

    /**
     * Dereferences binding.tvNotices without a check, so call this only while binding is set.
     */
    public final void showDisclaimer() {
        // The preference key itself comes from a string resource rather than being fixed in code.
        String sDisclaimer = preferences.getString(getString(R.string.disclaimerPref),getString(R.string.msg_disclaimer));
        if (ballSizeHelper == null) ballSizeHelper = BallSizeHelper.getInstance();
        // The stored disclaimer is a format string whose placeholder takes the app version info.
        // The resource message is used when no preference is stored.
        BallSizeHelper.setHtmlText(binding.tvNotices, String.format(sDisclaimer, app.getAppVersionInfo()));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (DEBUG) Log.d("LatestFragment", "===================" + "LatestFragment" + "===================");
        if (DEBUG) Log.d("LatestFragment", "onAttach");
        // onAttach runs before onCreate, so activity stays set for every later callback until
        // onDetach.
        activity = getActivity();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (DEBUG) Log.d("LatestFragment", "onResume");
        ViewPager2 vpMain = AppState.mainPager;
        // Swiping on the shared main pager is turned back on whenever this screen resumes.
        if (vpMain != null) vpMain.setUserInputEnabled(true);
        if (DEBUG) Log.d("LatestFragment", "bRemoteConfigJustUpdated:" + AppState.remoteConfigUpdated);
        // The flag is cleared after the disclaimer is redrawn, so each update is applied once.
        if (AppState.remoteConfigUpdated) {
            showDisclaimer();
            AppState.remoteConfigUpdated = false;
        }
        if (refreshTimer != null) {
            // The timer is reset before fetching, so the reload happens once per expiry instead of
            // on every resume.
            if (AdsConfig.appStartedOverMinutes(0)) {
                if (DEBUG) Log.d("LatestFragment", "appStartedOverHours:loadData");
                AdsConfig.resetStartTime(0);
                fetchLatestDraw();
            }
        }
        // The banner resumes last, after any reload has started.
        if (bannerAd != null) bannerAd.resume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (DEBUG) Log.d("LatestFragment", "onPause");
        // The banner stays paused while the screen is not in the foreground, until onResume
        // resumes it.
        if (bannerAd != null) bannerAd.pause();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (DEBUG) Log.d("LatestFragment", "onDestroyView");
        // Only the banner's child views are removed here; the AdView itself lives on until
        // onDestroy destroys it.
        if (bannerAd != null) bannerAd.removeAllViews();

        // Dropping the binding lets the other methods' null checks skip view work after teardown.
        // The ad containers are emptied first so they hold no ad views.
        if (binding != null) {
            binding.adViewContainer.removeAllViews();
            binding.nativeAdContainer.removeAllViews();
            binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (DEBUG) Log.d("LatestFragment", "onDestroy");
        if (bannerAd != null) {
            // The banner is nulled after destroy so that onResume and onPause no longer touch it.
            bannerAd.destroy();
            bannerAd = null;
        }
        uiHandler.removeCallbacks(loadThread);

        // The thread is interrupted only while still alive. It must respond to interruption to
        // actually stop.
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
            // The reference is cleared only in this branch, so a thread that has already finished
            // stays referenced.
            loadThread = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        // Dropping rootLayout releases the fragment's last reference to the inflated view tree.
        if (rootLayout != null) {
            rootLayout = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (DEBUG) Log.d("LatestFragment", "onDetach");
        // Methods that build views from `activity` must run only while it is set.
        activity = null;
    }
}
