/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.components;

/**
 * A vertical value axis. {@link #calculate} turns the data's range into the drawn range and the
 * label steps: the range takes in 0 unless startAtZero is off, a set minimum wins, and spaceTop /
 * spaceBottom add that percent of the range above / below the data.
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private static final int LABEL_COUNT = 6;

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;
    private boolean mStartAtZero = true;

    public float mAxisMinimum;
    public float mAxisMaximum;
    public float[] mEntries = new float[0];

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    /** Headroom above the highest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void calculate(float dataMin, float dataMax) {
        float lo = mStartAtZero ? Math.min(0f, dataMin) : dataMin;
        float hi = mStartAtZero ? Math.max(0f, dataMax) : dataMax;
        float range = hi - lo;
        if (range == 0f) {
            range = Math.max(Math.abs(hi), 1f);
        }
        float min;
        if (!Float.isNaN(mCustomAxisMin)) {
            min = mCustomAxisMin;
        } else if (mStartAtZero && lo == 0f) {
            min = 0f;
        } else {
            min = lo - range * mSpaceBottom / 100f;
        }
        float max = (mStartAtZero && hi == 0f) ? 0f : hi + range * mSpaceTop / 100f;
        if (max <= min) {
            max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;

        // A "nice" step (1, 2 or 5 times a power of ten) giving about LABEL_COUNT labels.
        double rawStep = (max - min) / (LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double normalized = rawStep / magnitude;
        double nice = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
        double step = nice * magnitude;
        mDecimals = step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
        double first = Math.ceil(min / step) * step;
        int count = 0;
        for (double v = first; v <= max + step * 1e-6; v += step) {
            count++;
        }
        mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mEntries[i] = (float) (first + i * step);
        }
    }
}
