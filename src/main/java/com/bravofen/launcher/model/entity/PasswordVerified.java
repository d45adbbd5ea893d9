/*
 * A plain value object for a Firestore write: the FieldValue comes from the caller and is resolved
 * when the server writes it, while time and deviceId are stored as given.
 */
package com.bravofen.launcher.model.entity;

import com.google.firebase.firestore.FieldValue;

/**
 * One report in passwordVerified, written when the kiosk password is entered right: the server
 * time of the write, the device time in milliseconds and the device id.
 */
public final class PasswordVerified {
    /**
     * Holds a FieldValue rather than a date, so the server fills in the time when the document is
     * written.
     */
    private FieldValue timestamp;
    private long time;
    private String deviceId = "";

    public PasswordVerified(FieldValue timestamp, long time, String deviceId) {
        this.timestamp = timestamp;
        this.time = time;
        this.deviceId = deviceId;
    }

    public final FieldValue getTimestamp() {
        return this.timestamp;
    }

    public final long getTime() {
        return this.time;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }
}
