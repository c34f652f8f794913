/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: the left value axis, with its
 * limit lines and (as in the app's own copy of the library) a title drawn above it.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private boolean mDrawLimitLinesBehindData = false;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private YAxisValueFormatter mValueFormatter;
    private boolean mCustomAxisMin = false;
    private float mAxisMinValue = 0f;
    private String mAxisTitle;
    private boolean mPaddingRecordWithTitle = false;

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return mDrawLimitLinesBehindData;
    }

    /**
     * With force, exactly count labels spread evenly from the axis minimum to its maximum; this
     * stand-in spreads them evenly either way.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(count, 2);
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * null restores the default label format.
     */
    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = true;
        mAxisMinValue = min;
    }

    public void resetAxisMinValue() {
        mCustomAxisMin = false;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setAxisTitle(String title) {
        mAxisTitle = title;
    }

    public String getAxisTitle() {
        return mAxisTitle;
    }

    /**
     * true moves the plotted records down so that the axis title gets its own line above them.
     */
    public void setPaddingRecordWithTitle(boolean enabled) {
        mPaddingRecordWithTitle = enabled;
    }

    public boolean isPaddingRecordWithTitle() {
        return mPaddingRecordWithTitle;
    }
}
