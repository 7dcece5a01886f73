/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), written for
 * this project. It holds only what the app calls and is not the library's code.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** The point of an item that scaling keeps in place. */
public class Pivot {

    public enum X {
        LEFT, CENTER, RIGHT;

        void applyTo(View view) {
            view.setPivotX(this == LEFT ? 0f : this == CENTER ? view.getWidth() / 2f : view.getWidth());
        }
    }

    public enum Y {
        TOP, CENTER, BOTTOM;

        void applyTo(View view) {
            view.setPivotY(this == TOP ? 0f : this == CENTER ? view.getHeight() / 2f : view.getHeight());
        }
    }
}
