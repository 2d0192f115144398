/*
 * Converts between the stored font-size names, the integer codes 0 to 2 and the theme style
 * resources. Each mapping falls back to Medium, so any unrecognised name comes back from
 * toName(fromName(x)) as Medium.
 */
package analysis;

import net.gallatia.superenalotto.R;

/**
 * The font style setting: its stored name, and the theme style that sets the text sizes.
 * An unknown name counts as Medium.
 */
public final class FontStyle {
    public static final int SMALL = 0;
    public static final int MEDIUM = 1;
    public static final int LARGE = 2;

    public static int fromName(String name) {
        // Matching is case-sensitive, so "small" maps to Medium, and a null name throws
        // NullPointerException from the string switch.
        switch (name) {
            case "Small":
                return SMALL;
            case "Large":
                return LARGE;
            default:
                return MEDIUM;
        }
    }

    public static String toName(int style) {
        switch (style) {
            case SMALL:
                return "Small";
            case LARGE:
                return "Large";
            default:
                return "Medium";
        }
    }

    public static int getStyleRes(int style) {
        switch (style) {
            case SMALL:
                return R.style.FontStyle_Small;
            case LARGE:
                return R.style.FontStyle_Large;
            default:
                return R.style.FontStyle_Medium;
        }
    }
}
