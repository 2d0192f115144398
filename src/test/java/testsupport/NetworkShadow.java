/*
 * Registration goes through Robolectric first, so the callback is already in getNetworkCallbacks()
 * when the posted delivery runs. The delivery only happens once the test lets that looper run, and
 * it reports the network that was active at registration.
 */
package testsupport;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Robolectric's connectivity manager, plus what the platform does when a default-network
 * callback is registered while a default network is up: it is told onAvailable and
 * onCapabilitiesChanged soon after (posted to its handler, or to the main looper).
 * Installed for every test by src/test/resources/robolectric.properties.
 */
@Implements(ConnectivityManager.class)
public class NetworkShadow extends ShadowConnectivityManager {

    @Implementation
    @Override
    protected void registerDefaultNetworkCallback(ConnectivityManager.NetworkCallback callback, Handler handler) {
        super.registerDefaultNetworkCallback(callback, handler);
        Network network = getActiveNetwork();
        if (network == null) {
            return;
        }
        // Posting instead of calling inline keeps the callbacks from running inside
        // registerDefaultNetworkCallback.
        new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(() -> {
            // A callback unregistered before the looper runs gets nothing.
            if (!getNetworkCallbacks().contains(callback)) {
                return;
            }
            callback.onAvailable(network);
            NetworkCapabilities capabilities = getNetworkCapabilities(network);
            // Without capabilities for the network, only onAvailable is sent.
            if (capabilities != null) {
                callback.onCapabilitiesChanged(network, capabilities);
            }
        });
    }
}
