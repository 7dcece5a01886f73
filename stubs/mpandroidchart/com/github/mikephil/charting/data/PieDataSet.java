/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/** Pie slices: the gap between slices and how far a highlighted slice moves out (both dp). */
public class PieDataSet extends DataSet<PieEntry> {

    private float mSliceSpace = 0f;
    private float mSelectionShift = 12f;
    private MPPointF mIconsOffset = new MPPointF(0f, 0f);

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float spaceDp) {
        mSliceSpace = Math.max(0f, spaceDp);
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSelectionShift(float shiftDp) {
        mSelectionShift = shiftDp;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    /** Entries carry no icons in this stand-in, so the offset is only kept as a setting. */
    public void setIconsOffset(MPPointF offset) {
        mIconsOffset = offset;
    }
}
