package com.google.firebase.firestore;

/**
 * Part of the Firestore replacement (see FirebaseFirestore): receives each snapshot.
 */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
