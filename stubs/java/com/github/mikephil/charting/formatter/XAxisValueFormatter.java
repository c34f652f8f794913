/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: the x label formatter type.
 * The app only stores one, so it has no members here.
 */
package com.github.mikephil.charting.formatter;

public interface XAxisValueFormatter {
}
