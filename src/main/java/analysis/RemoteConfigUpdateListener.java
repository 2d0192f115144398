/*
 * On each real-time Remote Config update, activates the new values on MainActivity's remoteConfig
 * and hands the completion to MainTabCallbacks, scoped to that activity.
 */
package analysis;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;

import net.gallatia.superenalotto.MainActivity;

/**
 * The listener MainActivity registers for Remote Config updates (kind 1, target MainActivity):
 * new server values are activated, and the activation ends in MainTabCallbacks.onComplete, which
 * saves them as after the start's fetch.
 */
public final class RemoteConfigUpdateListener implements ConfigUpdateListener {
    public final int kind;
    public final Object target;

    public RemoteConfigUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onUpdate(ConfigUpdate configUpdate) {
        // target must be a MainActivity, or this cast throws ClassCastException.
        MainActivity activity = (MainActivity) target;
        // Passing the activity ties the completion listener to it, so the listener is removed when
        // the activity stops.
        activity.remoteConfig.activate().addOnCompleteListener(activity, new MainTabCallbacks(activity));
    }
}
