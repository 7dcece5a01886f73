package com.nornedor.plus.info.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical picker on a RecyclerView with a LinearLayoutManager. The selected row is the
 * layout manager's first visible row: when scrolling stops, the wheel snaps so that a row starts
 * exactly at the top, and only then reports the idle state to its ScrollListener.
 */
public class WheelView extends RecyclerView {

    public interface ScrollListener {
        void onScrollStateChanged(int newState);
    }

    private ScrollListener scrollListener;

    /** Whether the list moved since the last snap; a snap that could not move it is not retried. */
    private boolean scrolled;

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The last row is given the wheel's height, so that it too can reach the top and be selected.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
                    view.measure(0, 0);
                    outRect.bottom = parent.getHeight() - view.getMeasuredHeight();
                }
            }
        });
    }

    /**
     * Shows the row at the given position as the selected one. A negative position is ignored.
     */
    public void moveToPosition(int position) {
        if (position < 0) {
            return;
        }
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolled = true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && scrolled && snapToRow()) {
            // The snap scroll ends in another idle state, which is the one reported.
            return;
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(state);
        }
    }

    /**
     * Scrolls the partly hidden first row back into place, or on to the next row when more than
     * half of it is hidden (the last row, as tall as the wheel, lets every row reach the top).
     * Returns false when a row already starts at the top.
     */
    private boolean snapToRow() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View first = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        if (first == null) {
            return false;
        }
        int offset = layoutManager.getDecoratedTop(first) - getPaddingTop();
        if (offset >= 0) {
            return false;
        }
        int height = layoutManager.getDecoratedMeasuredHeight(first);
        boolean next = -offset > height / 2;
        scrolled = false;
        smoothScrollBy(0, next ? offset + height : offset);
        return true;
    }
}
