package com.bravofen.launcher.model.entity;

/**
 * Holds one release record: its file name, version name, numeric version code and release date.
 * Each value is read and written through a getter and setter with no checks.
 */
public final class ApplicationVersion {
    private String fileName = "";
    /**
     * Both numeric fields stay 0 until set, and the two strings stay empty rather than null, so an
     * unfilled record reads as name "" with version code 0.
     */
    private long releaseDate;
    private long versionCode;
    private String versionName = "";

    public final String getFileName() {
        return this.fileName;
    }

    public final long getReleaseDate() {
        return this.releaseDate;
    }

    public final long getVersionCode() {
        return this.versionCode;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public final void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
