package com.google.firebase.firestore;

/**
 * Part of the Firestore replacement (see FirebaseFirestore): a marker that the store replaces with
 * the time of the write.
 */
public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
