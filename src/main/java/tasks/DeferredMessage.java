/*
 * Runs the fetch-and-parse step of a screen's feed load. From kind, run picks the screen type to
 * cast target to, the handler to answer and the XML format. load then opens the address held in
 * arg, parses the stream as it arrives and sends the handler the result list or a failure. Kinds
 * 13 and 15 instead read arg as a Message and throw.
 */
package tasks;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import analysis.AnalysisFragment;
import analysis.HistoryFragment;
import analysis.HotColdFragment;
import analysis.LatestFragment;
import analysis.NumberAnalysisFragment;
import analysis.OddEvenFragment;
import lottery.xml.LotteryXmlHandler;

/**
 * A runnable whose work is chosen by kind.
 * <p>
 * Kinds 16 to 21 run on a screen's own thread: they download the XML feed at the address the
 * screen built, parse it with the LotteryXmlHandler of the feed's format, and send the screen's
 * handler what 1 with the parsed list, or what 0 when the download or the parse fails. 16 is the
 * combination analysis (format 0), 17 hot and cold and 18 the number analysis (Number records),
 * 19 odd and even (format 3), 20 the history (format 1) and 21 the latest draw (format 2).
 * <p>
 * Kinds 13 and 15 carry a message that the image dispatcher's or the stats' handler does not
 * know; run on the main thread, they fail loudly.
 */
public final class DeferredMessage implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public DeferredMessage(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
            case 15:
                // arg must be a Message here; any other object throws ClassCastException instead
                // of the AssertionError.
                throw new AssertionError("Unknown handler message received: " + ((Message) arg).what);
            case 16:
                load(((AnalysisFragment) target).handler, 0);
                break;
            case 17:
                load(((HotColdFragment) target).handler, 4);
                break;
            case 18:
                load(((NumberAnalysisFragment) target).handler, 4);
                break;
            case 19:
                load(((OddEvenFragment) target).handler, 3);
                break;
            case 20:
                load(((HistoryFragment) target).handler, 1);
                break;
            // Kind 21, and any kind not listed above, loads the latest draw and answers on
            // uiHandler rather than handler.
            default:
                load(((LatestFragment) target).uiHandler, 2);
                break;
        }
    }

    /**
     * The parser is namespace-aware, as LotteryXmlHandler matches elements by local name.
     */
    public void load(Handler handler, int format) {
        try {
            // The cast is inside the try, so an arg that is not a String ends as what 0, just like
            // a network, HTTP status or XML error; getInputStream throws for error status codes.
            HttpURLConnection connection = (HttpURLConnection) new URL((String) arg).openConnection();
            // The stream closes before the finally block disconnects. A failure while closing,
            // which happens after the results were sent, is caught below and sends what 0 as well.
            try (InputStream in = connection.getInputStream()) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                LotteryXmlHandler xmlHandler = new LotteryXmlHandler(format);
                // parse blocks until the whole document has been read, so this must not run on the
                // main thread, where Android rejects network access.
                factory.newSAXParser().parse(in, xmlHandler);
                handler.sendMessage(handler.obtainMessage(1, xmlHandler.results));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
        }
    }
}
