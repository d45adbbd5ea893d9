package com.google.firebase.firestore;

/**
 * Part of the Firestore replacement (see FirebaseFirestore): remove() stops a snapshot listener.
 */
public interface ListenerRegistration {
    void remove();
}
