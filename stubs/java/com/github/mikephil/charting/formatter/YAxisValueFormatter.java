/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: turns a value of the left
 * axis into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
