package com.nornedor.plus.info.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The group list's DynamicListView; DynamicListViewForGroup.OnReorderListener is the inherited
 * DynamicListView.OnReorderListener.
 */
public class DynamicListViewForGroup extends DynamicListView {

    public DynamicListViewForGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
