package com.nornedor.plus.info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A ListView over an ArrayAdapter whose rows can be reordered: a long press picks a row up, and
 * while the finger moves the row is moved in the adapter's list to the row under the finger
 * (the list scrolls when the finger is near its top or bottom edge). On release, the
 * OnReorderListener is told if the order changed.
 */
public class DynamicListView extends ListView {

    public interface OnReorderListener {
        void onReorder();
    }

    private OnReorderListener reorderListener;
    private int dragPosition = INVALID_POSITION;
    private boolean moved;

    private final GestureDetector longPressDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    dragPosition = pointToPosition((int) e.getX(), (int) e.getY());
                    if (dragPosition == INVALID_POSITION) {
                        return;
                    }
                    // The row's own touch handling (press state, click) ends here.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    DynamicListView.super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            });

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReorderListener(OnReorderListener reorderListener) {
        this.reorderListener = reorderListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        longPressDetector.onTouchEvent(ev);
        if (dragPosition == INVALID_POSITION) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int edge = getHeight() / 8;
                if (ev.getY() < edge) {
                    scrollListBy(-edge / 4);
                } else if (ev.getY() > getHeight() - edge) {
                    scrollListBy(edge / 4);
                }
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != dragPosition) {
                    @SuppressWarnings("unchecked")
                    ArrayAdapter<Object> adapter = (ArrayAdapter<Object>) getAdapter();
                    Object item = adapter.getItem(dragPosition);
                    adapter.remove(item);
                    adapter.insert(item, position);
                    dragPosition = position;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                if (moved && reorderListener != null) {
                    reorderListener.onReorder();
                }
                moved = false;
                break;
        }
        return true;
    }
}
