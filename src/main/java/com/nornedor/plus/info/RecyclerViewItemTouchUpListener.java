/*
 * Callback interface that receives a RecyclerView together with a touch MotionEvent on it.
 */
package com.nornedor.plus.info;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewItemTouchUpListener {
    void recyclerViewItemTouchEvent(RecyclerView rv, MotionEvent e);
}
