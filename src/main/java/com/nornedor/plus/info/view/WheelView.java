package com.nornedor.plus.info.view;

import android.content.Context;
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

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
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
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && snapToRow()) {
            // The snap scroll ends in another idle state, which is the one reported.
            return;
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(state);
        }
    }

    /**
     * Scrolls the partly hidden first row back into place, or on to the next row when more than
     * half of it is hidden (and the list can still scroll down). Returns false when a row already
     * starts at the top.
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
        boolean next = -offset > height / 2 && canScrollVertically(1);
        smoothScrollBy(0, next ? offset + height : offset);
        return true;
    }
}
