/*
 * Turns system network callbacks into one available/unavailable flag on the given handler.
 */
package analysis;

import android.net.ConnectivityManager;
import android.net.Network;

import network.NetworkStateHandler;

/**
 * Reports the network coming up and going away to the NetworkStateHandler.
 */
public final class AppNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkStateHandler handler;

    public AppNetworkCallback(NetworkStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAvailable(Network network) {
        handler.setNetworkAvailable(true);
    }

    @Override
    public void onLost(Network network) {
        // Losing any single network sets the flag false, even while another network stays
        // connected.
        handler.setNetworkAvailable(false);
    }
}
