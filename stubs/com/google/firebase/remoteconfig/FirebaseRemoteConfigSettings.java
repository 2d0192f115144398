// Stand-in for the Firebase Remote Config SDK's FirebaseRemoteConfigSettings and its Builder:
// only the minimum fetch interval, which FirebaseRemoteConfig's fetch honours.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static final class Builder {
        /** The SDK's default: twelve hours. */
        private long minimumFetchIntervalInSeconds = 12 * 3600L;

        /**
         * Takes a negative value too; the SDK throws IllegalArgumentException for one.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
