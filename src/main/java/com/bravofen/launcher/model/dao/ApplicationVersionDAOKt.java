/*
 * Attaches the given listener to the Firestore document named appName in the application
 * collection, so it is called with the current snapshot and again on each change until the
 * returned registration is removed.
 */
package com.bravofen.launcher.model.dao;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

public final class ApplicationVersionDAOKt {
    public static final ListenerRegistration applicationVersionEventListener(String appName, EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.getInstance().collection("application").document(appName).addSnapshotListener(listener);
    }
}
