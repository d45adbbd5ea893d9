package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Firestore replacement (see FirebaseFirestore): a document's fields at one moment.
 */
public final class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    // The fields, or null when the document does not exist.
    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }
}
