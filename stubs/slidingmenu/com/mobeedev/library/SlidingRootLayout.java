/*
 * Stand-in for the com.mobeedev sliding menu library, written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.mobeedev.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the menu under the activity's content. Opening slides the content sideways by the drag
 * distance (to the right, or to the left in a right-to-left layout) and raises it by the
 * elevation, uncovering the menu; the menu is invisible while closed so it takes no touches. While
 * open, a tap on the content closes the menu unless the content stays clickable.
 */
public class SlidingRootLayout extends FrameLayout implements SlidingNavigation {

    private static final long ANIMATION_MS = 250L;

    private final View mMenuView;
    private final View mContentView;
    private final float mDragDistancePx;
    private final float mElevationPx;
    private final boolean mContentClickableWhenMenuOpened;
    private boolean mMenuOpened;
    private float mOpenFraction;
    private ValueAnimator mAnimator;

    SlidingRootLayout(Context context, View menuView, View contentView, float dragDistancePx,
                      float elevationPx, boolean contentClickableWhenMenuOpened) {
        super(context);
        mMenuView = menuView;
        mContentView = contentView;
        mDragDistancePx = dragDistancePx;
        mElevationPx = elevationPx;
        mContentClickableWhenMenuOpened = contentClickableWhenMenuOpened;
        addView(menuView);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOpenFraction(0f);
    }

    @Override
    public void openMenu() {
        moveTo(true, true);
    }

    @Override
    public void closeMenu(boolean animated) {
        moveTo(false, animated);
    }

    @Override
    public boolean isMenuOpened() {
        return mMenuOpened;
    }

    void setMenuOpened(boolean opened) {
        moveTo(opened, false);
    }

    private void moveTo(boolean opened, boolean animated) {
        mMenuOpened = opened;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = opened ? 1f : 0f;
        if (!animated) {
            setOpenFraction(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(a -> setOpenFraction((float) a.getAnimatedValue()));
        mAnimator.start();
    }

    private void setOpenFraction(float fraction) {
        mOpenFraction = fraction;
        float direction = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? -1f : 1f;
        mContentView.setTranslationX(direction * mDragDistancePx * fraction);
        mContentView.setElevation(mElevationPx * fraction);
        mMenuView.setVisibility(fraction > 0f ? VISIBLE : INVISIBLE);
    }

    private boolean isOnContent(MotionEvent event) {
        Rect bounds = new Rect();
        mContentView.getHitRect(bounds);
        return bounds.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMenuOpened && !mContentClickableWhenMenuOpened && isOnContent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMenuOpened && !mContentClickableWhenMenuOpened) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && isOnContent(event)) {
                closeMenu(true);
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
