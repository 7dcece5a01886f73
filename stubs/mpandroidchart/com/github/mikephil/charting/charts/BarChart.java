/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart view. Each entry is a bar centred on its x, bar width in x units from the data;
 * a stacked entry is drawn as coloured segments (positive parts up from 0, negative parts down).
 * The y range comes from the left axis (the right one when the left is off), the x range spans
 * the entries plus half a unit each side (half a bar with setFitBars(true)).
 * <p>
 * zoom/zoomToCenter multiply the current scale per axis (never below 1, the whole range) around
 * the given pixel; while zoomed in, dragging pans (unless setDragEnabled(false)). The gesture
 * switches the app turns off (double-tap zoom, pinch zoom, fling deceleration, tap highlight) do
 * not exist here, so those setters only keep the value.
 */
public class BarChart extends Chart<BarData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    private boolean mFitBars = false;
    private boolean mDragEnabled = true;
    private boolean mDrawBarShadow = false;
    private boolean mDrawBorders = false;
    private boolean mDrawGridBackground = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private boolean mDragDecelerationEnabled = true;

    /** Zoom per axis (1 = whole range) and where the visible window starts, as a share of the range. */
    private float mZoomX = 1f;
    private float mZoomY = 1f;
    private float mViewStartX = 0f;
    private float mViewStartY = 0f;

    private float mFullXMin;
    private float mFullXMax;

    private float mLastTouchX;
    private float mLastTouchY;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(dp(0.5f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        invalidate();
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    /**
     * Multiplies the zoom by scaleX / scaleY, keeping the chart point under pixel (x, y) in place.
     * A factor that would take the zoom below 1 stops at 1 (the whole range).
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        RectF r = mViewPortHandler.getContentRect();
        float fx = r.width() > 0f ? clamp((x - r.left) / r.width(), 0f, 1f) : 0.5f;
        float fy = r.height() > 0f ? clamp((r.bottom - y) / r.height(), 0f, 1f) : 0.5f;

        float newZoomX = Math.max(1f, mZoomX * scaleX);
        float anchorX = mViewStartX + fx / mZoomX;
        mViewStartX = clamp(anchorX - fx / newZoomX, 0f, 1f - 1f / newZoomX);
        mZoomX = newZoomX;

        float newZoomY = Math.max(1f, mZoomY * scaleY);
        float anchorY = mViewStartY + fy / mZoomY;
        mViewStartY = clamp(anchorY - fy / newZoomY, 0f, 1f - 1f / newZoomY);
        mZoomY = newZoomY;
        invalidate();
    }

    /** {@link #zoom} around the middle of the chart. */
    public void zoomToCenter(float scaleX, float scaleY) {
        RectF r = mViewPortHandler.getContentRect();
        zoom(scaleX, scaleY, r.centerX(), r.centerY());
    }

    /** Back to the whole range: zoom 1 on both axes. */
    public void fitScreen() {
        mZoomX = 1f;
        mZoomY = 1f;
        mViewStartX = 0f;
        mViewStartY = 0f;
        invalidate();
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    // ---- geometry ------------------------------------------------------------------------

    private YAxis primaryAxis() {
        return mAxisLeft.isEnabled() || !mAxisRight.isEnabled() ? mAxisLeft : mAxisRight;
    }

    private float visibleXMin() {
        return mFullXMin + mViewStartX * (mFullXMax - mFullXMin);
    }

    private float visibleXRange() {
        return (mFullXMax - mFullXMin) / mZoomX;
    }

    private float xToPixel(float x) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + (x - visibleXMin()) / visibleXRange() * r.width();
    }

    private float yToPixel(YAxis axis, float y) {
        RectF r = mViewPortHandler.getContentRect();
        float full = axis.mAxisMaximum - axis.mAxisMinimum;
        float visibleMin = axis.mAxisMinimum + mViewStartY * full;
        return r.bottom - (y - visibleMin) / (full / mZoomY) * r.height();
    }

    private float yToPixel(float y) {
        return yToPixel(primaryAxis(), y);
    }

    private void textStyle(Paint paint, float sizeDp, int color) {
        paint.setTextSize(dp(sizeDp));
        paint.setColor(color);
    }

    private float maxLabelWidth(YAxis axis) {
        textStyle(mAxisTextPaint, axis.getTextSize(), axis.getTextColor());
        IAxisValueFormatter formatter = axis.getValueFormatter();
        float max = 0f;
        for (float v : axis.mEntries) {
            max = Math.max(max, mAxisTextPaint.measureText(formatter.getFormattedValue(v, axis)));
        }
        return max;
    }

    private List<String> legendLabels(List<Integer> colors) {
        List<String> labels = new ArrayList<>();
        for (IBarDataSet set : mData.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
        return labels;
    }

    /** Works out the axis ranges and the content area left after labels and legend. */
    private void prepare() {
        // Without setFitBars(true), this stub still adds half a unit on each side of the x range.
        // MPAndroidChart's BarChart instead uses just the entries' x minimum and maximum in that
        // case, so its outermost bars are cut in half at the edges.
        float half = mFitBars ? mData.getBarWidth() / 2f : 0.5f;
        mFullXMin = mData.getXMin() - half;
        mFullXMax = mData.getXMax() + half;
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());

        float left = getPaddingLeft() + dp(5);
        float right = getWidth() - getPaddingRight() - dp(5);
        float top = getPaddingTop() + dp(8);
        float bottom = getHeight() - getPaddingBottom() - dp(5);
        bottom -= legendHeight(legendLabels(new ArrayList<>()));
        if (mAxisLeft.isEnabled() && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            left += maxLabelWidth(mAxisLeft) + dp(6);
        }
        if (mAxisRight.isEnabled() && mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            right -= maxLabelWidth(mAxisRight) + dp(6);
        }
        if (mXAxis.isEnabled()) {
            textStyle(mAxisTextPaint, mXAxis.getTextSize(), mXAxis.getTextColor());
            float labelHeight = mAxisTextPaint.getFontSpacing() + dp(4);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= labelHeight;
            } else {
                top += labelHeight;
            }
        }
        mViewPortHandler.setContentRect(left, top, right, bottom);
    }

    // ---- drawing -------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            return;
        }
        prepare();
        RectF r = mViewPortHandler.getContentRect();
        if (r.width() <= 0f || r.height() <= 0f) {
            return;
        }
        if (mDrawGridBackground) {
            mBarPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(r, mBarPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);

        canvas.save();
        canvas.clipRect(r);
        drawBars(canvas);
        canvas.restore();
        drawValues(canvas);

        if (mDrawBorders) {
            mBorderPaint.setColor(Color.BLACK);
            mBorderPaint.setStrokeWidth(dp(1f));
            canvas.drawRect(r, mBorderPaint);
        }
        List<Integer> colors = new ArrayList<>();
        drawLegend(canvas, legendLabels(colors), colors);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        textStyle(mAxisTextPaint, axis.getTextSize(), axis.getTextColor());
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        mAxisTextPaint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? (outside ? r.left - dp(4) : r.left + dp(4)) : (outside ? r.right + dp(4) : r.right - dp(4));
        IAxisValueFormatter formatter = axis.getValueFormatter();
        for (float v : axis.mEntries) {
            float y = yToPixel(axis, v);
            if (y < r.top - 0.5f || y > r.bottom + 0.5f) {
                continue;
            }
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(r.left, y, r.right, y, mLinePaint);
            }
            float baseline = outside ? y - (mAxisTextPaint.ascent() + mAxisTextPaint.descent()) / 2f : y - dp(2);
            canvas.drawText(formatter.getFormattedValue(v, axis), textX, baseline, mAxisTextPaint);
        }
        float lineX = left ? r.left : r.right;
        canvas.drawLine(lineX, r.top, lineX, r.bottom, mLinePaint);
    }

    private void drawXAxis(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        float granularity = mXAxis.getGranularity() > 0f ? mXAxis.getGranularity() : 1f;
        float visibleMin = visibleXMin();
        float visibleMax = visibleMin + visibleXRange();
        float first = (float) Math.ceil(visibleMin / granularity) * granularity;
        List<Float> positions = new ArrayList<>();
        for (int k = 0; first + k * granularity <= visibleMax; k++) {
            positions.add(first + k * granularity);
        }

        textStyle(mAxisTextPaint, mXAxis.getTextSize(), mXAxis.getTextColor());
        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
        IAxisValueFormatter formatter = mXAxis.getValueFormatter();
        List<String> labels = new ArrayList<>();
        float maxWidth = 0f;
        for (float p : positions) {
            String label = mXAxis.isEnabled() ? formatter.getFormattedValue(p, mXAxis) : "";
            labels.add(label);
            maxWidth = Math.max(maxWidth, mAxisTextPaint.measureText(label));
        }
        // Only every n-th label is drawn when they would overlap.
        float pixelsPerStep = granularity / visibleXRange() * r.width();
        int every = pixelsPerStep > 0f ? Math.max(1, (int) Math.ceil((maxWidth + dp(4)) / pixelsPerStep)) : 1;

        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float baseline = bottom ? r.bottom + dp(4) - mAxisTextPaint.ascent() : r.top - dp(4) - mAxisTextPaint.descent();
        for (int i = 0; i < positions.size(); i++) {
            float x = xToPixel(positions.get(i));
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, r.top, x, r.bottom, mLinePaint);
            }
            if (mXAxis.isEnabled() && i % every == 0) {
                canvas.drawText(labels.get(i), x, baseline, mAxisTextPaint);
            }
        }
        float lineY = bottom ? r.bottom : r.top;
        canvas.drawLine(r.left, lineY, r.right, lineY, mLinePaint);
    }

    private void drawBars(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        float halfWidth = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = xToPixel(e.getX() - halfWidth);
                float right = xToPixel(e.getX() + halfWidth);
                if (right < r.left || left > r.right) {
                    continue;
                }
                if (mDrawBarShadow) {
                    // The shadow here is a fixed translucent grey spanning the full content
                    // height. MPAndroidChart also spans the content height, but it takes the
                    // colour from the data set's bar shadow colour.
                    mBarPaint.setColor(Color.argb(40, 120, 120, 120));
                    canvas.drawRect(left, r.top, right, r.bottom, mBarPaint);
                }
                if (e.isStacked()) {
                    float positive = 0f;
                    float negative = 0f;
                    float[] vals = e.getYVals();
                    for (int k = 0; k < vals.length; k++) {
                        float v = vals[k] * mPhaseY;
                        float from;
                        float to;
                        if (v >= 0f) {
                            from = positive;
                            to = positive + v;
                            positive = to;
                        } else {
                            from = negative;
                            to = negative + v;
                            negative = to;
                        }
                        drawBar(canvas, set, left, yToPixel(from), right, yToPixel(to), set.getColor(k));
                    }
                } else {
                    drawBar(canvas, set, left, yToPixel(0f), right, yToPixel(e.getY() * mPhaseY), set.getColor(i));
                }
            }
        }
    }

    private void drawBar(Canvas canvas, IBarDataSet set, float left, float y1, float right, float y2, int color) {
        float top = Math.min(y1, y2);
        float bottom = Math.max(y1, y2);
        mBarPaint.setColor(color);
        canvas.drawRect(left, top, right, bottom, mBarPaint);
        if (set.getBarBorderWidth() > 0f) {
            mBorderPaint.setColor(set.getBarBorderColor());
            mBorderPaint.setStrokeWidth(dp(set.getBarBorderWidth()));
            canvas.drawRect(left, top, right, bottom, mBorderPaint);
        }
    }

    /** Each bar's value (a stack's total) above a positive bar or below a negative one. */
    private void drawValues(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        mValuePaint.setColor(mData.getValueTextColor());
        mValuePaint.setTextSize(dp(mData.getValueTextSize()));
        mValuePaint.setTypeface(mData.getValueTypeface());
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IBarDataSet set = mData.getDataSetByIndex(d);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            IValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = xToPixel(e.getX());
                if (x < r.left || x > r.right) {
                    continue;
                }
                String text = formatter.getFormattedValue(e.getY(), e, d, mViewPortHandler);
                float baseline = e.getY() >= 0f
                        ? yToPixel(e.getPositiveSum() * mPhaseY) - dp(4) - mValuePaint.descent()
                        : yToPixel(e.getNegativeSum() * mPhaseY) + dp(4) - mValuePaint.ascent();
                canvas.drawText(text, x, baseline, mValuePaint);
            }
        }
    }

    // ---- touch ---------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragEnabled || !hasData() || (mZoomX <= 1f && mZoomY <= 1f)) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                panBy(event.getX() - mLastTouchX, event.getY() - mLastTouchY);
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the visible window with the finger. */
    private void panBy(float dx, float dy) {
        RectF r = mViewPortHandler.getContentRect();
        if (r.width() > 0f) {
            mViewStartX = clamp(mViewStartX - dx / r.width() / mZoomX, 0f, 1f - 1f / mZoomX);
        }
        if (r.height() > 0f) {
            mViewStartY = clamp(mViewStartY + dy / r.height() / mZoomY, 0f, 1f - 1f / mZoomY);
        }
        invalidate();
    }
}
