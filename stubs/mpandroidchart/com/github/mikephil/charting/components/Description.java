/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's description. Nothing in the app sets a description text, so there is nothing to
 * draw; the app only switches it off.
 */
public class Description extends ComponentBase {
}
