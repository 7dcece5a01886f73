/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.utils;

/** Colour helpers. */
public class ColorTemplate {

    /** "#rrggbb" (or "rrggbb") to an opaque ARGB colour int. */
    public static int rgb(String hex) {
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        int rgb = (int) Long.parseLong(digits, 16);
        return 0xFF000000 | (rgb & 0xFFFFFF);
    }
}
