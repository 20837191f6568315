/*
 * Holds the four colour strings that the countdown views draw with. The fields are final and set
 * once here, and ColorParser turns each string into a colour int when it is used.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;

/**
 * Colours of the countdown, as colour strings such as "#FF0000".
 */
public final class ColorScheme {
    @NonNull public final String remainingColor;
    @NonNull public final String progressColor;
    @NonNull public final String backgroundColor;
    @NonNull public final String textColor;

    /**
     * No check is made here, so a malformed string only fails later, when Color.parseColor reads
     * it.
     */
    public ColorScheme(
            @NonNull String remainingColor,
            @NonNull String progressColor,
            @NonNull String backgroundColor,
            @NonNull String textColor) {
        this.remainingColor = remainingColor;
        this.progressColor = progressColor;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }
}
