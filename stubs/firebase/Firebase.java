// Stand-in for the Firebase SDK's app object (FirebaseApp and its component registry), under the
// readable name the app's files use. It keeps the application context for the other Firebase
// stand-ins and hands out the one FirebaseCrashlytics component.
package firebase;

import android.content.Context;

import crashlytics.FirebaseCrashlytics;

public final class Firebase {

    private static Firebase instance;

    /** Application context given by initialize; null until MyApp has called it. */
    private static Context context;

    private final FirebaseCrashlytics crashlytics = new FirebaseCrashlytics();

    public static synchronized Firebase getInstance() {
        if (instance == null) instance = new Firebase();
        return instance;
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        getInstance();
    }

    public static Context getContext() {
        return context;
    }

    /** The registered component of the given type, or null when none is registered. */
    public Object get(Class<?> type) {
        return type == FirebaseCrashlytics.class ? crashlytics : null;
    }
}
