// Stand-in for the Firebase Remote Config SDK's FirebaseRemoteConfig.
//
// Its "server" is a JSON document that the run supplies: the file named by the system property
// remoteconfig.server (SERVER_PROPERTY), one JSON object whose members are the parameters; a
// string member is the parameter's value as it is, any other member (an object, a number, ...)
// gives its JSON text. A fetch reads that file; with the property unset, the file missing or its
// JSON malformed, the fetch fails as with an unreachable server. activate makes the fetched values
// the current ones and reports whether they differ from the values current before. getString
// reads the current value, else the default from setDefaultsAsync, else "".
//
// The state lives in memory, one instance per installation: getInstance gives a new one when the
// application context (FirebaseApp.initializeApp) is another one.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.google.firebase.FirebaseApp;

public final class FirebaseRemoteConfig {

    /** Name of the system property that names the server's JSON file. */
    public static final String SERVER_PROPERTY = "remoteconfig.server";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    /** The values of the last successful fetch; null before one. */
    private Map<String, String> fetched;
    private long lastFetchMillis;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) instance = new FirebaseRemoteConfig(context);
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
        return done(null);
    }

    /** Replaces the defaults. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, String> defaultsMap) {
        defaults.clear();
        defaults.putAll(defaultsMap);
        return done(null);
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value != null ? value : "";
    }

    /**
     * Compares values, so a fetch equal to the active values gives false; the SDK returns true
     * when it activates a newer fetch, even one with the same values.
     */
    public Task<Boolean> activate() {
        return done(activateFetched());
    }

    /**
     * Fetches, then activates. Within the minimum fetch interval of the last successful fetch the
     * server is not read again and the values of that fetch are used.
     */
    public Task<Boolean> fetchAndActivate() {
        // The file is read on the calling thread and the task is already complete when returned;
        // the SDK fetches over the network asynchronously.
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        try {
            synchronized (this) {
                long now = System.currentTimeMillis();
                if (fetched == null || now - lastFetchMillis >= settings.getMinimumFetchIntervalInSeconds() * 1000L) {
                    fetched = readServer();
                    lastFetchMillis = now;
                }
            }
            source.setResult(activateFetched());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /**
     * Opens the real-time channel: the server is read at once, past the minimum fetch interval,
     * and when its values differ from the last fetched (or, before any fetch, the current) ones
     * they become the fetched values and the listener is told the changed keys on the main
     * thread; it activates them itself. A server that cannot be read reports nothing.
     */
    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        // One read when the listener is added, and nothing is returned; the SDK keeps a connection
        // open, reports later changes too, and returns a registration that removes the listener.
        Set<String> changed = new HashSet<>();
        synchronized (this) {
            Map<String, String> server;
            try {
                server = readServer();
            } catch (Exception e) {
                // The failure is dropped; the SDK passes errors to the listener's onError.
                return;
            }
            Map<String, String> known = fetched != null ? fetched : active;
            Set<String> keys = new HashSet<>(known.keySet());
            keys.addAll(server.keySet());
            for (String key : keys) {
                if (!Objects.equals(known.get(key), server.get(key))) changed.add(key);
            }
            if (changed.isEmpty()) return;
            fetched = server;
            lastFetchMillis = System.currentTimeMillis();
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onUpdate(new ConfigUpdate(changed)));
    }

    private synchronized boolean activateFetched() {
        if (fetched == null || fetched.equals(active)) return false;
        active = fetched;
        return true;
    }

    private static Map<String, String> readServer() throws Exception {
        String path = System.getProperty(SERVER_PROPERTY);
        if (path == null) throw new IOException("Remote Config server not set (system property " + SERVER_PROPERTY + ")");
        JSONObject document = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> it = document.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = document.get(key);
            values.put(key, value instanceof String ? (String) value : value.toString());
        }
        return values;
    }

    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
