/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.data;

/**
 * A bar: one value, or a stack of values drawn on top of each other (positive parts upwards from
 * 0, negative parts downwards). A stacked bar's y is the sum of its parts.
 */
public class BarEntry extends Entry {

    private final float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
        mYVals = null;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        mYVals = vals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }

    public float[] getYVals() {
        return mYVals;
    }

    public boolean isStacked() {
        return mYVals != null;
    }

    /** Sum of the positive stack parts (the value itself for a plain positive bar). */
    public float getPositiveSum() {
        if (mYVals == null) {
            return Math.max(getY(), 0f);
        }
        float sum = 0f;
        for (float v : mYVals) {
            if (v > 0f) {
                sum += v;
            }
        }
        return sum;
    }

    /** Sum of the negative stack parts (the value itself for a plain negative bar). */
    public float getNegativeSum() {
        if (mYVals == null) {
            return Math.min(getY(), 0f);
        }
        float sum = 0f;
        for (float v : mYVals) {
            if (v < 0f) {
                sum += v;
            }
        }
        return sum;
    }
}
