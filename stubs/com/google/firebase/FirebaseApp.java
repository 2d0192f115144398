// Stand-in for the Firebase SDK's app object, com.google.firebase.FirebaseApp, and its component
// registry. It keeps the application context for the other Firebase stand-ins and hands out the
// one FirebaseCrashlytics component.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class FirebaseApp {

    private static FirebaseApp instance;

    /** Application context given by initializeApp; null until MyApp has called it. */
    private static Context context;

    private final FirebaseCrashlytics crashlytics = new FirebaseCrashlytics();

    public static synchronized FirebaseApp getInstance() {
        // Creates the app even before initializeApp, whereas Firebase's getInstance throws
        // IllegalStateException while the default app is uninitialized.
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }

    public static FirebaseApp initializeApp(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return getInstance();
    }

    public Context getApplicationContext() {
        return context;
    }

    /** The registered component of the given type, or null when none is registered. */
    public <T> T get(Class<T> type) {
        return type == FirebaseCrashlytics.class ? type.cast(crashlytics) : null;
    }
}
