package text;

import android.text.Html;
import android.text.Spanned;

/**
 * Turns HTML into styled text with the given Html flags (API 24 and later).
 */
public final class HtmlParser {
    public static Spanned fromHtml(String html, int flags) {
        return Html.fromHtml(html, flags);
    }
}
