// Stand-in for the Firebase Cloud Messaging SDK's FirebaseMessaging. The registration token is
// made once per installation (a random id, kept in a preferences file of the app's own data) and
// handed out by getToken; subscribeToTopic records the topic in the same file (key "topics").
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.google.firebase.FirebaseApp;

public final class FirebaseMessaging {

    /** Name of the preferences file that holds the token and the topics. */
    public static final String STORE = "com.google.firebase.messaging";

    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) instance = new FirebaseMessaging(context);
        return instance;
    }

    /**
     * Completes at once with a random local id; the SDK gets its token from the servers
     * asynchronously.
     */
    public Task<String> getToken() {
        SharedPreferences store = store();
        String token;
        synchronized (FirebaseMessaging.class) {
            token = store.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                store.edit().putString("token", token).commit();
            }
        }
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(token);
        return source.getTask();
    }

    /**
     * Accepts any string at once; the SDK rejects invalid topic names and subscribes through the
     * server.
     */
    public Task<Void> subscribeToTopic(String topic) {
        SharedPreferences store = store();
        synchronized (FirebaseMessaging.class) {
            Set<String> topics = new HashSet<>(store.getStringSet("topics", new HashSet<>()));
            topics.add(topic);
            store.edit().putStringSet("topics", topics).commit();
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private SharedPreferences store() {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
