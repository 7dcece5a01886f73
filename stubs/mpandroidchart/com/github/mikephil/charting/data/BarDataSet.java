/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bars, optionally with a border of the given width (dp) and colour. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float mBarBorderWidth = 0f;
    private int mBarBorderColor = Color.BLACK;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarBorderWidth(float width) {
        mBarBorderWidth = width;
    }

    @Override
    public float getBarBorderWidth() {
        return mBarBorderWidth;
    }

    public void setBarBorderColor(int color) {
        mBarBorderColor = color;
    }

    @Override
    public int getBarBorderColor() {
        return mBarBorderColor;
    }

    /** A stacked bar reaches from the sum of its negative parts to the sum of its positive ones. */
    @Override
    public void calcMinMax() {
        super.calcMinMax();
        for (BarEntry e : mValues) {
            if (e.isStacked()) {
                mYMin = Math.min(mYMin, e.getNegativeSum());
                mYMax = Math.max(mYMax, e.getPositiveSum());
            }
        }
    }
}
