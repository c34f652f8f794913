/*
 * Line chart view that turns a GraphObject's parallel time and value lists into labelled points
 * and draws them with a fixed style. setDataToshow is the entry point: it stores the chart type,
 * calls calculatorValue to rebuild the shared mValueList, builds x labels and entries from that
 * list, and sets the visible x range for the type. The chart type decides how often a point gets a
 * label and how many x slots show at once. getIndexCurrentChart reads the same type and the time
 * list to pick a starting index. Every constructor runs setUpChart for touch and axis styling.
 */
package jp.co.calralix.omron.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.custom.CustomizeYAxisFormater;
import jp.co.calralix.omron.model.GraphObject;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class OmronChart extends LineChart {
    /**
     * Highest loop index getDataValue uses for each type; the loops include it, so DAY makes 25
     * points, WEEK 57 and MONTH 31.
     */
    public static int DAY_MAX_COLUME = 24;
    public static int WEEK_MAX_COLUME = 56;
    public static int MONTH_MAX_COLUME = 30;
    /**
     * Points shared by calculatorValue, addValueList and setDataToshow; created lazily, so the
     * list stays null until one of them or setValueList runs.
     */
    private ArrayList<ChartPointData> mValueList;
    private float mLineWidth = 2;
    private float mLableRotate = 0;
    private boolean mEnableMaxMin = false;
    private XAxisValueFormatter axisValueFormat;

    /**
     * calculatorValue, setDataToshow and getIndexCurrentChart all branch on this, so it must be
     * set before they run; setDataToshow sets it itself.
     */
    private TypeChart mChartType = TypeChart.DAY;

    public enum TypeChart {
        DAY,
        WEEK,
        MONTH
    }

    public class ChartPointData {
        public String label = "";
        public float value = 0;
    }

    public static float CONSTANT_NULL_VALUE = -11.9231F;

    public ChartPointData getPoint(String label, float value){
        ChartPointData cht = new ChartPointData();
        cht.label = label;
        cht.value = value;
        return cht;
    }

    /**
     * Appends one point and never clears; only calculatorValue empties the list.
     */
    public void addValueList(String label, float value){
        if(mValueList == null){
            mValueList = new ArrayList<ChartPointData>();
        }
        ChartPointData cht = new ChartPointData();
        cht.label = label;
        cht.value = value;
        mValueList.add(cht);
    }

    public OmronChart(Context context) {
        super(context);
        setUpChart();
    }

    public OmronChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpChart();
    }

    public OmronChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpChart();
    }

    /**
     * Run by each constructor. Dragging is on but gesture scaling is off, taps and drags never
     * highlight, and the viewport allows at most 2x zoom on each axis.
     */
    public void setUpChart() {
        setDrawGridBackground(false);
        setBackgroundColor(Color.WHITE);
        getLegend().setEnabled(false);
        setDescription("");
        setNoDataTextDescription("You need to provide data for the chart.");

        setTouchEnabled(true);

        setDragEnabled(true);
        setScaleEnabled(false);
        setPinchZoom(true);
        setHighlightPerDragEnabled(false);
        setHighlightPerTapEnabled(false);

        // xaxis style
        XAxis xAxis = getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // Every x label is drawn; most labels are empty strings, so the empty labels set by
        // calculatorValue decide which points show text.
        xAxis.setLabelsToSkip(0);
        xAxis.setDrawChartTickCoordination(true);
        getAxisRight().setEnabled(false);

        // left axis style
        YAxis leftAxis = getAxisLeft();
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawChartTickCoordination(true);
        leftAxis.setAxisTitle(this.getContext().getResources().getString(R.string.text_temperature_unit));
        // Five left-axis labels, forced to be evenly spaced.
        leftAxis.setLabelCount(5, true);
        leftAxis.setPaddingRecordWithTitle(true);
        leftAxis.setValueFormatter(new CustomizeYAxisFormater());
        getViewPortHandler().setMaximumScaleY(2f);
        getViewPortHandler().setMaximumScaleX(2f);
    }

    /**
     * Adds values from 30 up to but not including 131, since Math.random() * 101 falls in [0,
     * 101). DAY labels every 2nd point, WEEK every 8th and MONTH every point. New points are
     * appended to whatever the list already holds.
     */
    public void getDataValue() {
        if (mChartType == TypeChart.DAY) {
            for (int i = 0; i <= DAY_MAX_COLUME; i++) {
                double valueRaw = Math.random() * 101;
                float value = ((float) valueRaw + 30);
                if (i % 2 == 0) {
                    addValueList("20:20 " + i, value);
                } else {
                    addValueList("", value);
                }
            }

        } else if (mChartType == TypeChart.WEEK) {
            for (int i = 0; i <= WEEK_MAX_COLUME; i++) {
                double valueRaw = Math.random() * 101;
                float value = ((float) valueRaw + 30);
                if (i % 8 == 0) {
                    addValueList("2016/01/12\n\n\n\n22:00: " + i, value);
                } else {
                    addValueList("", value);
                }
            }

        } else if (mChartType == TypeChart.MONTH) {
            for (int i = 0; i <= MONTH_MAX_COLUME; i++) {
                double valueRaw = Math.random() * 101;
                float value = ((float) valueRaw + 30);
                addValueList("2016/01/01 ", value);
            }
        }

    }

    /**
     * Rebuilds mValueList with one point per entry of getValues(), each parsed with
     * Float.parseFloat, which throws on text that is not a number. getTime() must have at least as
     * many entries as getValues().
     */
    public void calculatorValue(GraphObject graphObject) {

        long t1 = System.currentTimeMillis();
        if (mValueList == null) {
            mValueList = new ArrayList<ChartPointData>();
        } else {
            mValueList.clear();
        }

        if (mChartType == TypeChart.DAY) {
            for (int i = 0; i < graphObject.getValues().size(); i += 1) {
                // DAY labels only even indices, with characters 11 to 15 of the time string; each
                // such string must be at least 16 characters or substring throws. Odd indices get
                // empty labels.
                if (i % 2 == 0) {
                    String testData = graphObject.getTime().get(i);
                    testData = testData.substring(11, 16);
                    mValueList.add(getPoint(testData, Float.parseFloat(graphObject.getValues().get(i))));
                } else {
                    mValueList.add(getPoint("", Float.parseFloat(graphObject.getValues().get(i))));
                }
            }
        } else if (mChartType == TypeChart.WEEK) {
            for (int i = 0; i < graphObject.getValues().size(); i += 1) {
                // WEEK labels every 8th point (indices 0, 8, 16, ...) with the whole time string.
                if (i % 8 == 0) {
                    mValueList.add(getPoint(graphObject.getTime().get(i), Float.parseFloat(graphObject.getValues().get(i))));
                } else {
                    mValueList.add(getPoint("", Float.parseFloat(graphObject.getValues().get(i))));
                }
            }

        } else if (mChartType == TypeChart.MONTH) {
            for (int i = 0; i < graphObject.getValues().size(); i += 1) {
                String testData = graphObject.getTime().get(i);
                // MONTH labels every point with the first 10 characters of its time string.
                testData = testData.substring(0, 10);
                mValueList.add(getPoint(testData, Float.parseFloat(graphObject.getValues().get(i))));
            }
        }
        // The trailing VALUE_ERROR point adds one empty x slot: setDataToshow keeps its label but
        // drops its entry, so 24 values give 25 x labels and 24 plotted entries.
        mValueList.add(getPoint("", Constant.VALUE_ERROR));
        long deltaT = System.currentTimeMillis() - t1;
        ShowLog.showLogDebug("ChartDebug", "Time: " + String.valueOf(deltaT));
    }

    public void setDataToshow(TypeChart _chartType, GraphObject graphObject) {
        // The type is stored first because calculatorValue branches on it.
        this.mChartType = _chartType;
        float yMax = 0, yMin;
        calculatorValue(graphObject);
        ArrayList<String> xValues = new ArrayList<>();
        for (int i = 0; i < mValueList.size(); i++) {
            xValues.add(mValueList.get(i).label);
        }

        ArrayList<Entry> vals1 = new ArrayList<Entry>();

        // calculatorValue always adds the trailing point, so the list is never empty here and yMin
        // is the first point's value; with no graph values, that is the VALUE_ERROR point.
        yMin = mValueList.size() > 0 ? mValueList.get(0).value : 0;

        for (int i = 0; i < mValueList.size(); i++) {
            float val = mValueList.get(i).value;
            // Points equal to VALUE_ERROR get no entry, but each kept entry uses its list index i
            // as x, so a gap leaves the later points lined up with their labels.
            if (Float.compare(val, Constant.VALUE_ERROR) != 0) {
                vals1.add(new Entry(val, i));
            }
        }
        LineDataSet set1;
        set1 = new LineDataSet(vals1, "DataSet 1");
        set1.setColor(ContextCompat.getColor(getContext(), R.color.app_text));
        set1.setCircleColor(Color.BLACK);
        set1.setDrawCircles(true);
        set1.setCircleColorHole(Color.BLACK);
        set1.setDrawCircleHole(true);
        set1.setLineWidth(mLineWidth);
        // The circle radius is twice the line width: 4 with the default width of 2.
        set1.setCircleRadius(2 * mLineWidth);
        set1.setDrawValues(false);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLACK);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);

        LineData data = new LineData(xValues, dataSets);
        setData(data);
        // At most 6 x slots are visible for DAY, 16 for WEEK and 7 for MONTH; the user drags to
        // reach the rest.
        int numchart = 0;
        if (mChartType == TypeChart.DAY) {
            numchart = 6;
        } else if (mChartType == TypeChart.WEEK) {
            numchart = 16;
        } else if (mChartType == TypeChart.MONTH) {
            numchart = 7;
        }
        setVisibleXRangeMaximum(numchart);
        setVisibleXRangeMinimum(1);



        if (mEnableMaxMin) {
            // Add label max min
            getAxisLeft().removeAllLimitLines();
            addLeftLimitLine(new StringBuilder("MAX ").append(yMax).toString(), yMax, Color.RED, 0.5f, LimitLine.LimitLabelPosition.RIGHT_TOP);
            addLeftLimitLine("MIN " + yMin, yMin, Color.BLUE, 0.5f, LimitLine.LimitLabelPosition.RIGHT_BOTTOM);

        }
        setExtraOffsets(15.0f, 20.0f, 5.0f, 15.0f);
        // Replaces the temperature-unit title set in setUpChart with the graph's own unit.
        getAxisLeft().setAxisTitle(graphObject.getUnitGraph());
    }

    /**
     * For DAY this returns the last time index directly. Otherwise today's date, formatted through
     * Utility, is compared with each time entry after getDataFromFormatyyyyMMdd. The first equal
     * index is returned, or 0 when none matches or the list is empty.
     */
    public int getIndexCurrentChart(GraphObject graphObject) {
        if (mChartType == TypeChart.DAY) {
            return graphObject.getTime().size() - 1;
        }
        long t1 = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();
        String curentDate = Utility.getDataFromFormatyyyyMMdd(Utility.createStringDateMesure(cal));
        Utility.get2Number(cal.get(Calendar.HOUR_OF_DAY));
        for (int i = 0; i < graphObject.getTime().size(); i++) {
            String data = graphObject.getTime().get(i);
            String dateData = Utility.getDataFromFormatyyyyMMdd(data);
            if (curentDate.compareTo(dateData) == 0) {
                long deltaT = System.currentTimeMillis() - t1;
                ShowLog.showLogDebug("Time: ", "getIndexCurrentChart: " + String.valueOf(deltaT));
                return i;
            }
        }
        long deltaT = System.currentTimeMillis() - t1;
        ShowLog.showLogDebug("Time: ", "getIndexCurrentChart end: " + String.valueOf(deltaT));

        return 0;
    }

    /**
     * Adds one limit line to the left axis, with the same colour for the line and its size-10
     * label; existing lines are kept.
     */
    public void addLeftLimitLine(String name, float limitvalue, int color, float lineWidth, LimitLine.LimitLabelPosition pos) {
        LimitLine llXAxis = new LimitLine(limitvalue, name);
        llXAxis.setLineWidth(lineWidth);
        llXAxis.setLabelPosition(pos);
        llXAxis.setTextSize(10f);
        llXAxis.setLineColor(color);
        llXAxis.setTextColor(color);
        getAxisLeft().addLimitLine(llXAxis);
    }

    public ArrayList<ChartPointData> getValueList() {
        return mValueList;
    }

    public void setValueList(ArrayList<ChartPointData> mValueList) {
        this.mValueList = mValueList;
    }

    public OmronChart.TypeChart getChartType() {
        return mChartType;
    }

    public void setChartType(OmronChart.TypeChart mChartType) {
        this.mChartType = mChartType;
    }

    /**
     * true sets a 1-degree x-label rotation, false sets 0.
     */
    public void setLableRotate(boolean value) {
        if (value)
            mLableRotate = 1f;
        else
            mLableRotate = 0f;
        getXAxis().setLabelRotationAngle(mLableRotate);

    }

    public XAxisValueFormatter getAxisValueFormat() {
        return axisValueFormat;
    }

    public void setAxisValueFormat(XAxisValueFormatter axisValueFormat) {
        this.axisValueFormat = axisValueFormat;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return super.canScrollHorizontally(direction);
    }
}
