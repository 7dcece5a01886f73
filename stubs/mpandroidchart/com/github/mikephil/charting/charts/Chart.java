/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Base of the chart views: holds the data, description, legend and content area, runs animateY
 * (the drawn values grow with a phase from 0 to 1) and draws the legend row.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected boolean mHighlightPerTapEnabled = true;
    /** Share of each value drawn, animated by animateY. */
    protected float mPhaseY = 1f;
    protected final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(T data) {
        mData = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Re-reads the data after its entries were changed. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Draws the values growing from 0 to their size over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        mPhaseY = 0f;
        animator.start();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    /** Height the legend row takes at the bottom, 0 when it is off or has nothing to show. */
    protected float legendHeight(List<String> labels) {
        if (!mLegend.isEnabled() || labels.isEmpty()) {
            return 0f;
        }
        mLegendPaint.setTextSize(dp(mLegend.getTextSize()));
        return mLegendPaint.getFontSpacing() + dp(6);
    }

    /** One row at the bottom left: a colour square and the label for each item. */
    protected void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        if (legendHeight(labels) == 0f) {
            return;
        }
        float textSize = dp(mLegend.getTextSize());
        float baseline = getHeight() - getPaddingBottom() - dp(3) - mLegendPaint.descent();
        float x = getPaddingLeft() + dp(4);
        for (int i = 0; i < labels.size(); i++) {
            mLegendPaint.setColor(colors.get(i));
            canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, mLegendPaint);
            x += textSize * 0.8f + dp(4);
            mLegendPaint.setColor(mLegend.getTextColor());
            canvas.drawText(labels.get(i), x, baseline, mLegendPaint);
            x += mLegendPaint.measureText(labels.get(i)) + dp(10);
        }
    }
}
