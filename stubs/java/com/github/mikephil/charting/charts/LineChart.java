/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: a View that keeps what it
 * is given and draws, in the visible x range, each data set as a polyline over its x labels
 * (broken where an x index has no entry), the limit lines, the left axis with its title and the
 * x labels. A horizontal drag moves the visible range and calls onChartTranslate. There is no
 * zoom, highlight, legend or description. Sizes given to it are in dp.
 *
 * name, offsetX and needDisplay are public fields as in the app's own copy of the library:
 * offsetX is kept at minus the x index of the left edge while the user drags, so it is 0 or less;
 * when needDisplay is true, the next draw moves the left edge back to -offsetX.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View {
    public String name;
    public float offsetX;
    public boolean needDisplay;

    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mDefaultFormat = new DecimalFormat("0.#");
    private LineData mData;
    private OnChartGestureListener mGestureListener;
    private String mDescription = "";
    private String mNoDataTextDescription;
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mHighlightPerDrag = true;
    private boolean mHighlightPerTap = true;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mVisibleXRangeMinimum = 1f;
    private float[] mExtraOffsets = new float[4];
    /** x index at the left edge of the content area. */
    private float mLowX = 0f;
    /** pixels per x slot at the last draw, for turning a drag into x slots. */
    private float mSlotWidth = 0f;
    private float mLastTouchX;
    private float mLastTouchY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawGridBackground(boolean enabled) {
        // Only stored: onDraw never reads it, so no background is filled, whereas MPAndroidChart
        // paints a light gray rectangle behind the grid when this is on.
        mDrawGridBackground = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Drawn in the middle while the chart has no data.
     */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * Kept for the calls on it; only the left axis is drawn.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setData(LineData data) {
        mData = data;
        clampLowX();
        invalidate();
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    /**
     * At most this many x slots fit the width.
     */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
        clampLowX();
        invalidate();
    }

    public void setVisibleXRangeMinimum(float range) {
        // Only stored: nothing here reads the minimum, whereas MPAndroidChart uses it to limit how
        // far the user can zoom in.
        mVisibleXRangeMinimum = range;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    /**
     * Puts x index {@code xIndex} at the left edge, as far as the data reaches.
     */
    public void moveViewToX(float xIndex) {
        mLowX = xIndex;
        clampLowX();
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    private float getXRange() {
        return mData == null ? 0f : Math.max(mData.getXVals().size() - 1, 0);
    }

    private float getVisibleXRange() {
        float range = Math.min(mVisibleXRangeMaximum, getXRange());
        return range > 0 ? range : 1f;
    }

    private void clampLowX() {
        mLowX = Math.max(0f, Math.min(mLowX, getXRange() - getVisibleXRange()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !mDragEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - mLastTouchX;
                float dY = event.getY() - mLastTouchY;
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null && Math.abs(dX) > Math.abs(dY)) {
                    // a sideways drag belongs to the chart, not to a scrolling parent
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mSlotWidth > 0) {
                    mLowX -= dX / mSlotWidth;
                    clampLowX();
                    offsetX = -mLowX;
                    invalidate();
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartTranslate(event, dX, dY);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (mData == null) {
            // With no data and no description this stub draws nothing, and otherwise it draws the
            // description alone at the center; MPAndroidChart 2.x draws its no-data text at the
            // center and puts a set description on the line below it.
            if (mNoDataTextDescription != null) {
                mPaint.setColor(Color.BLACK);
                mPaint.setTextSize(12f * density);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        if (needDisplay) {
            mLowX = -offsetX;
            needDisplay = false;
        }
        clampLowX();
        List<String> xVals = mData.getXVals();

        // y range: the values with 10% space above and below, or from the fixed minimum
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                yMin = Math.min(yMin, entry.getVal());
                yMax = Math.max(yMax, entry.getVal());
            }
        }
        if (yMin > yMax) {
            yMin = 0f;
            yMax = 1f;
        }
        float space = (yMax - yMin) * 0.1f;
        yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinValue() : yMin - space;
        yMax += space;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        // y labels and the content area
        int labelCount = mAxisLeft.getLabelCount();
        String[] yLabels = new String[labelCount];
        YAxisValueFormatter formatter = mAxisLeft.getValueFormatter();
        mPaint.setTextSize(mAxisLeft.getTextSize() * density);
        float yLabelWidth = 0f;
        for (int i = 0; i < labelCount; i++) {
            float value = yMin + i * (yMax - yMin) / (labelCount - 1);
            yLabels[i] = formatter != null ? formatter.getFormattedValue(value, mAxisLeft) : mDefaultFormat.format(value);
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(yLabels[i]));
        }
        float yTextHeight = mPaint.getFontSpacing();
        mPaint.setTextSize(mXAxis.getTextSize() * density);
        float xLineHeight = mPaint.getFontSpacing();
        int xLines = 1;
        for (String label : xVals) {
            xLines = Math.max(xLines, label.split("\n", -1).length);
        }
        String title = mAxisLeft.getAxisTitle();
        boolean titled = title != null && !title.isEmpty();
        float left = mExtraOffsets[0] * density + yLabelWidth + 6f * density;
        float top = mExtraOffsets[1] * density + (titled && mAxisLeft.isPaddingRecordWithTitle() ? yTextHeight : 0f);
        float right = getWidth() - mExtraOffsets[2] * density;
        float bottom = getHeight() - mExtraOffsets[3] * density - xLines * xLineHeight - 4f * density;
        if (right <= left || bottom <= top) {
            return;
        }
        float yScale = (bottom - top) / (yMax - yMin);
        mSlotWidth = (right - left) / getVisibleXRange();

        // left axis: grid lines, labels, ticks, axis line and title
        mPaint.setStrokeWidth(density);
        mPaint.setTextSize(mAxisLeft.getTextSize() * density);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < labelCount; i++) {
            float y = bottom - (i * (yMax - yMin) / (labelCount - 1)) * yScale;
            mPaint.setColor(Color.LTGRAY);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, mPaint);
            }
            mPaint.setColor(mAxisLeft.getTextColor());
            if (mAxisLeft.isDrawChartTickCoordinationEnabled()) {
                canvas.drawLine(left - 3f * density, y, left, y, mPaint);
            }
            canvas.drawText(yLabels[i], left - 4f * density, y + yTextHeight / 3f, mPaint);
        }
        mPaint.setColor(Color.GRAY);
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, mPaint);
        }
        if (titled) {
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(title, mExtraOffsets[0] * density, top - yTextHeight / 3f, mPaint);
        }
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, left, right, bottom, yMin, yScale, density);
        }

        // data sets and x labels, clipped to the visible x range
        canvas.save();
        canvas.clipRect(left - 1f, 0, right + 1f, getHeight());
        mPaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            Entry previous = null;
            for (Entry entry : set.getEntries()) {
                // MPAndroidChart 2.x instead joins each entry to the next one in the set, so a gap
                // in x indexes gets a straight line across it there rather than a break.
                if (previous != null && entry.getXIndex() == previous.getXIndex() + 1) {
                    canvas.drawLine(left + (previous.getXIndex() - mLowX) * mSlotWidth, bottom - (previous.getVal() - yMin) * yScale,
                            left + (entry.getXIndex() - mLowX) * mSlotWidth, bottom - (entry.getVal() - yMin) * yScale, mPaint);
                }
                previous = entry;
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor());
                for (Entry entry : set.getEntries()) {
                    canvas.drawCircle(left + (entry.getXIndex() - mLowX) * mSlotWidth, bottom - (entry.getVal() - yMin) * yScale,
                            set.getCircleRadius() * density, mPaint);
                }
            }
        }
        mPaint.setStrokeWidth(density);
        mPaint.setTextSize(mXAxis.getTextSize() * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        int first = Math.max(0, (int) Math.floor(mLowX) - 1);
        int last = Math.min(xVals.size() - 1, (int) Math.ceil(mLowX + getVisibleXRange()) + 1);
        for (int i = first; i <= last; i++) {
            if (i % (mXAxis.getLabelsToSkip() + 1) != 0 || xVals.get(i).isEmpty()) {
                continue;
            }
            float x = left + (i - mLowX) * mSlotWidth;
            mPaint.setColor(Color.LTGRAY);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, top, x, bottom, mPaint);
            }
            mPaint.setColor(mXAxis.getTextColor());
            if (mXAxis.isDrawChartTickCoordinationEnabled()) {
                canvas.drawLine(x, bottom, x, bottom + 3f * density, mPaint);
            }
            canvas.save();
            canvas.rotate(-mXAxis.getLabelRotationAngle(), x, bottom);
            String[] lines = xVals.get(i).split("\n", -1);
            for (int line = 0; line < lines.length; line++) {
                canvas.drawText(lines[line], x, bottom + 4f * density + (line + 1) * xLineHeight, mPaint);
            }
            canvas.restore();
        }
        canvas.restore();
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, mPaint);
        }
        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, left, right, bottom, yMin, yScale, density);
        }
    }

    private void drawLimitLines(Canvas canvas, float left, float right, float bottom, float yMin, float yScale, float density) {
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            float y = bottom - (line.getLimit() - yMin) * yScale;
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(line.getLineWidth() * density);
            canvas.drawLine(left, y, right, y, mPaint);
            mPaint.setColor(line.getTextColor());
            mPaint.setTextSize(line.getTextSize() * density);
            boolean above = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
            canvas.drawText(line.getLabel(), right, above ? y - 3f * density : y + mPaint.getFontSpacing(), mPaint);
        }
    }
}
