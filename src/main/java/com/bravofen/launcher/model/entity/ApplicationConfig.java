/*
 * Plain holder for a device configuration: the list of other apps, a kiosk mode flag, an id and a
 * password, each read and written through an unchecked getter and setter.
 */
package com.bravofen.launcher.model.entity;

import java.util.List;

public final class ApplicationConfig {
    /**
     * Unlike the strings, which start empty, apps starts null until setApps is called, so callers
     * of getApps must handle null.
     */
    private List<OtherApp> apps;
    private boolean kioskMode;
    private String id = "";
    private String password = "";

    public final List<OtherApp> getApps() {
        return this.apps;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean getKioskMode() {
        return this.kioskMode;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setApps(List<OtherApp> apps) {
        this.apps = apps;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setKioskMode(boolean kioskMode) {
        this.kioskMode = kioskMode;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
}
