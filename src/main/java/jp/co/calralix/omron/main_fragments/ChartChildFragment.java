/*
 * Shows eight graphs of stored readings for one sensor in a vertical RecyclerView: temperature,
 * humidity, illuminance, sound pressure, UV, air pressure, discomfort and heatstroke, over a day,
 * week or month. Arguments from newInstance are read in onCreate. onCreateView inflates the layout
 * once, and InitScreen loads DBGraph rows through initData and hands the series list to
 * GraphAdapter. The day chart merges today's and yesterday's records into one timeline and trims
 * it, while week and month charts read a single record. The empty-data alert appears at once if
 * the page is visible, or is deferred through mStatusGraphCheck until setUserVisibleHint reports
 * it visible.
 */
package jp.co.calralix.omron.main_fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.adapter.GraphAdapter;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBGraphDao;
import jp.co.calralix.omron.manager.SensorHelper;
import jp.co.calralix.omron.model.GraphObject;
import jp.co.calralix.omron.model.setting_model.CreateGraphHelper;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

/**
 * グラフフラグメント
 */
public class ChartChildFragment extends AbstractFragment implements View.OnClickListener {

    /**
     * Chart kinds passed to newInstance. initData maps them to the DBGraph Period values 0, 1 and
     * 2, and GraphAdapter also receives the kind.
     */
    public static final int TYPE_DAY = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARGS_KEY_TYPE_ID = "ARGS_KEY_TYPE_ID";
    private static final String ARGS_KEY_ID = "ARGS_KEY_ID";
    private static final String ARGS_KEY_GRAPH_POS = "ARGS_KEY_GRAPH_POS";
    @BindView(R.id.rvChart)
    RecyclerView mRvChart;
    /**
     * Day chart (0) by default; onCreate replaces it from the arguments.
     */
    private int mTypeChart = 0;
    private GraphAdapter mGraphAdapter;
    private View mRootView;
    /**
     * Adapter row scrolled to on first display.
     */
    private int mPos = 0;
    /**
     * True while setUserVisibleHint last reported the page visible; it stays false if that hint
     * has not arrived before InitScreen runs. InitScreen uses it to choose between showing the
     * empty-data alert now or deferring it.
     */
    private boolean mIsResumeScreen = false;
    /**
     * Alert state: START until InitScreen decides, NEED_SHOW_MESSAGE while an alert waits for a
     * hidden page, and END once shown or when data exists. Every transition leaves START or
     * NEED_SHOW_MESSAGE for END, so the alert appears at most once per instance.
     */
    private CheckGraphStatus mStatusGraphCheck = CheckGraphStatus.START;
    /**
     * Eight GraphObject series in a fixed order (temperature, humidity, illuminance, sound
     * pressure, UV, air pressure, discomfort, heatstroke). Both parseDataToGraphObject and
     * refreshScreen rely on that index order.
     */
    private ArrayList<GraphObject> mAllGraphData;

