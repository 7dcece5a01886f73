/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), written for
 * this project. It holds only what the app calls and is not the library's code.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Scales the centred item to maxScale and items one or more positions away to minScale, linearly
 * in between, around the chosen pivot.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private Pivot.X mPivotX = Pivot.X.CENTER;
    private Pivot.Y mPivotY = Pivot.Y.CENTER;
    private float mMinScale = 0.8f;
    private float mMaxScale = 1f;

    @Override
    public void transformItem(View item, float position) {
        mPivotX.applyTo(item);
        mPivotY.applyTo(item);
        float distance = Math.min(1f, Math.abs(position));
        float scale = mMaxScale - (mMaxScale - mMinScale) * distance;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private final ScaleTransformer mTransformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            mTransformer.mMinScale = scale;
            return this;
        }

        public Builder setMaxScale(float scale) {
            mTransformer.mMaxScale = scale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivotX) {
            mTransformer.mPivotX = pivotX;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            mTransformer.mPivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            return mTransformer;
        }
    }
}
