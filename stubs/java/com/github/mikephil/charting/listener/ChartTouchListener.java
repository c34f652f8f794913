/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: holds the gesture type named
 * in OnChartGestureListener.
 */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    /**
     * Dragging is the only gesture this stand-in performs.
     */
    public enum ChartGesture {
        DRAG
    }
}
