/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: the x axis, drawn at the
 * bottom with one slot per x label.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private int mLabelsToSkip = 0;
    private float mLabelRotationAngle = 0f;

    /**
     * Only the bottom position is drawn by this stand-in.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /**
     * Draws one label, then skips this many.
     */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(count, 0);
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
