/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: keeps the zoom limits. The
 * stand-in chart does not zoom.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    private float mMaxScaleX = Float.MAX_VALUE;
    private float mMaxScaleY = Float.MAX_VALUE;

    public void setMaximumScaleX(float scale) {
        mMaxScaleX = scale;
    }

    public void setMaximumScaleY(float scale) {
        mMaxScaleY = scale;
    }
}
