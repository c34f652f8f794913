/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: what both axes share.
 * Tick coordination (a member of the app's own copy of the library) draws a short tick at each
 * label on the axis line.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawChartTickCoordination = false;

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawChartTickCoordination(boolean enabled) {
        mDrawChartTickCoordination = enabled;
    }

    public boolean isDrawChartTickCoordinationEnabled() {
        return mDrawChartTickCoordination;
    }
}
