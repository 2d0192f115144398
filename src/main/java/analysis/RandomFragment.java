/*
 * Fragment that simulates a lottery draw on eight ball ImageViews: six distinct main numbers from
 * 1 to 90, a bonus number distinct from them, and one special number. Numbered ball bitmaps are
 * rendered once into three static caches shared by every instance. While the toggle is checked,
 * each view's background loops through random frames from the caches. Unchecking stops the loops
 * and shows a fresh pick. onAttach and onCreate must run before onViewCreated, which reads
 * activity, app and prefs to size balls, fill caches and load ads, and then calls resetDraw.
 * onCreateView must bind the views first.
 */
package analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import handler.NativeAdLoader;

import util.BallImages;
import util.ViewFinder;

import net.gallatia.superenalotto.AppState;

import databinding.RandomBinding;

import com.google.android.gms.ads.nativead.NativeAd;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import debug.DebugLog;



import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

public class RandomFragment extends Fragment {
    public static final boolean DEBUG = AppState.debug;

    private static final String TAG = "RandomFragment";
    /**
     * Index i holds the drawable for number i + 1, with 90 entries per list once filled. The lists
     * are static, so they outlive fragment instances and are filled only while empty.
     */
    public static final ArrayList<BitmapDrawable> ballDrawablesA = new ArrayList<>(),
            ballDrawablesB = new ArrayList<>(),
            specialBallDrawables = new ArrayList<>();
    /**
     * Filled by addAnimatedBalls and emptied by the stop path of toggleAnimation. animatingViews
     * holds the views whose backgrounds carry those animations.
     */
    public final ArrayList<AnimationDrawable> ballAnimations = new ArrayList<>();
    public final ArrayList<ImageView> animatingViews = new ArrayList<>();
    public RelativeLayout rootLayout;
    public RandomBinding binding;
    /**
     * ballSize is a pixel width from BallSizeHelper.ballWidth. A negative font size makes the ball
     * renderers use half the bitmap's smaller side instead.
     */
    public int ballSize, ballFontSize, starFontSize;
    public int greyTextColor;
    public ViewGroup container;
    /**
     * True between the start and stop paths of toggleAnimation. resetDraw reads it.
     */
    public boolean drawing = false;
    public AdView adView;
    public NativeAd nativeAd;
    public FragmentActivity activity;
    public SharedPreferences prefs;
    public MyApp app;

    @NonNull
    public static ArrayList<Integer> pickNumbers(int theSize) {
        // Rejection sampling keeps the numbers distinct, so theSize above 90 would never finish.
        // The result is sorted ascending, for example [3, 17, 42, 58, 71, 88] for six.
        final int lotteryRange = 90;
        Random rand = new Random();
        ArrayList<Integer> pickedNumbers = new ArrayList<>();
        for (int i = 0; i < theSize; i++) {
            Integer newRandNumber;
            do {
                newRandNumber = rand.nextInt(lotteryRange) + 1;
            }
            while (pickedNumbers.contains(newRandNumber));
            pickedNumbers.add(newRandNumber);
        }
        Collections.sort(pickedNumbers);

        return pickedNumbers;
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_random, container, false);

