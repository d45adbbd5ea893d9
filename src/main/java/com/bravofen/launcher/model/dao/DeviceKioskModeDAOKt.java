/*
 * Attaches Firestore snapshot listeners, one to the fixed allowedApps/guardware document and one
 * to a per-device configuration document. Each call returns a registration that the caller keeps
 * in order to stop the updates.
 */
package com.bravofen.launcher.model.dao;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

public final class DeviceKioskModeDAOKt {
    public static final ListenerRegistration addAllowedAppsEventListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.getInstance().collection("allowedApps").document("guardware").addSnapshotListener(listener);
    }

    /**
     * The deviceId is used directly as the document id, so each device listens only to its own
     * configuration.
     */
    public static final ListenerRegistration deviceKioskModeEventListener(String deviceId, EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.getInstance().collection("configuration").document(deviceId).addSnapshotListener(listener);
    }
}
