/*
 * Rolls a sensor's daily rows (period 0) up into one weekly row (period 1) and one monthly row
 * (period 2), then upserts both. createGraphMonthAndWeek reads the daily rows newest first and
 * repeats the same walk for each of eight measured quantities, stepping back one day at a time
 * from today. Each day adds one average to a 30-entry month series. For the first seven days it
 * also adds eight averages to a 56-entry week series, and gaps are padded with the error value.
 * getValueAttitudeFromDb and setValueAttitudeForModel translate the quantity index into the column
 * to read and the pair of columns to write, and insertNewGraphToDb stores each result keyed by
 * period and sensor.
 */
package jp.co.calralix.omron.model.setting_model;

import android.content.Context;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBGraphDao;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class CreateGraphHelper {

    private Context mContext;
    private String mIdSensor;

    /**
     * Weekly result row; replaced at the start of every createGraphMonthAndWeek call and filled
     * column by column by setValueAttitudeForModel.
     */
    protected DBGraph mDbGraphWeek;

    /**
     * Monthly counterpart of mDbGraphWeek, built the same way in the same call.
     */
    protected DBGraph mDbGraphMonth;

    /**
     * Highest position read from a daily row's value list, so each day is read as 48 positions, 47
     * down to 0.
     */
    public static final int MAX_DAY = 47;
    /**
     * Week series length: 7 days times 8 slots per day.
     */
    public static final int MAX_INDEX_WEEK = 56;
    /**
     * Month series length: one entry per day for 30 days.
     */
    public static final int MAX_INDEX_MONTH = 30;

    public CreateGraphHelper(Context context, String idSensor) {
        this.mContext = context;
        this.mIdSensor = idSensor;
    }

    private DatabaseManager getDB() {
        return DatabaseManager.getInstance(mContext);
    }

    /**
     * init month data
     *
     * @return
     */
    public static ArrayList<String> createEmptyGraphMonth() {
        ArrayList<String> grapMonth = new ArrayList<String>();

        Calendar calendar = Calendar.getInstance();
        // Walks back from today one day per pass and prepends, so the list ends up oldest first
        // with today's label last; the time of day is left as it is.
        for (int i = 0; i < MAX_INDEX_MONTH; i++) {
            grapMonth.add(0, Utility.createDateFormatLike(calendar));
            calendar.add(Calendar.DATE, -1);
        }
        return grapMonth;
    }

    /**
     * init week data
     *
     * @return
     */
    public static ArrayList<String> createEmptyGraphWeek() {
        ArrayList<String> grapWeek = new ArrayList<String>();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        // Seven days times eight hours (21, 18, ... 0) gives 56 labels, matching MAX_INDEX_WEEK;
        // because each label is prepended, the final list runs from the oldest day's hour 0 to
        // today's hour 21.
        for (int i = 0; i < 7; i++) {
            for (int j = 21; j >= 0; j = j - 3) {
                mCalendar.set(Calendar.HOUR_OF_DAY, j);
                String mDateStringMesure = Utility.createStringDateMesure(mCalendar);
                grapWeek.add(0, mDateStringMesure);
            }
            mCalendar.add(Calendar.DATE, -1);
        }
        return grapWeek;
    }

    /**
     * Placeholder series of the given size, every entry the error string; size 0 gives an empty
     * list.
     */
    public static ArrayList<String> createEmptyGraphValue(int size) {
        ArrayList<String> graphValues = new ArrayList<String>();
        for (int i = 0; i < size; i++)
            graphValues.add(Constant.VALUE_ERROR_STRING);
        return graphValues;
    }


    /**
     * Returns false when the sensor has no daily rows, in which case nothing is written; otherwise
     * returns true only if both upserts succeed.
     */
    public boolean createGraphMonthAndWeek() {
        long timeStart = System.currentTimeMillis();
        mDbGraphWeek = new DBGraph();
        mDbGraphMonth = new DBGraph();

        WhereCondition wh1 = DBGraphDao.Properties.Period.eq(0);
        WhereCondition wh2 = DBGraphDao.Properties.SensorId.eq(mIdSensor);

        WhereCondition condition = getDB().and(DBGraph.class, wh1, wh2);

        // Newest day first, so the walk below can consume rows in the same order as it steps the
        // calendar back.
        List<DBGraph> listValuesDb = getDB().getListObjectOderByDesc(DBGraph.class, condition,
                DBGraphDao.Properties.MeasureDateKey);

        if (listValuesDb != null && listValuesDb.size() > 0) {

            Calendar mCalendar;
            ShowLog.showLogDebug( "CreateGraphHelper", "SensorId right: " + mIdSensor);

            ArrayList<String> dateGraphWeek = new ArrayList<String>();
            ArrayList<String> dateGraphMonth = new ArrayList<String>();

            ArrayList<String> dateWeek = new ArrayList<String>();
            ArrayList<String> dateMonth = new ArrayList<String>();

            // The week accumulators live outside the quantity loop but are reset at every sixth
            // position, and position 0 closes a group, so they are back at zero when each day
            // ends.
            float mSumWeek = 0;
            float mCountWeeks = 0;

            // One pass per quantity index 0 to 7; each pass restarts at today midnight and
            // rebuilds all four lists, so the label lists left after the loop are those of the
            // last pass.
            for (int attitude = 0; attitude < 8; attitude++) {
                mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                mCalendar.set(Calendar.MINUTE, 0);
                mCalendar.set(Calendar.SECOND, 0);
                mCalendar.set(Calendar.MILLISECOND, 0);
                dateGraphWeek.clear();
                dateGraphMonth.clear();
                dateWeek.clear();
                dateMonth.clear();


                int indexList = 0;
                // Each iteration pads one missing day, consumes one daily row, or skips a row
                // dated after the current calendar day.
                while (dateGraphMonth.size() < MAX_INDEX_MONTH) {
                    // check is end.
                    if (indexList >= listValuesDb.size()) {
                        // Rows are exhausted: the current day gets one error month value and,
                        // while the week is not full, eight error week values labelled 21:00 down
                        // to 00:00; the hour loop ends at 0, so the calendar is at midnight when
                        // it steps back a day.
                        dateGraphMonth.add(0, String.valueOf(Constant.VALUE_ERROR));
                        dateMonth.add(0, Utility.parseDateToString(mCalendar, "yyyy/MM/dd HH:mm:ss"));
                        if (dateGraphWeek.size() < MAX_INDEX_WEEK) {
                            for (int j = 21; j >= 0; j = j - 3) {
                                mCalendar.set(Calendar.HOUR_OF_DAY, j);
                                dateGraphWeek.add(0, String.valueOf(Constant.VALUE_ERROR));
                                dateWeek.add(0, Utility.parseDateToString(mCalendar, "yyyy/MM/dd HH:mm:ss"));
                            }
                        }
                        mCalendar.add(Calendar.DATE, -1);
                    } else {
                        DBGraph dbGraph = listValuesDb.get(indexList);

                        Calendar sensorDate = Utility.parseStringToDate(dbGraph.getMeasureDateKey(), "yyyyMMdd");

                        // A row dated after the current calendar day is skipped in the else
                        // branch; otherwise any days between the calendar and the row are padded
                        // first.
                        if (sensorDate.compareTo(mCalendar) <= 0) {
                            // fill the days without data with error values
                            if (!Utility.parseDateToString(mCalendar, "yyyyMMdd").equalsIgnoreCase(
                                    String.valueOf(dbGraph.getMeasureDateKey()))) {
                                // Padding repeats day by day until the calendar reaches the row's
                                // date or the month is full; e.g. if the newest row is two days
                                // ago, today and yesterday each get one error month entry and
                                // eight error week entries.
                                while (dateGraphMonth.size() < MAX_INDEX_MONTH
                                        && !Utility.parseDateToString(mCalendar, "yyyyMMdd")
                                        .equalsIgnoreCase(String.valueOf(dbGraph.getMeasureDateKey()))) {
                                    dateGraphMonth.add(0, String.valueOf(Constant.VALUE_ERROR));
                                    dateMonth.add(0, Utility.parseDateToString(mCalendar, "yyyy/MM/dd HH:mm:ss"));
                                    if (dateGraphWeek.size() < MAX_INDEX_WEEK) {
                                        for (int j = 21; j >= 0; j = j - 3) {
                                            mCalendar.set(Calendar.HOUR_OF_DAY, j);
                                            dateGraphWeek.add(0, String.valueOf(Constant.VALUE_ERROR));
                                            dateWeek.add(0, Utility.parseDateToString(mCalendar, "yyyy/MM/dd HH:mm:ss"));
                                        }
                                    }
                                    mCalendar.add(Calendar.DATE, -1);
                                }
                            }
                            // Seven days fill the week long before thirty fill the month, so a
                            // full month after padding means both are done and the row is not
                            // used.
                            if (dateGraphMonth.size() >= MAX_INDEX_MONTH && dateGraphWeek.size() >= MAX_INDEX_WEEK) {
                                break;
                            }

                            String listAttitudeString = getValueAttitudeFromDb(dbGraph, attitude);

                            // add data to graph
                            ArrayList<String> listAttitudeCreate = Utility.convertStringToArray(listAttitudeString);
                            // Labels for the row's positions, read by the same index k as the
                            // values.
                            ArrayList<String> dateMonthCreate = Utility.convertStringToArray(dbGraph.getMesureDate());

                            String value2Week;
                            String date = "";
                            float sumMonth = 0;
                            float countMonths = 0;

                            // Walks the positions from 47 down to 0 because results are prepended,
                            // so the lists end up running from position 0 upward.
                            for (int k = MAX_DAY; k >= 0; k--) {

                                float value = Constant.VALUE_ERROR;

                                // Positions past the end of the row's list count as missing; their
                                // label is built from the date key plus k as a two-wide field and
                                // ":00:00".
                                if (k >= listAttitudeCreate.size()) {
                                    date = dbGraph.getMeasureDateKey() + String.format(Locale.ENGLISH, "%2d", k) + ":00:00";
                                    value = Constant.VALUE_ERROR;
                                } else {
                                    value = Float.parseFloat(listAttitudeCreate.get(k));
                                    date = dateMonthCreate.get(k);
                                }

                                // Week values are only gathered until 56 slots exist; later days
                                // feed the month series alone.
                                if (dateGraphWeek.size() < MAX_INDEX_WEEK) {
                                    // Every sixth position closes a group of six (47 to 42, 41 to
                                    // 36, ... 5 to 0), giving eight week slots per day, each
                                    // labelled with its closing position's label. Example: if only
                                    // 47 = 2.0 and 45 = 4.0 are valid in the first group, the slot
                                    // is 6 / 2 = "3.00".
                                    if (k % 6 == 0) {
                                        dateWeek.add(0, date);
                                        if (value != Constant.VALUE_ERROR) {
                                            mSumWeek += value;
                                            mCountWeeks++;
                                        }
                                        // The slot is averaged only when the sum is non-zero;
                                        // otherwise it gets the error value.
                                        if (mSumWeek != 0) {
                                            value2Week = String.format(Locale.ENGLISH, "%.2f", mSumWeek / mCountWeeks);
                                        } else {
                                            value2Week = String.valueOf(Constant.VALUE_ERROR);
                                        }
                                        dateGraphWeek.add(0, value2Week);
                                        mSumWeek = 0;
                                        mCountWeeks = 0;
                                    } else {
                                        if (value != Constant.VALUE_ERROR) {
                                            mSumWeek += value;
                                            mCountWeeks++;
                                        }
                                    }
                                }

                                if (value != Constant.VALUE_ERROR) {
                                    sumMonth += value;
                                    countMonths++;
                                }
                            }

                            // The month value is the mean of every valid position of the day,
                            // formatted with two decimals, and like the week slots it falls back
                            // to the error value when the sum is zero.
                            if (sumMonth != 0) {
                                String valueMonth = String.format(Locale.ENGLISH, "%.2f", sumMonth / countMonths);
                                dateGraphMonth.add(0, valueMonth);
                            } else {
                                dateGraphMonth.add(0, String.valueOf(Constant.VALUE_ERROR));
                            }

                            // The month label comes from the calendar day at midnight, not the
                            // row's key; the two agree here because padding stopped on a match.
                            dateMonth.add(0, Utility.parseDateToString(mCalendar, "yyyy/MM/dd 00:00:00"));
                            mCalendar.add(Calendar.DATE, -1);
                            indexList++;
                        } else {
                            // Row is newer than the current calendar day; skip it without moving
                            // the calendar.
                            indexList++;
                        }
                    }
                }
                // Writes this quantity's two series into the week and month rows.
                setValueAttitudeForModel(attitude, dateGraphWeek, dateGraphMonth);
            }
            // The first of these labels also becomes each row's date key in insertNewGraphToDb.
            mDbGraphWeek.setMesureDate(Utility.convertArrayToString(dateWeek));
            mDbGraphMonth.setMesureDate(Utility.convertArrayToString(dateMonth));

            mDbGraphWeek.setSensorId(mIdSensor);
            mDbGraphWeek.setBatteryVoltage(0);
            mDbGraphWeek.setSyncFlag(0);
            mDbGraphWeek.setPeriod(1);// weekly data
            mDbGraphWeek.setCreateDate(Calendar.getInstance().getTime());
            mDbGraphWeek.setUpdateDate(Calendar.getInstance().getTime());

            // The month upsert runs even if the week upsert failed; the return value combines
            // both.
            boolean savedWeekGraph = insertNewGraphToDb(mDbGraphWeek);

            mDbGraphMonth.setSensorId(mIdSensor);
            mDbGraphMonth.setBatteryVoltage(0);
            mDbGraphMonth.setSyncFlag(0);
            mDbGraphMonth.setPeriod(2);// monthly data

            mDbGraphMonth.setCreateDate(Calendar.getInstance().getTime());
            mDbGraphMonth.setUpdateDate(Calendar.getInstance().getTime());

            boolean savedMonthGraph = insertNewGraphToDb(mDbGraphMonth);

            long totalTime = System.currentTimeMillis() - timeStart;
            ShowLog.showLogDebug("Create graph week: ", "Time: " + String.valueOf(totalTime));

            return savedWeekGraph && savedMonthGraph;

        }
        return false;
    }

    /**
     * Index-to-column map shared with setValueAttitudeForModel: 0 temperature, 1 humidity, 2
     * illuminance, 3 noise, 4 UV, 5 air pressure, 6 temperature-humidity, 7 heat stroke; any other
     * index gives an empty string.
     */
    protected String getValueAttitudeFromDb(DBGraph dbGraph, int attitude) {
        switch (attitude) {
            case 0:
                return dbGraph.getTemperature();
            case 1:
                return dbGraph.getHumidity();
            case 4:
                return dbGraph.getUv();
            case 3:
                return dbGraph.getNoise();
            case 2:
                return dbGraph.getIlluminance();
            case 5:
                return dbGraph.getAirPressure();
            case 6:
                return dbGraph.getTemperatureHumidity();
            case 7:
                return dbGraph.getHeatStroke();
        }
        return "";
    }

    /**
     * Must use the same index mapping as getValueAttitudeFromDb, or a quantity's averages land in
     * another column; unknown indexes write nothing.
     */
    protected void setValueAttitudeForModel(int attitude, ArrayList<String> dateGraphWeek, ArrayList<String> dateGraphMonth) {
        switch (attitude) {
            case 0:
                mDbGraphWeek.setTemperature(Utility.convertArrayToString(dateGraphWeek));
                mDbGraphMonth.setTemperature(Utility.convertArrayToString(dateGraphMonth));
                break;
            case 1:
                mDbGraphWeek.setHumidity(Utility.convertArrayToString(dateGraphWeek));
                mDbGraphMonth.setHumidity(Utility.convertArrayToString(dateGraphMonth));
                break;
            case 4:
                mDbGraphWeek.setUv(Utility.convertArrayToString(dateGraphWeek));
                mDbGraphMonth.setUv(Utility.convertArrayToString(dateGraphMonth));
                break;
            case 3:
                mDbGraphWeek.setNoise(Utility.convertArrayToString(dateGraphWeek));
                mDbGraphMonth.setNoise(Utility.convertArrayToString(dateGraphMonth));
                break;
            case 2:
                mDbGraphWeek.setIlluminance(Utility.convertArrayToString(dateGraphWeek));
                mDbGraphMonth.setIlluminance(Utility.convertArrayToString(dateGraphMonth));
                break;
            case 5:
                mDbGraphWeek.setAirPressure(Utility.convertArrayToString(dateGraphWeek));
                mDbGraphMonth.setAirPressure(Utility.convertArrayToString(dateGraphMonth));
                break;
            case 6:
                mDbGraphWeek.setTemperatureHumidity(Utility.convertArrayToString(dateGraphWeek));
                mDbGraphMonth.setTemperatureHumidity(Utility.convertArrayToString(dateGraphMonth));
                break;
            case 7:
                mDbGraphWeek.setHeatStroke(Utility.convertArrayToString(dateGraphWeek));
                mDbGraphMonth.setHeatStroke(Utility.convertArrayToString(dateGraphMonth));
                break;
        }
    }

    /**
     * Upsert keyed by period and sensor id. An existing row is overwritten with its id and objectId reused.
     * The date key comes from the first, oldest label. Any insert or update exception gives false.
     */
    private boolean insertNewGraphToDb(DBGraph dbGraph) {
        boolean result = true;
        WhereCondition condition = getDB().and(DBGraph.class,
                DBGraphDao.Properties.Period.eq(dbGraph.getPeriod()),
                DBGraphDao.Properties.SensorId.eq(dbGraph.getSensorId()));
        DBGraph dbGraphFetched = getDB().getObject(DBGraph.class, condition);
        // get(0) needs at least one label, which createGraphMonthAndWeek always supplies, since it
        // builds 56 week and 30 month labels.
        String dateKey = Utility.convertStringToArray(dbGraph.getMesureDate()).get(0);

        dateKey = Utility.createDateMesureTimeQuery(dateKey);
        dbGraph.setMeasureDateKey(dateKey);

        if (dbGraphFetched != null) {
            dbGraph.setObjectId(dbGraphFetched.getObjectId());
            dbGraph.setId(dbGraphFetched.getId());
            try {
                getDB().update(dbGraph);
            } catch (Exception e) {
                result = false;
            }
        } else {
            try {
                getDB().insert(dbGraph);
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

}
