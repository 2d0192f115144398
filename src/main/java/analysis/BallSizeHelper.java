/*
 * Computes on-screen ball sizes and sets HTML text for the draw views. A lazily created shared
 * instance holds the size setting, and scaleBallSize turns it into a ball size factor by shifting
 * the default by one. The static ballWidth turns that factor into a pixel width, using the default
 * display width and the BallSpacing dimension. setHtmlText picks the Html.fromHtml overload that
 * matches the platform version.
 */
package analysis;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import net.gallatia.superenalotto.AppState;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;


/**
 * Helper class for ball sizes and HTML text of the lottery draw views
 */

public final class BallSizeHelper {

    public static final boolean DEBUG = AppState.debug;

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    public static BallSizeHelper instance = null;
    /**
     * Must be set before scaleBallSize runs, because a switch on a null String throws
     * NullPointerException.
     */
    public String sizeSetting;

    public static BallSizeHelper getInstance() {
        if (instance == null) {
            instance = new BallSizeHelper();
            if (DEBUG) Log.d("BallSizeHelper", "Create new instance");
        }
        return instance;
    }

    /**
     * Scales the default ball size factor according to the size setting
     */
    public int scaleBallSize(int theDefaultSize) {
        if (DEBUG) Log.d("BallSizeHelper", "calling rtnBallSizeScaleFactor");
        // Any value other than the three names keeps the default. A factor of 5 becomes 6 for
        // "small" and 4 for "large"; more balls per row means narrower balls.
        int scaledFactor = theDefaultSize;
        switch (sizeSetting) {
            case "medium":
                scaledFactor = theDefaultSize;
                break;
            case "small":
                scaledFactor = theDefaultSize + 1;
                break;
            case "large":
                scaledFactor = theDefaultSize - 1;
                break;
        }
        return scaledFactor;
    }

    public static int ballWidth(int iInputSizeFactor) {
        Resources resources = MyApp.instance.getResources();
        WindowManager wm = (WindowManager) MyApp.instance.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        final int spacing = (int) resources.getDimension(R.dimen.BallSpacing);
        // The factor plus one is the number of balls per row, and each ball gets one spacing. For
        // example, a screen 1080 px wide with 10 px spacing and factor 5 gives (1080 - 60) / 6 =
        // 170 px.
        return (screenWidth - spacing * (iInputSizeFactor + 1)) / (iInputSizeFactor + 1);
    }

    /**
     * On N and later, text goes through Html.fromHtml in compact mode; older versions use the
     * single-argument Html.fromHtml.
     */
    public static void setHtmlText(TextView textView, String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }
}