        // id is updated before each lookup so the exception at the end can name the view that was
        // missing.
        int id = R.id.ad_view_container;
        FrameLayout ad_view_container = (FrameLayout) ViewFinder.findChildViewById(root, R.id.ad_view_container);
        if (ad_view_container != null) {
            id = R.id.btnToggle;
            ToggleButton btnToggle = (ToggleButton) ViewFinder.findChildViewById(root, R.id.btnToggle);
            if (btnToggle != null) {
                id = R.id.imDrawBall1;
                ImageView imDrawBall1 = (ImageView) ViewFinder.findChildViewById(root, R.id.imDrawBall1);
                if (imDrawBall1 != null) {
                    id = R.id.imDrawBall2;
                    ImageView imDrawBall2 = (ImageView) ViewFinder.findChildViewById(root, R.id.imDrawBall2);
                    if (imDrawBall2 != null) {
                        id = R.id.imDrawBall3;
                        ImageView imDrawBall3 = (ImageView) ViewFinder.findChildViewById(root, R.id.imDrawBall3);
                        if (imDrawBall3 != null) {
                            id = R.id.imDrawBall4;
                            ImageView imDrawBall4 = (ImageView) ViewFinder.findChildViewById(root, R.id.imDrawBall4);
                            if (imDrawBall4 != null) {
                                id = R.id.imDrawBall5;
                                ImageView imDrawBall5 = (ImageView) ViewFinder.findChildViewById(root, R.id.imDrawBall5);
                                if (imDrawBall5 != null) {
                                    id = R.id.imDrawBall6;
                                    ImageView imDrawBall6 = (ImageView) ViewFinder.findChildViewById(root, R.id.imDrawBall6);
                                    if (imDrawBall6 != null) {
                                        id = R.id.imDrawBall7;
                                        ImageView imDrawBall7 = (ImageView) ViewFinder.findChildViewById(root, R.id.imDrawBall7);
                                        if (imDrawBall7 != null) {
                                            id = R.id.imDrawBall8;
                                            ImageView imDrawBall8 = (ImageView) ViewFinder.findChildViewById(root, R.id.imDrawBall8);
                                            if (imDrawBall8 != null) {
                                                id = R.id.nativeAd_view_container;
                                                FrameLayout nativeAdViewContainer = (FrameLayout) ViewFinder.findChildViewById(root, R.id.nativeAd_view_container);
                                                if (nativeAdViewContainer != null) {
                                                    id = R.id.refreshLayout;
                                                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewFinder.findChildViewById(root, R.id.refreshLayout);
                                                    if (refreshLayout != null) {
                                                        id = R.id.scrollView1;
                                                        ScrollView scrollView1 = (ScrollView) ViewFinder.findChildViewById(root, R.id.scrollView1);
                                                        if (scrollView1 != null) {
                                                            id = R.id.tableRow3;
                                                            TableRow tableRow3 = (TableRow) ViewFinder.findChildViewById(root, R.id.tableRow3);
                                                            if (tableRow3 != null) {
                                                                id = R.id.textView2;
                                                                TextView textView2 = (TextView) ViewFinder.findChildViewById(root, R.id.textView2);
                                                                if (textView2 != null) {
                                                                    id = R.id.tvNotices;
                                                                    TextView disclaimer = (TextView) ViewFinder.findChildViewById(root, R.id.tvNotices);
                                                                    if (disclaimer != null) {
                                                                        // The root is cast to RelativeLayout both here and
                                                                        // for rootLayout, which createAnimatedBall uses for
                                                                        // findViewById lookups.
                                                                        binding = new RandomBinding((RelativeLayout) root, ad_view_container, btnToggle, imDrawBall1, imDrawBall2, imDrawBall3, imDrawBall4, imDrawBall5, imDrawBall6, imDrawBall7, imDrawBall8, nativeAdViewContainer, refreshLayout, disclaimer);
                                                                        rootLayout = (RelativeLayout) root;
                                                                        this.container = container;
                                                                        return root;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds that view's id.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (DEBUG) {
            Log.d(TAG, "====================" + TAG + "====================");
            Log.d(TAG, "onAttach");
        }
        // Cleared again in onDetach. onViewCreated passes it to ContextCompat and AdView.
        activity = getActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) Log.d(TAG, "onCreate");
        // app and prefs come from the application singleton; onViewCreated reads both.
        app = MyApp.instance;
        prefs = app.prefs;
    }

    @Override
    public final void onDestroy() {
        // The banner and its loader are released here rather than in onDestroyView, so they
        // survive a view recreation until onViewCreated replaces the banner.
        super.onDestroy();
        if (DEBUG) Log.d(TAG, "onDestroy");
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (rootLayout != null) rootLayout = null;
    }

    @Override
    public final void onDestroyView() {
        // Ad views are removed from both containers before binding is dropped. With binding null,
        // resetDraw and onViewCreated's bound setup do nothing.
        super.onDestroyView();
        if (DEBUG) Log.d(TAG, "onDestroyView");
        // The banner's children are cleared, but the banner itself is kept for onDestroy or for
        // replacement in onViewCreated.
        if (adView != null) adView.removeAllViews();
        if (binding != null) {
            binding.adViewContainer.removeAllViews();
            binding.nativeAdViewContainer.removeAllViews();
            binding = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (DEBUG) Log.d(TAG, "onDetach");
        activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (DEBUG) Log.d(TAG, "onPause");
        if (adView != null) adView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (DEBUG) Log.d(TAG, "onResume");
        ViewPager2 pager = AppState.mainPager;
        // Each time this page resumes, user swiping on the shared main pager is turned back on.
        if (pager != null) pager.setUserInputEnabled(true);
        if (adView != null) adView.resume();
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onViewCreated");
        BallSizeHelper bs = BallSizeHelper.getInstance();
        if (binding != null) {
            // The toggle starts unchecked, which matches drawing being false. Its listener is the
            // only user path into toggleAnimation.
            binding.refreshLayout.setOnRefreshListener(new NativeAdPopulator(this));
            binding.btnToggle.setChecked(false);
            binding.btnToggle.setOnCheckedChangeListener((compoundButton, state) -> toggleAnimation(state, ballAnimations));
            BallSizeHelper.setHtmlText(binding.tvNotices, getString(R.string.msg_drawdisclaimer));
        }
        // getDimension returns pixels as a float, which is truncated here. These values must be
        // set before the caches are filled.
        ballFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        starFontSize = (int) getResources().getDimension(R.dimen.StarFontSize);
        greyTextColor = ContextCompat.getColor(app, R.color.greyTextColor);

        final int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_Draw);
        // The integer resource goes through the size setting and then ballWidth. The resulting
        // pixel size is applied to each ball view in the stop path of toggleAnimation.
        int iBallSizeFactor = bs.scaleBallSize(iDefaultBallSizeFactor);
        ballSize = BallSizeHelper.ballWidth(iBallSizeFactor);

        if (DEBUG) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if (DEBUG) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        if (DEBUG) Log.d(TAG, "iBallSize:" + ballSize);

        BallImages config = BallImages.getInstance();
        int drawableA = config.getResourceId("A", "1");
        // Because the caches are filled only when empty, the font size and text colour read by the
        // first instance are baked into the bitmaps for the rest of the process.
        if (ballDrawablesA.isEmpty()) {
            for (int i = 1; i <= 90; i++) {
                ballDrawablesA.add(createBallDrawable(Integer.toString(i), drawableA));
            }
        }
        if (ballDrawablesB.isEmpty()) {
            int drawable = config.getResourceId("B", "1");
            for (int i = 1; i <= 90; i++) {
                ballDrawablesB.add(createBallDrawable(Integer.toString(i), drawable));
            }
        }
        if (specialBallDrawables.isEmpty()) {
            int drawable = config.getResourceId("C", "1");
            for (int i = 1; i <= 90; i++) {
                String text = Integer.toString(i);
                BitmapDrawable specialBallDrawable;
                // Special balls are drawn from the drawable at its intrinsic size, with dark grey
                // text centred by the paint's CENTER alignment.
                Drawable resource = ContextCompat.getDrawable(activity, drawable);
                if (resource != null) {
                    Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    //Create paint with custom settings for text
                    Paint textPaint = new Paint();
                    textPaint.setColor(Color.DKGRAY);
                    textPaint.setAntiAlias(true);
                    textPaint.setFakeBoldText(true);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    textPaint.setTextAlign(Paint.Align.CENTER);

                    //Set text size dynamically based on screen size so it look good on any device
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int textSize = starFontSize;
                    if (starFontSize < 0) {
                        // For example, a 120 x 100 bitmap gets a text size of 50.
                        textSize = Math.min(width, height) / 2;
                    }
                    textPaint.setTextSize(textSize);

                    Canvas canvas = new Canvas(bitmap);
                    resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    resource.draw(canvas);

                    //Calculate the positon to draw the text in middle of ball(bitmap)
                    float xPos = (width / 2.0f);
                    // Ascent is negative and descent positive, so subtracting their mean puts the
                    // glyphs' vertical centre on the bitmap centre. With ascent -40 and descent
                    // 10, the baseline sits 15 px below the middle, and the text is then drawn 3
                    // px lower still.
                    float yPos = (height / 2.0f) - ((textPaint.descent() + textPaint.ascent()) / 2.0f);
                    canvas.drawText(text, xPos, yPos + 3f, textPaint);
                    specialBallDrawable = new BitmapDrawable(getResources(), bitmap);
                } else {
                    // A null entry keeps the list aligned, so index value - 1 still maps to its
                    // number.
                    specialBallDrawable = null;
                }
                specialBallDrawables.add(specialBallDrawable);
            }
        }
        // Ads are set up only when AppState.adsEnabled is set and the view is bound.
        if (AppState.adsEnabled && binding != null) {
            // When the view is recreated, any earlier banner is destroyed before being replaced.
            if (adView != null) adView.destroy();
            adView = new AdView(activity);
            // The ad unit id stored in prefs wins; the string resource is the fallback.
            String sAdUnitID = prefs.getString(getString(R.string.random_id), getString(R.string.AdMob_latest_ID));
            if (DEBUG) DebugLog.log("sBannerID:random_id:", sAdUnitID, TAG);
            adView.setAdUnitId(sAdUnitID);
            // Adding and loading are posted to the container's message queue rather than done
            // inline. The lambda reads binding when it runs.
            binding.adViewContainer.post(() -> {
                binding.adViewContainer.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            });

            // The native ad is requested only when the boolean preference "draw" is true.
            if (app.prefs.getBoolean("draw", false)) {
                if (AppState.adsEnabled) {
                    sAdUnitID = prefs.getString(getString(R.string.nativeRandom_id), getString(R.string.AdMob_native_latest_ID));
                    binding.nativeAdViewContainer.post(new NativeAdLoader(this, 18, sAdUnitID));
                }
            }
        }
        // Builds the animations and stops them at once, so the first thing shown is a static
        // random pick.
        resetDraw();
    }

    public final void toggleAnimation(final boolean start, ArrayList<AnimationDrawable> ballAnimations) {
        if (start) {
            // New animations are appended before starting, so each view already has a looping
            // background when start is called.
            addAnimatedBalls(ballAnimations);
            if (DEBUG) Log.d(TAG, "start clicked");
            for (AnimationDrawable v : ballAnimations) v.start();
            drawing = true;
        } else {
            drawing = false;
            if (DEBUG) Log.d(TAG, "stop clicked");
            for (AnimationDrawable v : ballAnimations) v.stop();
            for (ImageView imageView : animatingViews) {
                // Both the image and the animation background are cleared, so the view is empty
                // before the new pick is set below.
                imageView.setImageDrawable(null);
                imageView.setImageResource(0);
                // Remove animation background
                imageView.setBackground(null);
            }
            // The next start builds its own animations for the views shown then.
            ballAnimations.clear();
            animatingViews.clear();
            // The six main numbers come back sorted. The bonus is appended after them unsorted and
            // differs from all six. The special number is picked on its own and may equal any of
            // them.
            ArrayList<Integer> ballList = pickNumbers(6);
            //Get the Bonus ball and concatenate into ballList
            Random rand = new Random();
            Integer bonusBall;
            do {
                bonusBall = rand.nextInt(90) + 1;
            }
            while (ballList.contains(bonusBall));
            ballList.add(bonusBall);

            ArrayList<Integer> specBallList = pickNumbers(1);

            int ballSpacing = (int) getResources().getDimension(R.dimen.BallSpacing);
            //Use TableRow.LayoutParams to add spaces between the images
            TableRow.LayoutParams imageParams = new TableRow.LayoutParams(ballSize, ballSize);
            imageParams.setMargins(ballSpacing, 0, 0, 0);
            int index = 0;
            for (Integer value : ballList) {
                ImageView ball = getBallView(index);
                // Positions 0 to 5 take cache A and position 6 takes cache B. value - 1 maps a
                // number to its cache index, so 42 uses index 41.
                if (index < 6) ball.setImageDrawable(ballDrawablesA.get(value - 1));
                else ball.setImageDrawable(ballDrawablesB.get(value - 1));
                ball.setAdjustViewBounds(true);
                ball.setLayoutParams(imageParams);
                index++;
            }
            // After seven main and bonus balls, index is 7, which selects the eighth view for the
            // special ball.
            ImageView specBallImage = getBallView(index);
            for (Integer value : specBallList) {
                specBallImage.setImageDrawable(specialBallDrawables.get(value - 1));
                specBallImage.setAdjustViewBounds(true);
                specBallImage.setLayoutParams(imageParams);
            }
            if (DEBUG) Log.d(TAG, "ballList:" + ballList);
            if (DEBUG) Log.d(TAG, "specBallList:" + specBallList);
        }
    }

    //Make ball images change positions
    public final void addAnimatedBalls(@NonNull ArrayList<AnimationDrawable> ballAnimations) {
        // The seven views are registered in view-id order; only the seventh takes frames from
        // cache B. rootLayout must be set and the caches filled.
        ballAnimations.add(createAnimatedBall(R.id.imDrawBall1, false));
        ballAnimations.add(createAnimatedBall(R.id.imDrawBall2, false));
        ballAnimations.add(createAnimatedBall(R.id.imDrawBall3, false));
        ballAnimations.add(createAnimatedBall(R.id.imDrawBall4, false));
        ballAnimations.add(createAnimatedBall(R.id.imDrawBall5, false));
        ballAnimations.add(createAnimatedBall(R.id.imDrawBall6, false));
        ballAnimations.add(createAnimatedBall(R.id.imDrawBall7, true));
        AnimationDrawable frameAnimation = new AnimationDrawable();
        ImageView imagePlayBack = rootLayout.findViewById(R.id.imDrawBall8);
        imagePlayBack.setImageDrawable(null);
        imagePlayBack.setImageResource(0);
        // Three random frames of 100 ms each give a 300 ms loop. Repeated frames are possible.
        for (int i = 0; i < 3; i++) {
            final int iSpecBallSize = 90;
            int index = new Random().nextInt(iSpecBallSize) + 1;
            frameAnimation.addFrame(specialBallDrawables.get(index - 1), 100);
        }
        // Set your images
        imagePlayBack.setBackground(frameAnimation);
        animatingViews.add(imagePlayBack);
        // Reads back the background just set, which is the same AnimationDrawable.
        // setOneShot(false) makes it loop.
        AnimationDrawable frameAnimation1 = (AnimationDrawable) (imagePlayBack).getBackground();
        frameAnimation1.setOneShot(false);
        ballAnimations.add(frameAnimation1);
    }

    public final void resetDraw() {
        // Nothing is done without a bound view, because getBallView and the toggle need binding.
        if (binding == null) return;
        if (drawing) {
            // When the toggle was checked, unchecking it fires its listener, which runs the stop
            // path once before the call below.
            binding.btnToggle.setChecked(false);
            drawing = false;
        }
        // Animations are registered on all eight views first, so the stop path finds them in its
        // lists and clears them before placing a fresh pick.
        addAnimatedBalls(ballAnimations);
        toggleAnimation(false, ballAnimations);
    }

    /**
     * bonusBall true picks frames from ballDrawablesB (the bonus ball), false from ballDrawablesA.
     * Requires rootLayout and a filled cache.
     */
    public final AnimationDrawable createAnimatedBall(int imageViewId, boolean bonusBall) {
        AnimationDrawable frameAnimation = new AnimationDrawable();
        // rootLayout is cleared in onDestroy, so this must run while the view exists.
        ImageView imagePlayBack = rootLayout.findViewById(imageViewId);
        imagePlayBack.setImageDrawable(null);
        imagePlayBack.setImageResource(0);
        for (int i = 0; i < 3; i++) {
            final int iNormalBallSize = 90;
            int index = new Random().nextInt(iNormalBallSize) + 1;
            // true takes frames from ballDrawablesB, which addAnimatedBalls uses for the seventh
            // view.
            frameAnimation.addFrame(bonusBall ? ballDrawablesB.get(index - 1) : ballDrawablesA.get(index - 1), 100);
        }
        // Set your images
        imagePlayBack.setBackground(frameAnimation);
        animatingViews.add(imagePlayBack);
        AnimationDrawable frameAnimation1 = (AnimationDrawable) (imagePlayBack).getBackground();
        frameAnimation1.setOneShot(false);
        return frameAnimation1;
    }

    @NonNull
    public final ImageView getBallView(int position) {
        final ImageView ballView;
        // Position 0, and any value outside 1 to 7, maps to the first view. binding must not be
        // null.
        switch (position) {
            case 1:
                ballView = binding.imDrawBall2;
                break;
            case 2:
                ballView = binding.imDrawBall3;
                break;
            case 3:
                ballView = binding.imDrawBall4;
                break;
            case 4:
                ballView = binding.imDrawBall5;
                break;
            case 5:
                ballView = binding.imDrawBall6;
                break;
            case 6:
                ballView = binding.imDrawBall7;
                break;
            case 7:
                ballView = binding.imDrawBall8;
                break;
            default:
                ballView = binding.imDrawBall1;
                break;
        }
        return ballView;
    }

    public final BitmapDrawable createBallDrawable(String text, int drawableID) {
        Resources resources = getResources();
        //Get Bitmap from drawable with int id, make sure to make it mutable so we can add customize more in it.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableID);
        // Drawing on a Canvas needs a mutable bitmap, and a decoded resource bitmap is immutable
        // by default, so a mutable ARGB_8888 copy replaces it.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        //Create paint with custom settings for text
        Paint textPaint = new Paint();
        textPaint.setColor(greyTextColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(0);

        //Set text size dynamically based on screen size so it look good on any device
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int textSize = ballFontSize;
        if (ballFontSize < 0) {
            textSize = Math.min(width, height) / 2;
        }
        textPaint.setTextSize(textSize);

        Canvas canvas = new Canvas(bitmap);
        //Calculate the positon to draw the text in middle of ball(bitmap)
        Rect bounds = new Rect();
        // On a new Canvas the clip bounds cover the whole bitmap, giving its width and height. The
        // same Rect is then reused for the text bounds.
        canvas.getClipBounds(bounds);
        int cHeight = bounds.height();
        int cWidth = bounds.width();
        // Alignment switches to LEFT because the centring below is computed by hand from the
        // text's measured bounds.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // With a 100 x 100 canvas and text bounds of width 30, left 2, height 36 and bottom 0, x =
        // 50 - 15 - 2 = 33 and y = 50 + 18 - 0 = 68.
        float x = cWidth / 2f - bounds.width() / 2f - bounds.left;
        float y = cHeight / 2f + bounds.height() / 2f - bounds.bottom;
        canvas.drawText(text, x, y, textPaint);
        return new BitmapDrawable(resources, bitmap);
    }
}
