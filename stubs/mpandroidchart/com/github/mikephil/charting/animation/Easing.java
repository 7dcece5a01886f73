/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Easing curves for {@code Chart.animateY}. */
public class Easing {

    /** Maps the animation's elapsed fraction (0..1) to the drawn phase (0..1). */
    public interface EasingFunction extends TimeInterpolator {
    }

    public enum EasingOption {
        EaseInOutQuad
    }

    public static EasingFunction getEasingFunctionFromOption(EasingOption option) {
        switch (option) {
            case EaseInOutQuad:
            default:
                // Quadratic ease in for the first half, ease out for the second.
                return t -> t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
        }
    }
}
