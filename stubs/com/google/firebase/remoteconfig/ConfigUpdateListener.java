// Stand-in for the Firebase Remote Config SDK's ConfigUpdateListener: told when the server holds
// values that differ from the ones last fetched.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    /**
     * The SDK's listener also has onError, absent here.
     */
    void onUpdate(ConfigUpdate configUpdate);
}
