/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.mikephil.charting.components;

/** The legend row under the chart: a colour square and label per data set (per slice for a pie). */
public class Legend extends ComponentBase {
}
