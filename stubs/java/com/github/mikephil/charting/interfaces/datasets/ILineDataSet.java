/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: what the chart reads from a
 * data set to draw it. Line width and circle radius are in dp.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    float getCircleRadius();
}
