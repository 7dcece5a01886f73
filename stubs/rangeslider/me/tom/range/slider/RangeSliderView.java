/*
 * Stand-in for the range slider library (me.tom.range.slider), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package me.tom.range.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal slider over a list of values (setRangeValues) with two thumbs, the lower and the
 * upper value of a range; each thumb shows its value above it. Dragging a thumb (the one nearest
 * the finger) snaps it to the nearest value, never past the other thumb, and each change is
 * reported to the listener. setMinAndMaxValue places the thumbs (on the nearest values in the
 * list) without reporting.
 */
public class RangeSliderView extends View {

    public interface OnValueChangedListener {
        void onValueChanged(int minValue, int maxValue);
    }

    private final List<Integer> mValues = new ArrayList<>();
    private int mMinIndex;
    private int mMaxIndex;
    private OnValueChangedListener mListener;
    /** The thumb being dragged: 0 lower, 1 upper, -1 none. */
    private int mDraggedThumb = -1;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSliderView(Context context) {
        super(context);
        init();
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(dp(3));
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mRangePaint.setColor(Color.rgb(0, 150, 136));
        mRangePaint.setStrokeWidth(dp(3));
        mRangePaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint.setColor(Color.rgb(0, 150, 136));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(dp(14));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The values the thumbs can stand on, in order; the thumbs go to the first and last one. */
    public void setRangeValues(List<Integer> values) {
        mValues.clear();
        if (values != null) {
            mValues.addAll(values);
        }
        mMinIndex = 0;
        mMaxIndex = Math.max(0, mValues.size() - 1);
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        mListener = listener;
    }

    /** Puts the thumbs on the values nearest to min and max (swapped if min is above max). */
    public void setMinAndMaxValue(int min, int max) {
        if (mValues.isEmpty()) {
            return;
        }
        int low = nearestIndex(Math.min(min, max));
        int high = nearestIndex(Math.max(min, max));
        mMinIndex = low;
        mMaxIndex = high;
        invalidate();
    }

    private int nearestIndex(int value) {
        int best = 0;
        for (int i = 1; i < mValues.size(); i++) {
            if (Math.abs(mValues.get(i) - value) < Math.abs(mValues.get(best) - value)) {
                best = i;
            }
        }
        return best;
    }

    // ---- geometry ------------------------------------------------------------------------

    private float thumbRadius() {
        return dp(10);
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius() + dp(2);
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius() - dp(2);
    }

    private float trackY() {
        float top = getPaddingTop() + mTextPaint.getFontSpacing() + dp(4);
        float bottom = getHeight() - getPaddingBottom();
        return top + Math.max(0f, bottom - top) / 2f;
    }

    private float xOfIndex(int index) {
        if (mValues.size() < 2) {
            return trackLeft();
        }
        return trackLeft() + (trackRight() - trackLeft()) * index / (mValues.size() - 1);
    }

    private int indexAtX(float x) {
        if (mValues.size() < 2 || trackRight() <= trackLeft()) {
            return 0;
        }
        float share = (x - trackLeft()) / (trackRight() - trackLeft());
        int index = Math.round(share * (mValues.size() - 1));
        return Math.max(0, Math.min(mValues.size() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (getPaddingTop() + getPaddingBottom() + mTextPaint.getFontSpacing() + dp(4)
                + thumbRadius() * 2 + dp(4));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mValues.isEmpty()) {
            return;
        }
        float y = trackY();
        float minX = xOfIndex(mMinIndex);
        float maxX = xOfIndex(mMaxIndex);
        canvas.drawLine(trackLeft(), y, trackRight(), y, mTrackPaint);
        canvas.drawLine(minX, y, maxX, y, mRangePaint);
        canvas.drawCircle(minX, y, thumbRadius(), mThumbPaint);
        canvas.drawCircle(maxX, y, thumbRadius(), mThumbPaint);
        float textY = y - thumbRadius() - dp(4) - mTextPaint.descent();
        canvas.drawText(String.valueOf(mValues.get(mMinIndex)), minX, textY, mTextPaint);
        if (mMaxIndex != mMinIndex) {
            canvas.drawText(String.valueOf(mValues.get(mMaxIndex)), maxX, textY, mTextPaint);
        }
    }

    // ---- touch ---------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mValues.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(event.getX() - xOfIndex(mMinIndex));
                float toMax = Math.abs(event.getX() - xOfIndex(mMaxIndex));
                // On equal distance the side the finger is on decides.
                mDraggedThumb = toMin < toMax || (toMin == toMax && event.getX() < xOfIndex(mMinIndex)) ? 0 : 1;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(event.getX());
                mDraggedThumb = -1;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDraggedThumb = -1;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveThumb(float x) {
        if (mDraggedThumb < 0) {
            return;
        }
        int index = indexAtX(x);
        int newMin = mMinIndex;
        int newMax = mMaxIndex;
        if (mDraggedThumb == 0) {
            newMin = Math.min(index, mMaxIndex);
        } else {
            newMax = Math.max(index, mMinIndex);
        }
        if (newMin == mMinIndex && newMax == mMaxIndex) {
            return;
        }
        mMinIndex = newMin;
        mMaxIndex = newMax;
        invalidate();
        if (mListener != null) {
            mListener.onValueChanged(mValues.get(mMinIndex), mValues.get(mMaxIndex));
        }
    }
}
