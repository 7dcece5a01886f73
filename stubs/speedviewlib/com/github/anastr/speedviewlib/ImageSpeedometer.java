/*
 * Stand-in for the SpeedView library (com.github.anastr.speedviewlib), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.anastr.speedviewlib.components.indicators.ImageIndicator;

import java.util.Locale;
import java.util.Random;

/**
 * A gauge view for speeds from 0 to 100: the needle (the indicator set, a grey line until one is)
 * sweeps clockwise from 135 degrees (0, lower left) to 405 degrees (100, lower right), and the speed
 * is written under the centre with the unit (none by default) after it, or under it with
 * setUnitUnderSpeedText(true). The dial image is the view's background; with no background a thin
 * arc is drawn instead. speedTo moves the needle there over a short animation (values outside the
 * range stop at its ends); with tremble on, the needle then jitters by up to 1% of the range.
 */
public class ImageSpeedometer extends View {

    private static final float MIN_SPEED = 0f;
    private static final float MAX_SPEED = 100f;
    private static final float START_DEGREE = 135f;
    private static final float END_DEGREE = 405f;
    private static final long MOVE_DURATION_MS = 1000L;
    private static final long TREMBLE_INTERVAL_MS = 200L;

    private ImageIndicator mIndicator;
    private boolean mUnitUnderSpeedText = false;
    private boolean mWithTremble = true;
    private String mUnit = "";

    private float mSpeed = MIN_SPEED;
    private float mCurrentSpeed = MIN_SPEED;
    private ValueAnimator mSpeedAnimator;
    private final Random mRandom = new Random();

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNeedlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable mTremble = new Runnable() {
        @Override
        public void run() {
            if (!mWithTremble || (mSpeedAnimator != null && mSpeedAnimator.isRunning())) {
                return;
            }
            float jitter = (mRandom.nextFloat() * 2f - 1f) * (MAX_SPEED - MIN_SPEED) * 0.01f;
            mCurrentSpeed = clamp(mSpeed + jitter);
            invalidate();
            postDelayed(this, TREMBLE_INTERVAL_MS);
        }
    };

    public ImageSpeedometer(Context context) {
        super(context);
        init();
    }

    public ImageSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(dp(4));
        mArcPaint.setColor(Color.LTGRAY);
        mNeedlePaint.setStrokeWidth(dp(3));
        mNeedlePaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(dp(18));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static float clamp(float speed) {
        return Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));
    }

    public void setIndicator(ImageIndicator indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setUnitUnderSpeedText(boolean unitUnderSpeedText) {
        mUnitUnderSpeedText = unitUnderSpeedText;
        invalidate();
    }

    public void setWithTremble(boolean withTremble) {
        mWithTremble = withTremble;
        removeCallbacks(mTremble);
        if (withTremble) {
            post(mTremble);
        } else {
            mCurrentSpeed = mSpeed;
            invalidate();
        }
    }

    /** Moves the needle to the speed. */
    public void speedTo(float speed) {
        mSpeed = clamp(speed);
        removeCallbacks(mTremble);
        if (mSpeedAnimator != null) {
            mSpeedAnimator.cancel();
        }
        mSpeedAnimator = ValueAnimator.ofFloat(mCurrentSpeed, mSpeed);
        mSpeedAnimator.setDuration(MOVE_DURATION_MS);
        mSpeedAnimator.addUpdateListener(a -> {
            mCurrentSpeed = (float) a.getAnimatedValue();
            invalidate();
            if (a.getAnimatedFraction() >= 1f && mWithTremble) {
                postDelayed(mTremble, TREMBLE_INTERVAL_MS);
            }
        });
        mSpeedAnimator.start();
    }

    private float degreeOf(float speed) {
        return START_DEGREE + (speed - MIN_SPEED) / (MAX_SPEED - MIN_SPEED) * (END_DEGREE - START_DEGREE);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTremble);
        if (mSpeedAnimator != null) {
            mSpeedAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = (int) Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = size / 2f - dp(4);

        if (getBackground() == null) {
            RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(box, START_DEGREE, END_DEGREE - START_DEGREE, false, mArcPaint);
        }

        float degree = degreeOf(mCurrentSpeed);
        if (mIndicator != null) {
            mIndicator.draw(canvas, cx, cy, degree, size);
        } else {
            double rad = Math.toRadians(degree);
            canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * radius * 0.85f,
                    cy + (float) Math.sin(rad) * radius * 0.85f, mNeedlePaint);
        }

        String speedText = String.format(Locale.getDefault(), "%.1f", mCurrentSpeed);
        float baseline = cy + radius * 0.6f;
        if (mUnitUnderSpeedText) {
            canvas.drawText(speedText, cx, baseline, mTextPaint);
            canvas.drawText(mUnit, cx, baseline + mTextPaint.getFontSpacing(), mTextPaint);
        } else {
            canvas.drawText(speedText + mUnit, cx, baseline, mTextPaint);
        }
    }
}
