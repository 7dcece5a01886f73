/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.data;

/** A pie slice: its value and the label drawn on it. */
public class PieEntry extends Entry {

    private final String mLabel;

    public PieEntry(float value, String label) {
        super(0f, value);
        mLabel = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return mLabel;
    }
}
