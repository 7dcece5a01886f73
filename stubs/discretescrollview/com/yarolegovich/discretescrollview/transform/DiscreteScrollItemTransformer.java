/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), written for
 * this project. It holds only what the app calls and is not the library's code.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Changes an item's look by how far it is from the centre. */
public interface DiscreteScrollItemTransformer {

    /**
     * @param position the item's distance from the centre in item widths: 0 in the centre,
     *                 -1 one item to the left, 1 one item to the right (not clamped)
     */
    void transformItem(View item, float position);
}
