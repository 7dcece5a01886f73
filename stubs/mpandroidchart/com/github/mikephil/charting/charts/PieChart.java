/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie (or ring, with the hole on) chart view. Slices take their share of the sum of the values,
 * clockwise from the rotation angle (0 = three o'clock), with the set's slice gap; each shows its
 * value (or percent with setUsePercentValues) through the set's formatter, and the entry label
 * under it. The centre text is drawn in the hole. Dragging turns the pie when rotation is on; a
 * tap moves the touched slice out by the selection shift when tap highlighting is on (a second tap
 * on it takes it back). Fling deceleration does not exist here, so its friction is only kept.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private float mExtraLeft;
    private float mExtraTop;
    private float mExtraRight;
    private float mExtraBottom;
    private float mDragDecelerationFrictionCoef = 0.9f;

    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private Typeface mCenterTextTypeface;
    private boolean mDrawCenterText = true;

    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;

    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;

    private int mEntryLabelColor = Color.WHITE;
    private Typeface mEntryLabelTypeface;
    private float mEntryLabelTextSize = 13f;

    /** Index of the highlighted slice, -1 for none. */
    private int mHighlightedIndex = -1;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    private float mTouchStartX;
    private float mTouchStartY;
    private float mLastTouchAngle;
    private boolean mRotating;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(Color.BLACK);
    }

    @Override
    public void setData(PieData data) {
        mHighlightedIndex = -1;
        super.setData(data);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    /** Extra space (dp) around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
        invalidate();
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // The coefficient is stored exactly as given in this stub, while the library clamps it: a
        // negative value becomes 0 and a value of 1 or more becomes 0.999.
        mDragDecelerationFrictionCoef = coef;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextTypeface = typeface;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
        invalidate();
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
        invalidate();
    }

    /** In percent of the pie's radius; the ring between the hole and this radius is see-through. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = normalize(angle);
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
        invalidate();
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        mEntryLabelTypeface = typeface;
        invalidate();
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
        invalidate();
    }

    /** Highlights the slice with index highs[0].getX(); null or empty clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept in this stub, so only one slice ever moves out; the
        // library's PieChart keeps the whole array and shifts out every slice it names.
        mHighlightedIndex = highs == null || highs.length == 0 ? -1 : (int) highs[0].getX();
        invalidate();
    }

    private static float normalize(float angle) {
        float a = angle % 360f;
        return a < 0f ? a + 360f : a;
    }

    // ---- drawing -------------------------------------------------------------------------

    private List<String> legendLabels(List<Integer> colors) {
        List<String> labels = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null && !label.isEmpty()) {
                labels.add(label);
                colors.add(set.getColor(i));
            }
        }
        return labels;
    }

    private void prepare() {
        float left = getPaddingLeft() + dp(mExtraLeft);
        float top = getPaddingTop() + dp(mExtraTop);
        float right = getWidth() - getPaddingRight() - dp(mExtraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottom)
                - legendHeight(legendLabels(new ArrayList<>()));
        mViewPortHandler.setContentRect(left, top, right, bottom);
        RectF r = mViewPortHandler.getContentRect();
        mCenterX = r.centerX();
        mCenterY = r.centerY();
        mRadius = Math.max(0f, Math.min(r.width(), r.height()) / 2f - dp(mData.getDataSet().getSelectionShift()));
        mCircleBox.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
    }

    private float holeRadius() {
        return mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            return;
        }
        prepare();
        if (mRadius <= 0f) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float hole = holeRadius();
        float sliceSpace = dp(set.getSliceSpace());
        float shift = dp(set.getSelectionShift());

        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sum > 0f ? Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f * mPhaseY : 0f;
            if (sweep > 0f) {
                float gap = set.getEntryCount() > 1 ? (float) Math.toDegrees(sliceSpace / mRadius) : 0f;
                float drawSweep = Math.max(0f, sweep - gap);
                float start = angle + (sweep - drawSweep) / 2f;
                float dx = 0f;
                float dy = 0f;
                if (i == mHighlightedIndex) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    dx = (float) Math.cos(mid) * shift;
                    dy = (float) Math.sin(mid) * shift;
                }
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawPath(slicePath(start, drawSweep, hole, dx, dy), mSlicePaint);
            }
            angle += sweep;
        }

        if (mDrawHole) {
            float transparentRadius = mRadius * mTransparentCircleRadiusPercent / 100f;
            if (transparentRadius > hole) {
                mSlicePaint.setColor(mTransparentCircleColor);
                mSlicePaint.setAlpha(mTransparentCircleAlpha);
                Path ring = new Path();
                ring.setFillType(Path.FillType.EVEN_ODD);
                ring.addCircle(mCenterX, mCenterY, transparentRadius, Path.Direction.CW);
                ring.addCircle(mCenterX, mCenterY, hole, Path.Direction.CW);
                canvas.drawPath(ring, mSlicePaint);
            }
            if (Color.alpha(mHoleColor) > 0) {
                mSlicePaint.setColor(mHoleColor);
                canvas.drawCircle(mCenterX, mCenterY, hole, mSlicePaint);
            }
        }
        drawValues(canvas, set, sum, hole);
        drawCenterText(canvas, hole);
        List<Integer> colors = new ArrayList<>();
        drawLegend(canvas, legendLabels(colors), colors);
    }

    private Path slicePath(float start, float sweep, float hole, float dx, float dy) {
        Path path = new Path();
        RectF outer = new RectF(mCircleBox);
        outer.offset(dx, dy);
        if (sweep >= 360f) {
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addCircle(mCenterX + dx, mCenterY + dy, mRadius, Path.Direction.CW);
            if (hole > 0f) {
                path.addCircle(mCenterX + dx, mCenterY + dy, hole, Path.Direction.CW);
            }
            return path;
        }
        path.arcTo(outer, start, sweep, true);
        if (hole > 0f) {
            RectF inner = new RectF(mCenterX - hole + dx, mCenterY - hole + dy, mCenterX + hole + dx, mCenterY + hole + dy);
            path.arcTo(inner, start + sweep, -sweep, false);
        } else {
            path.lineTo(mCenterX + dx, mCenterY + dy);
        }
        path.close();
        return path;
    }

    private void drawValues(Canvas canvas, PieDataSet set, float sum, float hole) {
        mValuePaint.setColor(mData.getValueTextColor());
        mValuePaint.setTextSize(dp(mData.getValueTextSize()));
        mValuePaint.setTypeface(mData.getValueTypeface());
        mLabelPaint.setColor(mEntryLabelColor);
        mLabelPaint.setTextSize(dp(mEntryLabelTextSize));
        mLabelPaint.setTypeface(mEntryLabelTypeface);
        IValueFormatter formatter = set.getValueFormatter();
        float textRadius = hole > 0f ? (mRadius + hole) / 2f : mRadius * 0.65f;
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sum > 0f ? Math.abs(e.getValue()) / sum * 360f * mPhaseY : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            if (sweep <= 0f) {
                continue;
            }
            float x = mCenterX + (float) Math.cos(mid) * textRadius;
            float y = mCenterY + (float) Math.sin(mid) * textRadius;
            boolean drawLabel = e.getLabel() != null && !e.getLabel().isEmpty();
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues && sum > 0f ? e.getValue() / sum * 100f : e.getValue();
                String text = formatter.getFormattedValue(value, e, 0, mViewPortHandler);
                canvas.drawText(text, x, drawLabel ? y : y - (mValuePaint.ascent() + mValuePaint.descent()) / 2f, mValuePaint);
                if (drawLabel) {
                    canvas.drawText(e.getLabel(), x, y + mLabelPaint.getFontSpacing(), mLabelPaint);
                }
            } else if (drawLabel) {
                canvas.drawText(e.getLabel(), x, y - (mLabelPaint.ascent() + mLabelPaint.descent()) / 2f, mLabelPaint);
            }
        }
    }

    private void drawCenterText(Canvas canvas, float hole) {
        if (!mDrawHole || !mDrawCenterText || mCenterText.length() == 0 || hole <= 0f) {
            return;
        }
        mCenterTextPaint.setTextSize(dp(mCenterTextSize));
        mCenterTextPaint.setTypeface(mCenterTextTypeface);
        int width = Math.max(1, (int) (hole * 2f * 0.9f));
        StaticLayout layout = StaticLayout.Builder
                .obtain(mCenterText, 0, mCenterText.length(), mCenterTextPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
        canvas.save();
        canvas.translate(mCenterX - width / 2f, mCenterY - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    // ---- touch ---------------------------------------------------------------------------

    private float touchAngle(float x, float y) {
        return normalize((float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX)));
    }

    /** The slice under a point, -1 outside the ring. */
    private int sliceAt(float x, float y) {
        if (!hasData() || mRadius <= 0f) {
            return -1;
        }
        float distance = (float) Math.hypot(x - mCenterX, y - mCenterY);
        if (distance < holeRadius() || distance > mRadius + dp(mData.getDataSet().getSelectionShift())) {
            return -1;
        }
        float sum = mData.getYValueSum();
        float rel = normalize(touchAngle(x, y) - mRotationAngle);
        float angle = 0f;
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += sum > 0f ? Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f : 0f;
            if (rel < angle) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData() || (!mRotationEnabled && !mHighlightPerTapEnabled)) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mLastTouchAngle = touchAngle(event.getX(), event.getY());
                mRotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!mRotating && Math.hypot(event.getX() - mTouchStartX, event.getY() - mTouchStartY) > slop) {
                    mRotating = mRotationEnabled;
                    if (mRotating && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mRotating) {
                    float now = touchAngle(event.getX(), event.getY());
                    setRotationAngle(mRotationAngle + now - mLastTouchAngle);
                    mLastTouchAngle = now;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mRotating && mHighlightPerTapEnabled) {
                    int index = sliceAt(event.getX(), event.getY());
                    mHighlightedIndex = index == mHighlightedIndex ? -1 : index;
                    invalidate();
                    performClick();
                }
                mRotating = false;
                return true;
            default:
                mRotating = false;
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
