package com.bravofen.launcher.model.dao;

import com.bravofen.launcher.model.entity.PasswordVerified;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

public final class KioskModeDAOKt {
    /**
     * The write is fire-and-forget, so this method returns before Firestore completes it.
     */
    public static final void savePasswordVerifiedReport(final PasswordVerified passwordVerified) {
        // Each report is stored as its own document, keyed by the current time in milliseconds.
        DocumentReference document = FirebaseFirestore.getInstance().collection("passwordVerified").document(String.valueOf(System.currentTimeMillis()));
        // set() replaces any document with this ID. If two reports land in the same millisecond,
        // only the later one is kept.
        Task<Void> task = document.set(passwordVerified);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public final void onSuccess(Void unused) {
                // The stored report needs no further handling.
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception exception) {
                // A failed report is not retried.
            }
        });
    }
}
