/*
 * Writes one sensor's locally stored measurements for a span of days to a CSV file, running as a
 * BaseProcess whose outcome goes into bundleResult. The constructor turns the start and end days
 * into one LIKE pattern per day on the measure date column. onExecute queries the DBMeasureData
 * table with those patterns and the sensor id, and expands each row's parallel lists of times and
 * readings into one CSV row per time point. The result is stored as "is_success" plus "TAG", where
 * TAG holds the file path on success or a message otherwise, and executeComplete passes that
 * bundle on through sendMessageResult.
 */
package jp.co.calralix.omron.process;

import android.database.Cursor;
import android.util.Log;

import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.main_fragments.export_csv.ExportCSVUtility;
import com.opencsv.CSVWriter;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class ExportCSVProcess extends BaseProcess {

    /**
     * Holds one LIKE condition per day from generateTimeFromStartToEnd. It stays empty when that
     * method returns fewer than two days, which happens only when the start day is after the end
     * day.
     */
    private List<WhereCondition> condition = new ArrayList<WhereCondition>();
    protected String mIdSensor;

    private Calendar mStartTime;
    private Calendar mEndTime;
    private ArrayList<Class> mListTable;
    private String mFilename;

    public ExportCSVProcess(AbstractActivity activity, String mIdSensor, Calendar pStartTime,
            Calendar pEndTime, String pFileName , ProcessHandler handler) {
        super(activity, handler);

        this.mIdSensor = mIdSensor;
        this.mStartTime = pStartTime;
        this.mEndTime = pEndTime;
        this.mFilename = pFileName;


        // The day list is built once here, so the exported days are fixed at construction.
        String[] date = generateTimeFromStartToEnd(mStartTime, mEndTime);
        if (date != null && date.length >= 2) {
            for (int i = 0; i < date.length; i++) {
                String item = date[i];
                // The pattern "%yyyy/MM/dd%" matches a row whose date text contains that day
                // anywhere.
                condition.add(DBMeasureDataDao.Properties.MesureDate
                        .like("%" + item + "%"));
            }
        }
    }

    @Override
    public void preExecute() {

    }

    @Override
    public void onExecute() {
        ShowLog.showLogDebug(TAG, "onExecute writing csv");
        // The empty child name yields the CSV folder itself, which is created with its parents if
        // missing.
        File filedir = new File(
                Utility.getCSVFolder(mActivity), "");
        if(!filedir.exists()) {
            filedir.mkdirs();
        }
        File file = new File(filedir , mFilename);
        CSVWriter csvWrite = null;
        Cursor curCSV = null;

        try {
            // The table list holds only DBMeasureData, so the loop below runs once, and the cursor
            // column numbers used below are positions in that table's query result.
            mListTable = new ArrayList<>();
            mListTable.add(DBMeasureData.class);
            file.createNewFile();
            csvWrite = new CSVWriter(new FileWriter(file));

            // write row data
            for (int i = 0; i < mListTable.size(); i++) {
                // Rows are filtered by sensor id and by the per-day conditions, and ordered by the
                // measure date column.
                curCSV = mActivity
                        .getDB()
                        .getQuery(
                                mListTable.get(i),
                                DBMeasureDataDao.Properties.SensorId.eq(mIdSensor),
                                condition, DBMeasureDataDao.Properties.MesureDate, false);
                // The header is written only when rows exist. With no rows the file is closed
                // empty and the result carries the no-data message.
                if (null != curCSV && curCSV.getCount() != 0) {
                    int countHeader = ExportCSVUtility.HEADER.length;
                    csvWrite.writeNext(ExportCSVUtility.HEADER);

                    while (curCSV.moveToNext()) {

                        // One array per row, reused for every time point; each write overwrites
                        // all nine slots.
                        String[] export_data = new String[countHeader];


                        // Column 14 holds the times and columns 3 to 10 hold the eight readings.
                        // They are read by position, so these numbers must follow the column order
                        // of the query result.
                        ArrayList<String> listTimes = Utility
                                .convertStringToArray(curCSV
                                        .getString(14));

                        if(listTimes != null && listTimes.size() > 0){
                            // These are the first and last exported indexes; when neither
                            // requested day is found in the times, both are -1 and the whole list
                            // is exported.
                            int start = ExportCSVUtility.getIndexOfDate(listTimes, mStartTime);
                            int end = ExportCSVUtility.getIndexOfDate(listTimes, mEndTime);
                            if (start == -1 && end == -1) {
                                end = listTimes.size() - 1;
                                start = 0;
                            }

                            ArrayList<String> listTemperatures = Utility
                                    .convertStringToArray(curCSV
                                            .getString(3));
                            ArrayList<String> listHumidity = Utility
                                    .convertStringToArray(curCSV
                                            .getString(4));
                            ArrayList<String> listIlluminace = Utility
                                    .convertStringToArray(curCSV
                                            .getString(5));
                            ArrayList<String> listUVs = Utility
                                    .convertStringToArray(curCSV
                                            .getString(6));
                            ArrayList<String> listAirs = Utility
                                    .convertStringToArray(curCSV
                                            .getString(7));
                            ArrayList<String> listNoises = Utility
                                    .convertStringToArray(curCSV
                                            .getString(8));
                            ArrayList<String> listTemperHumidity = Utility
                                    .convertStringToArray(curCSV
                                            .getString(9));
                            ArrayList<String> listHeatStroke = Utility
                                    .convertStringToArray(curCSV
                                            .getString(10));


                            // Inclusive range, one CSV row per time point; the slot order below
                            // must match ExportCSVUtility.HEADER.
                            for (int index = start; index <= end; index++) {

                                // Date
                                export_data[0] = ExportCSVUtility
                                        .getDataFromArr(listTimes, index);

                                // Temperature
                                export_data[1] = ExportCSVUtility
                                        .getDataFromArr(listTemperatures, index);

                                // Humidity
                                export_data[2] = ExportCSVUtility
                                        .getDataFromArr(listHumidity, index);

                                // Illuminace
                                export_data[3] = ExportCSVUtility
                                        .getDataFromArr(listIlluminace, index);

                                // UV
                                export_data[4] = ExportCSVUtility
                                        .getDataFromArr(listUVs, index);

                                // AirPress
                                export_data[5] = ExportCSVUtility
                                        .getDataFromArr(listAirs, index);

                                // Noise
                                export_data[6] = ExportCSVUtility
                                        .getDataFromArr(listNoises,
                                                index);

                                // TemperHumidity
                                export_data[7] = ExportCSVUtility
                                        .getDataFromArr(listTemperHumidity,
                                                index);

                                // HeatStroke
                                export_data[8] = ExportCSVUtility
                                        .getDataFromArr(
                                                listHeatStroke,
                                                index);

                                csvWrite.writeNext(export_data);
                            }
                        }else{
                            // A row with no times ends the whole export. Both cursor and writer
                            // are closed and failure is stored without a "TAG" message, leaving
                            // any rows already written in the file.
                            curCSV.close();
                            csvWrite.close();
                            bundleResult.putBoolean("is_success", false);
                            return;
                        }
                    }

                    curCSV.close();
                    // add empty row
                    String[] arr = new String[1];
                    csvWrite.writeNext(arr);
                    csvWrite.close();
                    bundleResult.putBoolean("is_success", true);
                    // On success, "TAG" carries the absolute file path rather than a tag.
                    bundleResult.putString("TAG", file.getAbsolutePath());
                } else {
                    if (null != curCSV) {
                        curCSV.close();
                    }
                    csvWrite.close();
                    bundleResult.putBoolean("is_success", false);
                    bundleResult.putString("TAG", mActivity.getString(R.string.txt_no_csv_data));
                }
            }
        } catch (Exception e) {
            // Any exception stores failure with an empty "TAG"; errors while closing are swallowed
            // here, so the result is still set.
            Log.e("MainActivity", e.getMessage(), e);
            if (null != curCSV) {
                curCSV.close();
            }
            if (null != csvWrite) {
                try {
                    csvWrite.close();
                } catch (Exception ignored) {
                }
            }
            bundleResult.putBoolean("is_success", false);
            bundleResult.putString("TAG", "");
        }

    }

    @Override
    public void executeComplete() {
        // Sends the bundle filled by onExecute, so it reflects the last run of onExecute.
        sendMessageResult();
        ShowLog.showLogDebug(TAG, "executeComplete writing csv");
    }

    /**
     * Lists each calendar day from start to end inclusive as "yyyy/MM/dd", with the time of day
     * dropped. Equal days give that day twice, and an end before the start gives only the start
     * day. Stepping uses DAY_OF_MONTH + 1 on a lenient Calendar, so day 31 of a 31-day month rolls
     * to day 1 of the next month. For example, a start three days before the end gives four
     * entries.
     */
    private String[] generateTimeFromStartToEnd(Calendar start, Calendar end) {

        // getInstance carries the current time of day, so hours through milliseconds are zeroed to
        // make compareTo depend on the day alone.
        Calendar iterStart = Calendar.getInstance();
        iterStart.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH));
        iterStart.set(Calendar.HOUR_OF_DAY, 0);
        iterStart.set(Calendar.MINUTE, 0);
        iterStart.set(Calendar.SECOND, 0);
        iterStart.set(Calendar.MILLISECOND, 0);

        Calendar iterEnd = Calendar.getInstance();
        iterEnd.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
                end.get(Calendar.DAY_OF_MONTH));
        iterEnd.set(Calendar.HOUR_OF_DAY, 0);
        iterEnd.set(Calendar.MINUTE, 0);
        iterEnd.set(Calendar.SECOND, 0);
        iterEnd.set(Calendar.MILLISECOND, 0);

        ArrayList<String> dates = new ArrayList<String>();
        dates.add(Utility.parseDateToString(iterStart, "yyyy/MM/dd"));
        if(iterStart.compareTo(iterEnd) == 0){
            dates.add(Utility.parseDateToString(iterEnd, "yyyy/MM/dd"));
            return (String[]) dates.toArray(new String[dates.size()]);
        }else{
            // The loop stops as soon as iterStart reaches iterEnd, so the last entry added is the
            // end day.
            while (iterStart.compareTo(iterEnd) == -1) {
                iterStart.set(Calendar.DAY_OF_MONTH, iterStart.get(Calendar.DAY_OF_MONTH) + 1);
                dates.add(Utility.parseDateToString(iterStart, "yyyy/MM/dd"));
            }
            return (String[]) dates.toArray(new String[dates.size()]);
        }
    }
}
