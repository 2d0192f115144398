package network;

import android.util.Log;

import com.google.android.gms.internal.measurement.o3_2;

import net.gallatia.superenalotto.MyApp;

/**
 * Keeps o3_2.v, the app-wide network flag, as AppNetworkCallback reports the network.
 */
public final class NetworkStateHandler {
    public final MyApp app;

    public NetworkStateHandler(MyApp app) {
        this.app = app;
    }

    public void setNetworkAvailable(boolean available) {
        o3_2.v = available;
        if (app.debug) Log.d(app.tag, "networkAvailable:" + available);
    }
}
