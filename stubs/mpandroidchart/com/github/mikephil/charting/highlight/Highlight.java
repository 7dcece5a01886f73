/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.highlight;

/** A highlighted value: the entry's x (for a pie, the slice index) in a data set. */
public class Highlight {

    private final float mX;
    private final int mDataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        mX = x;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
