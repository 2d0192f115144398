/*
 * Fetches the URL held in arg with a plain GET off the main thread, reads the whole response and
 * drops it, then logs the status code or the error message when the app's debug flag is on. target
 * must be the MyApp instance, because its debug flag and tag drive both log lines.
 */
package app.handler;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.gallatia.superenalotto.MyApp;

/**
 * Kind 19, the only kind used, run on its own thread, sends the push registration address with
 * an HTTP GET; the answer is read and dropped.
 */
public final class RegistrationSender implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public RegistrationSender(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        MyApp app = (MyApp) target;
        try {
            // arg must be a full URL string. Any failure, from a malformed URL to a read error,
            // goes to the catch below and is only logged.
            HttpURLConnection connection = (HttpURLConnection) new URL((String) arg).openConnection();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                }
                if (app.debug) Log.d(app.tag, "sendRegAndroid:" + connection.getResponseCode());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            if (app.debug) Log.d(app.tag, "sendRegAndroid:" + e.getMessage());
        }
    }
}
