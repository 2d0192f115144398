/*
 * Writes each availability report into the static AppState.networkUp, which the whole app reads,
 * and logs it when app.debug is set; the latest call wins.
 */
package network;

import android.util.Log;

import net.gallatia.superenalotto.AppState;

import net.gallatia.superenalotto.MyApp;

/**
 * Keeps AppState.networkUp, the app-wide network flag, as AppNetworkCallback reports the network.
 */
public final class NetworkStateHandler {
    public final MyApp app;

    public NetworkStateHandler(MyApp app) {
        this.app = app;
    }

    public void setNetworkAvailable(boolean available) {
        AppState.networkUp = available;
        if (app.debug) Log.d(app.tag, "networkAvailable:" + available);
    }
}
