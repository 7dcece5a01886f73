/*
 * Stand-in for the com.mobeedev sliding menu library, written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.mobeedev.library;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;

/**
 * Puts a menu layout under an activity's content (call after setContentView). After inject() the
 * menu's views are part of the activity, so findViewById finds them.
 */
public class SlidingMenuBuilder {

    private final Activity mActivity;
    private boolean mMenuOpened = false;
    private boolean mContentClickableWhenMenuOpened = true;
    private int mMenuLayout;
    private Toolbar mToolbar;
    private boolean mToolbarMenuNavLocked = false;
    private int mRootViewElevationDp = 8;
    private int mDragDistanceDp = 180;

    public SlidingMenuBuilder(Activity activity) {
        mActivity = activity;
    }

    /** Whether the menu starts open. */
    public SlidingMenuBuilder withMenuOpened(boolean opened) {
        mMenuOpened = opened;
        return this;
    }

    /** false: while the menu is open, a tap on the content only closes the menu. */
    public SlidingMenuBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        mContentClickableWhenMenuOpened = clickable;
        return this;
    }

    public SlidingMenuBuilder withMenuLayout(@LayoutRes int layout) {
        mMenuLayout = layout;
        return this;
    }

    /** The toolbar's navigation button opens and closes the menu. */
    public SlidingMenuBuilder withToolbarMenuToggle(Toolbar toolbar) {
        mToolbar = toolbar;
        return this;
    }

    /**
     * true locks the toolbar's navigation button: it no longer toggles the menu (the app passes
     * its admin-lock state here and then sets its own navigation click handler).
     */
    public SlidingMenuBuilder withToolbarMenuNavEnable(boolean locked) {
        mToolbarMenuNavLocked = locked;
        return this;
    }

    /** How far (dp) the open menu raises the content. */
    public SlidingMenuBuilder withRootViewElevation(int elevationDp) {
        mRootViewElevationDp = elevationDp;
        return this;
    }

    /** How far (dp) the content slides aside to show the menu. */
    public SlidingMenuBuilder withDragDistance(int distanceDp) {
        mDragDistanceDp = distanceDp;
        return this;
    }

    public SlidingNavigation inject() {
        ViewGroup contentParent = mActivity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        View menu = LayoutInflater.from(mActivity).inflate(mMenuLayout, contentParent, false);
        SlidingRootLayout root = new SlidingRootLayout(mActivity, menu, content, dp(mDragDistanceDp),
                dp(mRootViewElevationDp), mContentClickableWhenMenuOpened);
        contentParent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setMenuOpened(mMenuOpened);
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(v -> {
                if (mToolbarMenuNavLocked) {
                    return;
                }
                if (root.isMenuOpened()) {
                    root.closeMenu(true);
                } else {
                    root.openMenu();
                }
            });
        }
        return root;
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mActivity.getResources().getDisplayMetrics());
    }
}