    /**
     * フラグメントを作成
     *
     * @param type    タイプ
     * @param id      ID
     * @param graphPos グラフ位置
     * @return フラグメント
     */
    public static ChartChildFragment newInstance(int type, String id, int graphPos) {
        // Values travel in the arguments bundle so onCreate can read them back when the fragment
        // is recreated from saved state.
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY_TYPE_ID, type);
        args.putString(ARGS_KEY_ID, id);
        args.putInt(ARGS_KEY_GRAPH_POS, graphPos);
        ChartChildFragment fragment = new ChartChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sensor whose rows every DBGraph query filters on.
     */
    private String mIdSensor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the defaults stay and mIdSensor remains null.
        if (bundle != null) {
            mTypeChart = bundle.getInt(ARGS_KEY_TYPE_ID);
            mPos = bundle.getInt(ARGS_KEY_GRAPH_POS);
            mIdSensor = bundle.getString(ARGS_KEY_ID);
        }
    }

    public int getTypeChart() {
        return mTypeChart;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so later view creations return it unchanged. InitScreen, with
        // its query and alert logic, therefore runs only on the first one.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.chart_page_1, container, false);
        // Binding must come before InitScreen, which uses mRvChart.
        ButterKnife.bind(this, mRootView);
        InitScreen();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initTittleBar() {

    }

    private void InitScreen() {

        // The adapter is created once, with the chart kind, and reused afterwards.
        if (mGraphAdapter == null) {
            mGraphAdapter = new GraphAdapter(mActivity, mTypeChart);
        }
        // initData replaces mAllGraphData; the boolean says whether any data was found.
        boolean isHasData = initData();
        if (mAllGraphData != null) {
            mGraphAdapter.setData(mAllGraphData);
        }
        mRvChart.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvChart.setAdapter(mGraphAdapter);
        // Restores the row passed as graphPos in newInstance.
        mRvChart.scrollToPosition(mPos);
        // Decided only from START. With no data on a visible page, the alert shows and the state
        // ends. With no data on a hidden page, the alert is deferred to setUserVisibleHint. With
        // data present, the state ends without an alert.
        if (mStatusGraphCheck == CheckGraphStatus.START) if (!isHasData) {
            if (mIsResumeScreen) {
                //画面表示状態
                mStatusGraphCheck = CheckGraphStatus.END;
                Utility.showAlertMessage(mActivity, mActivity.getString(R.string.message_empty_graph_data));
            } else {
                //画面非表示状態の場合
                mStatusGraphCheck = CheckGraphStatus.NEED_SHOW_MESSAGE;
            }
        } else {
            //データがある場合
            mStatusGraphCheck = CheckGraphStatus.END;
        }
    }

    /**
     * スクリーンを更新する
     */
    public void refreshScreen() {
        // The old list is cloned before being cleared so the per-graph scroll positions can be
        // copied onto the rebuilt series. ArrayList.clone is shallow, so the old GraphObject
        // instances stay readable.
        ArrayList<GraphObject> mDataOld;
        if (mAllGraphData != null) {
            mDataOld = (ArrayList<GraphObject>) mAllGraphData.clone();
            mAllGraphData.clear();
            mAllGraphData = null;
        } else {
            mDataOld = new ArrayList<>();
        }
        // Every path through initData assigns a new eight-entry list to mAllGraphData.
        initData();
        // Pairs graphs by index, which works because both lists hold the eight series in the same
        // order. An empty old list copies nothing.
        for (int i = 0; i < mDataOld.size(); i++) {
            mAllGraphData.get(i).setCurrentPos(mDataOld.get(i).getCurrentPos());
        }
        if (mAllGraphData != null) {
            mGraphAdapter.setData(mAllGraphData);
        }
    }

    /**
     * Builds the day chart from period-0 records for today and yesterday, joined into one timeline
     * and then trimmed. Returns true only if some kept temperature value is not the error
     * placeholder.
     */
    private boolean initDataForDay() {

        //期間設定
        Calendar calendarToday = Calendar.getInstance();
        // dateStart is today's key and dateEnd is yesterday's, so the range below covers both days
        // inclusively.
        String dateStart = Utility.createDateMesureTimeQuery(calendarToday);
        calendarToday.add(Calendar.DATE, -1);
        String dateEnd = Utility.createDateMesureTimeQuery(calendarToday);
        WhereCondition whereAnd;
        whereAnd = DBGraphDao.Properties.SensorId.eq(mIdSensor);
        WhereCondition whereAnd1 = DBGraphDao.Properties.Period.eq(0);
        WhereCondition whereAnd3 = DBGraphDao.Properties.MeasureDateKey.ge(dateEnd);
        WhereCondition whereAnd4 = DBGraphDao.Properties.MeasureDateKey.le(dateStart);
        // Rows come newest key first. The loop below reads two entries: index 0 for today and
        // index 1 for yesterday.
        List<DBGraph> histories = mActivity.getDB().getListObjectOderByDesc(DBGraph.class, mActivity.getDB().and(DBGraph.class, whereAnd, whereAnd1, whereAnd3, whereAnd4), DBGraphDao.Properties.MeasureDateKey, 2);
        boolean isHasData = false;
        mAllGraphData = new ArrayList<>();
        Calendar calendarStart = Calendar.getInstance();
        if (histories != null && !histories.isEmpty()) {
            //チェック存在のデータ
            if (histories.size() == 1) {
                DBGraph dbGraph = new DBGraph();
                if (TextUtils.equals(histories.get(0).getMeasureDateKey(), dateEnd)) {
                    histories.add(0, dbGraph);
                } else {
                    histories.add(dbGraph);
                }
            }
            // Today is handled first and creates the eight series. Yesterday's pass then prepends
            // its slots, so each series ends up in time order.
            for (int i = 0; i < 2; i++) {
                DBGraph dbGraph = histories.get(i);

                String todayStr = Utility.createDateMesureTimeQuery(calendarStart);
                // A blank or mismatched row takes the error branch; TextUtils.equals accepts a
                // null key.
                if (TextUtils.equals(dbGraph.getMeasureDateKey(), todayStr)) {
                    // Midnight of the record's date is put first and the last stored time dropped,
                    // so the time count is unchanged. For example, stored [t1, t2, t3] becomes
                    // [midnight, t1, t2].
                    String dataFromFormyyyyMMdd = Utility.getDataFromFormatyyyyMMdd(dbGraph.getMesureDate()) + " 00:00:00";
                    ArrayList<String> mTime = Utility.convertStringToArray(dbGraph.getMesureDate());
                    mTime.add(0, dataFromFormyyyyMMdd);
                    mTime.remove(mTime.size() - 1);
                    // j selects the series in mAllGraphData's fixed order, and each case parses
                    // one column of the record.
                    for (int j = 0; j < 8; j++) {
                        switch (j) {
                            case 0:
                                ArrayList<String> tempData = Utility.convertStringToArray(dbGraph.getTemperature());
                                parseDataToGraphObject(j, tempData, mTime);
                                break;
                            case 1:
                                ArrayList<String> humidityData = Utility.convertStringToArray(dbGraph.getHumidity());
                                parseDataToGraphObject(j, humidityData, mTime);
                                break;
                            case 2:
                                ArrayList<String> illuminanceData = Utility.convertStringToArray(dbGraph.getIlluminance());
                                parseDataToGraphObject(j, illuminanceData, mTime);
                                break;
                            case 3:
                                ArrayList<String> noiseData = Utility.convertStringToArray(dbGraph.getNoise());
                                parseDataToGraphObject(j, noiseData, mTime);
                                break;
                            case 4:
                                ArrayList<String> uvData = Utility.convertStringToArray(dbGraph.getUv());
                                parseDataToGraphObject(j, uvData, mTime);
                                break;
                            case 5:
                                ArrayList<String> pressure = Utility.convertStringToArray(dbGraph.getAirPressure());
                                parseDataToGraphObject(j, pressure, mTime);
                                break;
                            case 6:
                                ArrayList<String> discomfort = Utility.convertStringToArray(dbGraph.getTemperatureHumidity());
                                parseDataToGraphObject(j, discomfort, mTime);
                                break;
                            case 7:
                                ArrayList<String> heatStroke = Utility.convertStringToArray(dbGraph.getHeatStroke());
                                parseDataToGraphObject(j, heatStroke, mTime);
                                break;
                            default:
                                break;
                        }
                    }

                } else {
                    //データが無い場合
                    initDataDayError(calendarStart);
                }
                //カレンダー再設定
                calendarStart = Calendar.getInstance();
                // For i = 0 this points calendarStart at yesterday for the second pass; the value
                // set after i = 1 is not read again.
                calendarStart.add(Calendar.DATE, -1 - i);
            }
        } else {
            //*** データ無し　***//
            for (int i = 0; i < 2; i++) {
                initDataDayError(calendarStart);
                //カレンダー再設定
                calendarStart = Calendar.getInstance();
                calendarStart.add(Calendar.DATE, -1 - i);
            }
        }
        // Trimming happens before the data check, so only values inside the kept window count.
        removeHourUnnecessary();
        // Only the temperature series is checked; any value other than the placeholder counts as
        // data.
        GraphObject graphObject = mAllGraphData.get(0);
        for (int index = 0; index < graphObject.getValues().size(); index++) {
            if (!TextUtils.equals(graphObject.getValues().get(index), Constant.VALUE_ERROR_STRING)) {
                isHasData = true;
                break;
            }
        }
        return isHasData;
    }

    /**
     * Fills one day's slots with the error placeholder. The time list comes from SensorHelper for
     * the given date, with one placeholder per entry. The same value list is passed for all eight
     * series, which is why parseDataToGraphObject clones on creation.
     */
    private void initDataDayError(Calendar calendarStart) {
        ArrayList<String> mValue = new ArrayList<>();
        ArrayList<String> mTime = SensorHelper.createListGraphMesureDateLong(Utility.createStringDateMesure(calendarStart), true);
        for (int g = 0; g < mTime.size(); g++) {
            mValue.add(Constant.VALUE_ERROR_STRING);
        }
        for (int j = 0; j < 8; j++) {
            parseDataToGraphObject(j, mValue, mTime);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds one day of data to series j. The first call for an index creates the GraphObject with
     * the label, unit and icon chosen by the switch, and later calls prepend times and values to
     * it. The size check assumes the first pass calls j = 0..7 in order, so that list index equals
     * j.
     */
    private void parseDataToGraphObject(int j, ArrayList<String> data, ArrayList<String> mMeasureDate) {
        String label = "";
        String valueUnit = "";
        int resourceId = 0;
        switch (j) {
            case 0:
                label = mActivity.getString(R.string.text_temperature);
                valueUnit = mActivity.getString(R.string.text_temperature_unit);
                resourceId = R.drawable.icon_temperature;
                break;
            case 1:
                label = mActivity.getString(R.string.text_humidity);
                valueUnit = mActivity.getString(R.string.text_humidity_unit);
                resourceId = R.drawable.icon_humidity;
                break;
            case 2:
                label = mActivity.getString(R.string.text_illuminance);
                valueUnit = mActivity.getString(R.string.text_illuminance_unit);
                resourceId = R.drawable.icon_illuminance;
                break;
            case 3:
                label = mActivity.getString(R.string.text_sound_pressure);
                valueUnit = mActivity.getString(R.string.text_sound_pressure_unit);
                resourceId = R.drawable.icon_volume;
                break;
            case 4:
                label = mActivity.getString(R.string.text_uv);
                valueUnit = "";
                resourceId = R.drawable.icon_uv;
                break;
            case 5:
                label = mActivity.getString(R.string.text_pressure);
                valueUnit = mActivity.getString(R.string.text_hpa_unit);
                resourceId = R.drawable.icon_hpa;
                break;
            case 6:
                label = mActivity.getString(R.string.text_discomfort);
                valueUnit = "";
                resourceId = R.drawable.icon_discomfort;
                break;
            case 7:
                label = mActivity.getString(R.string.text_heatstroke);
                valueUnit = "";
                resourceId = R.drawable.icon_heatstroke;
                break;
            default:
                break;
        }
        // Prepending at index 0 means the day processed later lands earlier on the axis.
        if (mAllGraphData.size() > j) {
            mAllGraphData.get(j).getTime().addAll(0, mMeasureDate);
            mAllGraphData.get(j).getValues().addAll(0, data);
        } else {
            // Cloning keeps each series' lists separate from the mTime and error lists that
            // callers reuse across all eight calls.
            GraphObject temperatureGraphObject = new GraphObject(label, (ArrayList<String>) data.clone(), (ArrayList<String>) mMeasureDate.clone(), resourceId, valueUnit);
            mAllGraphData.add(temperatureGraphObject);
        }

    }

    /**
     * 現時刻より後と、現時刻から24時間より前の時間を削除
     */
    private void removeHourUnnecessary() {
        int resultPos;
        int begin;
        Calendar calendar = Calendar.getInstance();
        // Rounds now down to the last half hour with seconds zeroed, for example 14:47:23 becomes
        // 14:30:00, to match a slot string in the time axis.
        calendar.set(Calendar.SECOND, 0);
        if (calendar.get(Calendar.MINUTE) >= 30) {
            calendar.set(Calendar.MINUTE, 30);
        } else {
            calendar.set(Calendar.MINUTE, 0);
        }
        String today = Utility.parseDateToString(calendar, "yyyy/MM/dd HH:mm:ss");
        for (GraphObject obj : mAllGraphData) {
            // A series whose axis lacks the current slot is left untouched.
            resultPos = obj.getTime().indexOf(today);
            if (resultPos > -1) {
                // Drops every entry after the current slot, walking backwards so the lower indexes
                // stay valid.
                begin = obj.getTime().size() - 1;
                for (int i = begin; i > resultPos; i--) {
                    obj.getTime().remove(i);
                    obj.getValues().remove(i);
                }
                // Then keeps the current slot and the 48 entries before it. Example: with size 96
                // and the slot at 70, removing 95..71 leaves 71 entries; begin is 22, so indexes
                // 21..0 go, leaving 49 (old 22..70). With the slot at index 48 or less, nothing
                // earlier is removed.
                begin = resultPos - 48;
                for (int i = begin - 1; i >= 0; i--) {
                    obj.getTime().remove(i);
                    obj.getValues().remove(i);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible shows an alert that InitScreen deferred, then moves to END so it is not
        // repeated. Becoming hidden only clears the flag.
        if (isVisibleToUser) {
            //画面表示状態
            mIsResumeScreen = true;
            switch (mStatusGraphCheck) {
                case NEED_SHOW_MESSAGE:
                    Utility.showAlertMessage(mActivity, mActivity.getString(R.string.message_empty_graph_data));
                    mStatusGraphCheck = CheckGraphStatus.END;
                    break;
                default:
                    break;
            }
        } else {
            //画面非表示状態
            mIsResumeScreen = false;
        }
    }

    /**
     * Loads mAllGraphData for the current chart kind. TYPE_DAY goes to initDataForDay; other kinds
     * read one DBGraph row for the sensor and period. Returns true when a row was found, without
     * looking at its values.
     */
    private boolean initData() {
        WhereCondition whereAnd1 = DBGraphDao.Properties.SensorId.eq(mIdSensor);
        WhereCondition whereAnd2;
        if (mTypeChart == TYPE_DAY) {
            return initDataForDay();
        }
        switch (mTypeChart) {
            case TYPE_WEEK:
                whereAnd2 = DBGraphDao.Properties.Period.eq(1);
                break;
            case TYPE_MONTH:
                whereAnd2 = DBGraphDao.Properties.Period.eq(2);
                break;
            default:
                // Kinds other than week and month query period 0.
                whereAnd2 = DBGraphDao.Properties.Period.eq(0);
                break;
        }
        ArrayList<String> mMeasureDate = new ArrayList<>();
        ArrayList<String> mTemperatureData;
        ArrayList<String> mHumidityValues;
        ArrayList<String> mIlluminanceValues;
        ArrayList<String> mNoiseValues;
        ArrayList<String> mUvValues;
        ArrayList<String> mAirPressure;
        ArrayList<String> mTemperatureHumidity;
        ArrayList<String> mHeatStroke;
        boolean isHasData = false;
        DBGraph dataIsHave = (DBGraph) mActivity.getDB().getObjectOderBy(DBGraph.class, mActivity.getDB().and(DBGraph.class, whereAnd1, whereAnd2), DBGraphDao.Properties.MeasureDateKey);
        // With no row, CreateGraphHelper supplies an empty graph: 56 points for week or 30 for
        // month. Any other kind keeps empty lists.
        if (dataIsHave == null) {
            mHumidityValues = new ArrayList<>();
            //データが無い場合は空のグラフを作成
            if (mTypeChart == TYPE_WEEK) {
                mMeasureDate = CreateGraphHelper.createEmptyGraphWeek();
                mHumidityValues = CreateGraphHelper.createEmptyGraphValue(56);
            } else if (mTypeChart == TYPE_MONTH) {
                mMeasureDate = CreateGraphHelper.createEmptyGraphMonth();
                mHumidityValues = CreateGraphHelper.createEmptyGraphValue(30);
            }
            // Here all eight series share one value list instance, and in both branches all series
            // share mMeasureDate. Changing one series' list in place therefore shows in the
            // others.
            mIlluminanceValues = mHumidityValues;
            mNoiseValues = mHumidityValues;
            mUvValues = mHumidityValues;
            mTemperatureData = mHumidityValues;
            mAirPressure = mHumidityValues;
            mTemperatureHumidity = mHumidityValues;
            mHeatStroke = mHumidityValues;
        } else {
            isHasData = true;
            // Each column is stored as one string and split into per-point values by
            // Utility.convertStringToArray.
            mMeasureDate = Utility.convertStringToArray(dataIsHave.getMesureDate());
            mTemperatureData = Utility.convertStringToArray(dataIsHave.getTemperature());
            mHumidityValues = Utility.convertStringToArray(dataIsHave.getHumidity());
            mIlluminanceValues = Utility.convertStringToArray(dataIsHave.getIlluminance());
            mNoiseValues = Utility.convertStringToArray(dataIsHave.getNoise());
            mUvValues = Utility.convertStringToArray(dataIsHave.getUv());
            mAirPressure = Utility.convertStringToArray(dataIsHave.getAirPressure());
            mTemperatureHumidity = Utility.convertStringToArray(dataIsHave.getTemperatureHumidity());
            mHeatStroke = Utility.convertStringToArray(dataIsHave.getHeatStroke());
        }

        // Series are added in the same order the day chart builds them, which refreshScreen's
        // index pairing relies on.
        mAllGraphData = new ArrayList<>();
        GraphObject temperatureGraphObject = new GraphObject(mActivity.getString(R.string.text_temperature), mTemperatureData, mMeasureDate, R.drawable.icon_temperature, mActivity.getString(R.string.text_temperature_unit));
        GraphObject humidityGraphObject = new GraphObject(mActivity.getString(R.string.text_humidity), mHumidityValues, mMeasureDate, R.drawable.icon_humidity, mActivity.getString(R.string.text_humidity_unit));
        GraphObject illuminanceGraphObject = new GraphObject(mActivity.getString(R.string.text_illuminance), mIlluminanceValues, mMeasureDate, R.drawable.icon_illuminance, mActivity.getString(R.string.text_illuminance_unit));
        GraphObject noiseGraphObject = new GraphObject(mActivity.getString(R.string.text_sound_pressure), mNoiseValues, mMeasureDate, R.drawable.icon_volume, mActivity.getString(R.string.text_sound_pressure_unit));
        GraphObject uvGraphObject = new GraphObject(mActivity.getString(R.string.text_uv), mUvValues, mMeasureDate, R.drawable.icon_uv, "");
        GraphObject airPressureGraphObject = new GraphObject(mActivity.getString(R.string.text_pressure), mAirPressure, mMeasureDate, R.drawable.icon_hpa, mActivity.getString(R.string.text_hpa_unit));
        GraphObject temperatureHumidityGraphObject = new GraphObject(mActivity.getString(R.string.text_discomfort), mTemperatureHumidity, mMeasureDate, R.drawable.icon_discomfort, "");
        GraphObject heatStrokeGraphObject = new GraphObject(mActivity.getString(R.string.text_heatstroke), mHeatStroke, mMeasureDate, R.drawable.icon_heatstroke, "");
        mAllGraphData.add(temperatureGraphObject);
        mAllGraphData.add(humidityGraphObject);
        mAllGraphData.add(illuminanceGraphObject);
        mAllGraphData.add(noiseGraphObject);
        mAllGraphData.add(uvGraphObject);
        mAllGraphData.add(airPressureGraphObject);
        mAllGraphData.add(temperatureHumidityGraphObject);
        mAllGraphData.add(heatStrokeGraphObject);
        return isHasData;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The logs carry the chart kind to tell the day, week and month pages apart.
        ShowLog.showLogDebug("LocPB", "------onDetach----" + mTypeChart);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShowLog.showLogDebug("LocPB", "------onDestroy----" + mTypeChart);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ShowLog.showLogDebug("LocPB", "------onDestroyView----" + mTypeChart);
    }


    //Check status load graph
    enum CheckGraphStatus {
        START, NEED_SHOW_MESSAGE, NEED_SHOW_PROCESS, NEED_SHOW_PROCESS_AND_GRAPH_TEXT, END
    }

}
