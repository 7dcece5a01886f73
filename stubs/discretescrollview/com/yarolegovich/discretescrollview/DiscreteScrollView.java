/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), written for
 * this project. It holds only what the app calls and is not the library's code.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal RecyclerView that always comes to rest with one item in its centre (the current
 * item). The first and last items get enough side space to be centred too.
 * <p>
 * Scroll-state listeners hear, for each drag or fling: onScrollStart with the item that was
 * current, onScroll while it moves (scrollPosition runs from 0 towards 1 when moving to the next
 * item, towards -1 to the previous one; newPosition is the item coming to the centre), and
 * onScrollEnd with the item centred when it stops. scrollToPosition jumps to an item without
 * these callbacks and throws IllegalArgumentException for a position the adapter does not have.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {

        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final List<ScrollStateChangeListener<ViewHolder>> mScrollStateChangeListeners = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private DiscreteScrollItemTransformer mItemTransformer;
    private int mCurrentPosition = 0;
    private int mPendingPosition = NO_POSITION;
    /** True from onScrollStart until onScrollEnd. */
    private boolean mScrollInProgress;

    public DiscreteScrollView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // DiscreteScrollView in the library lays items out with its own layout manager and rejects
        // any other manager passed to setLayoutManager with an exception. This stub uses a plain
        // horizontal LinearLayoutManager and does not override setLayoutManager. A later
        // setLayoutManager call therefore replaces the manager here, while mLayoutManager still
        // points at this one.
        setLayoutManager(mLayoutManager);
        new CentreSnapHelper().attachToRecyclerView(this);
        addItemDecoration(new EdgeItemsCentring());
        addOnScrollListener(new ScrollWatcher());
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        mCurrentPosition = 0;
        mPendingPosition = NO_POSITION;
    }

    /** Adapter position of the centred item. */
    public int getCurrentItem() {
        return mCurrentPosition;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        mItemTransformer = transformer;
        applyItemTransformer();
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        mScrollStateChangeListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    public void removeScrollStateChangeListener(@Nullable ScrollStateChangeListener<?> listener) {
        mScrollStateChangeListeners.remove(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        Adapter<?> adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (position < 0 || position >= count) {
            throw new IllegalArgumentException("position " + position + " is not in the adapter's "
                    + count + " items");
        }
        mCurrentPosition = position;
        mPendingPosition = position;
        int offset = 0;
        if (getChildCount() > 0) {
            offset = Math.max(0, (innerWidth() - getChildAt(0).getWidth()) / 2);
        }
        // Lands about centred; onLayout then moves it exactly to the centre.
        mLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getScrollState() == SCROLL_STATE_IDLE && !mScrollInProgress) {
            View target = null;
            if (mPendingPosition != NO_POSITION) {
                ViewHolder holder = findViewHolderForAdapterPosition(mPendingPosition);
                if (holder != null) {
                    target = holder.itemView;
                    mPendingPosition = NO_POSITION;
                }
            } else {
                target = closestToCentre();
            }
            if (target != null) {
                mCurrentPosition = getChildAdapterPosition(target);
                int dx = childCentre(target) - centreX();
                if (dx != 0) {
                    scrollBy(dx, 0);
                }
            }
        }
        applyItemTransformer();
    }

    // ---- geometry ------------------------------------------------------------------------

    private int innerWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int centreX() {
        return getPaddingLeft() + innerWidth() / 2;
    }

    private static int childCentre(View child) {
        return child.getLeft() + child.getWidth() / 2;
    }

    @Nullable
    private View closestToCentre() {
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildAdapterPosition(child) == NO_POSITION) {
                continue;
            }
            int distance = Math.abs(childCentre(child) - centreX());
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    private void applyItemTransformer() {
        if (mItemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float position = child.getWidth() > 0 ? (childCentre(child) - centreX()) / (float) child.getWidth() : 0f;
            mItemTransformer.transformItem(child, position);
        }
    }

    private List<ScrollStateChangeListener<ViewHolder>> listeners() {
        return new ArrayList<>(mScrollStateChangeListeners);
    }

    private void notifyScroll() {
        View closest = closestToCentre();
        Adapter<?> adapter = getAdapter();
        if (closest == null || adapter == null || closest.getWidth() == 0) {
            return;
        }
        int position = getChildAdapterPosition(closest);
        float offset = (childCentre(closest) - centreX()) / (float) closest.getWidth();
        float scrollPosition = Math.max(-1f, Math.min(1f, (position - mCurrentPosition) - offset));
        int newPosition = position;
        if (position == mCurrentPosition) {
            newPosition = offset < 0f ? position + 1 : offset > 0f ? position - 1 : position;
        }
        newPosition = Math.max(0, Math.min(adapter.getItemCount() - 1, newPosition));
        ViewHolder currentHolder = findViewHolderForAdapterPosition(mCurrentPosition);
        ViewHolder newHolder = findViewHolderForAdapterPosition(newPosition);
        for (ScrollStateChangeListener<ViewHolder> listener : listeners()) {
            listener.onScroll(scrollPosition, mCurrentPosition, newPosition, currentHolder, newHolder);
        }
    }

    private class ScrollWatcher extends OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState != SCROLL_STATE_IDLE) {
                if (!mScrollInProgress) {
                    mScrollInProgress = true;
                    ViewHolder holder = findViewHolderForAdapterPosition(mCurrentPosition);
                    if (holder != null) {
                        for (ScrollStateChangeListener<ViewHolder> listener : listeners()) {
                            listener.onScrollStart(holder, mCurrentPosition);
                        }
                    }
                }
            } else if (getScrollState() == SCROLL_STATE_IDLE && mScrollInProgress) {
                // Idle for real: the snap did not start a settling scroll of its own.
                mScrollInProgress = false;
                View closest = closestToCentre();
                if (closest != null) {
                    mCurrentPosition = getChildAdapterPosition(closest);
                    ViewHolder holder = getChildViewHolder(closest);
                    for (ScrollStateChangeListener<ViewHolder> listener : listeners()) {
                        listener.onScrollEnd(holder, mCurrentPosition);
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            applyItemTransformer();
            if (mScrollInProgress && getScrollState() != SCROLL_STATE_IDLE) {
                notifyScroll();
            }
        }
    }

    /** Snaps the centre of the item itself (not of its decorated bounds) to the view's centre. */
    private class CentreSnapHelper extends LinearSnapHelper {

        @Override
        public View findSnapView(LayoutManager layoutManager) {
            return closestToCentre();
        }

        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull LayoutManager layoutManager, @NonNull View targetView) {
            return new int[]{childCentre(targetView) - centreX(), 0};
        }
    }

    /** Gives the first and last items the side space that lets them reach the centre. */
    private class EdgeItemsCentring extends ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            int last = state.getItemCount() - 1;
            if (position == NO_POSITION || (position != 0 && position != last)) {
                return;
            }
            int side = Math.max(0, (innerWidth() - itemWidth(view)) / 2);
            if (position == 0) {
                outRect.left = side;
            }
            if (position == last) {
                outRect.right = side;
            }
        }

        private int itemWidth(View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int margins = 0;
            if (lp instanceof MarginLayoutParams) {
                margins = ((MarginLayoutParams) lp).leftMargin + ((MarginLayoutParams) lp).rightMargin;
            }
            if (lp != null && lp.width >= 0) {
                return lp.width + margins;
            }
            if (lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                return innerWidth();
            }
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getHeight()), MeasureSpec.AT_MOST));
            return view.getMeasuredWidth() + margins;
        }
    }
}
