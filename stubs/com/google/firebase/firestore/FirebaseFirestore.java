package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small working replacement for Cloud Firestore, which can't be had here (firebase-firestore is not
 * served). One store per default FirebaseApp; documents live in memory under their paths
 * ("collection/document"), and a run or a test plays the server side with set(). Gson turns what is
 * written into fields; FieldValue.serverTimestamp() is stored as the write time in milliseconds.
 * Snapshot listeners are called at once with the current state and again on each write.
 */
public final class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final FirebaseApp app;
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    private final Gson gson = new GsonBuilder()
            .serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .registerTypeHierarchyAdapter(FieldValue.class, new JsonSerializer<FieldValue>() {
                @Override
                public JsonElement serialize(FieldValue value, Type type, JsonSerializationContext context) {
                    return new JsonPrimitive(System.currentTimeMillis());
                }
            })
            .create();

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    void write(String path, Object data) {
        Map<String, Object> fields = gson.fromJson(gson.toJsonTree(data), new TypeToken<Map<String, Object>>() { }.getType());
        documents.put(path, fields);
        List<EventListener<DocumentSnapshot>> registered = listeners.get(path);
        if (registered != null) {
            for (EventListener<DocumentSnapshot> listener : new ArrayList<>(registered)) {
                listener.onEvent(new DocumentSnapshot(fields), null);
            }
        }
    }

    ListenerRegistration listen(String path, final EventListener<DocumentSnapshot> listener) {
        if (!listeners.containsKey(path)) {
            listeners.put(path, new ArrayList<EventListener<DocumentSnapshot>>());
        }
        final List<EventListener<DocumentSnapshot>> registered = listeners.get(path);
        registered.add(listener);
        listener.onEvent(new DocumentSnapshot(documents.get(path)), null);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                registered.remove(listener);
            }
        };
    }
}
