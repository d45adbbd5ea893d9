package com.bravofen.launcher.model.entity;

/**
 * Describes another app by package name, with a display text and text and background colours kept
 * as strings. Each value has a getter and setter and none is validated.
 */
public final class OtherApp {
    /**
     * All four fields start as empty strings and become null only if a setter is passed null.
     * Colour strings are stored as given, and any parsing happens elsewhere.
     */
    private String textColor = "";
    private String backgroundColor = "";
    private String text = "";
    private String packageName = "";

    public final String getBackgroundColor() {
        return this.backgroundColor;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTextColor() {
        return this.textColor;
    }

    public final void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
