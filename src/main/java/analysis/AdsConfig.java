/*
 * Gives the screens shared preference access and four in-memory reload timers that decide when to
 * fetch again. getInstance must run first, because it opens the preferences file and sets the
 * static prefs and instance fields that every other preference method reads. The timers live only
 * in static memory, so they start over with each process.
 */
package analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import net.gallatia.superenalotto.AppState;

import net.gallatia.superenalotto.MyApp;

/**
 * The app's preferences, the reload timers of the screens (slot 0 latest, 1 history, 2 analysis,
 * 3 charts) and the user's acceptance of the rewarded advanced features.
 */
public final class AdsConfig {
    /** A screen reloads when its timer is older than this. */
    public static final long RELOAD_MINUTES = 60;
    public static AdsConfig instance;
    public static boolean debug;
    /**
     * Null until getInstance runs; until then getPrefs returns null and getEditor throws
     * NullPointerException.
     */
    public static SharedPreferences prefs;
    /** Start time of each timer slot; every slot starts with the app. */
    public static final long[] startTimes = new long[4];

    static {
        long now = System.currentTimeMillis();
        for (int i = 0; i < startTimes.length; i++) {
            startTimes[i] = now;
        }
    }

    /**
     * The preferences are the default file that the settings screen writes.
     */
    public static AdsConfig getInstance() {
        if (instance == null) {
            MyApp app = MyApp.instance;
            debug = AppState.debug;
            prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            instance = new AdsConfig();
        }
        return instance;
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    /**
     * slot must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static void resetStartTime(int slot) {
        startTimes[slot] = System.currentTimeMillis();
    }

    public static boolean appStartedOverMinutes(int slot) {
        // The limit is 60 × 60,000 = 3,600,000 ms and the test is strict, so a timer exactly one
        // hour old does not yet count as expired.
        return System.currentTimeMillis() - startTimes[slot] > RELOAD_MINUTES * DateUtils.MINUTE_IN_MILLIS;
    }

    public boolean isUserAccepted() {
        return prefs.getBoolean("advAccepted", false);
    }

    /**
     * Accepting also stores the time, from which isLongerThanHours counts.
     */
    public void setUserAccepted(boolean accepted) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("advAccepted", accepted);
        if (accepted) {
            editor.putLong("advAcceptedTime", System.currentTimeMillis());
        }
        editor.apply();
    }

    public boolean isLongerThanHours(long hours) {
        // With no stored acceptance time the start is 0, so against any real clock this returns
        // true.
        return System.currentTimeMillis() - prefs.getLong("advAcceptedTime", 0) > hours * DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * An accepted reward stays active for advTimeoutHr hours (24 when none is stored).
     */
    public static boolean isRewardActive() {
        // Reads instance directly, so getInstance must have run first, and the timeout comes from
        // MyApp's prefs rather than the static prefs opened here.
        return instance.isUserAccepted()
                && !instance.isLongerThanHours(MyApp.instance.prefs.getLong("advTimeoutHr", 24));
    }
}
