package com.elvovia.ad.internal.view;

import android.graphics.Color;

import androidx.annotation.NonNull;

/**
 * Turns the colour strings of a ColorScheme into colour ints.
 */
public final class ColorParser {
    public static int parse(@NonNull String color) {
        return Color.parseColor(color);
    }
}
