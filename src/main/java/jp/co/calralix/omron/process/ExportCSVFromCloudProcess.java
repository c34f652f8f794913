/*
 * Exports one sensor's measurements stored in the cloud to a CSV file in the app's CSV folder, and
 * reports the outcome through ExportCSVListener. getData starts a NiftyCloudHelper query for the
 * sensor's records between the start and end days, and all later work happens in the query
 * callback. Each returned record holds parallel lists of times and readings, which are split into
 * one CSV row per time point. Records whose first day falls outside the requested days are
 * skipped, and if every record is skipped the export is reported as having no data. On success the
 * listener gets the absolute file path; on failure it gets a message.
 */
package jp.co.calralix.omron.process;

import android.util.Log;

import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.main_fragments.export_csv.ExportCSVUtility;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.model.CloudModel.CloudMeasureManagement;
import com.opencsv.CSVWriter;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class ExportCSVFromCloudProcess {

    private final String TAG = ExportCSVFromCloudProcess.class.getSimpleName();
    /**
     * The sensor whose records are queried, passed unchanged to NiftyCloudHelper.
     */
    protected String mIdSensor;

    /**
     * Resolves the CSV folder and the message strings handed to the listener; it is read again
     * inside the callback, after getData has returned.
     */
    private AbstractActivity mActivity;
    /**
     * The query bounds and the range check use only the calendar day of the start and end, while
     * getIndexOfDate is given the full Calendar values.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    /**
     * The file name inside the CSV folder; an existing file with this name is overwritten, because
     * FileWriter opens it without append.
     */
    private String mFilename;
    /**
     * May be null; every call on it is guarded, so a null listener means the outcome is simply not
     * reported.
     */
    private ExportCSVListener mExportCSVListener;

    public ExportCSVFromCloudProcess(AbstractActivity activity, String mIdSensor,
            Calendar mStartTime, Calendar mEndTime, String mFilename, ExportCSVListener exportCSVListener) {

        this.mActivity = activity;
        this.mIdSensor = mIdSensor;
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
        this.mExportCSVListener = exportCSVListener;
        this.mFilename = mFilename;
    }

    /**
     * Asynchronous: this returns right away, and the file is written and the listener called
     * inside the query callback. The query bounds are whole days in yyyy/MM/dd form; a record's
     * measureDate ("yyyy/MM/dd HH:mm:ss,...") sorts after its bare day, so the upper bound is the
     * day after the end.
     */
    public void getData() {
        ShowLog.showLogDebug(TAG, "onExecute writing csv");
        // Cloned so that stepping to the next day does not change the caller's mEndTime, which the
        // callback still needs for the range check and the slicing.
        Calendar dayAfterEnd = (Calendar) mEndTime.clone();
        dayAfterEnd.add(Calendar.DAY_OF_MONTH, 1);
        NiftyCloudHelper.getDataMeasureSensorByUser(mIdSensor,
                Utility.parseDateToString(mStartTime, "yyyy/MM/dd"), Utility
                        .parseDateToString(dayAfterEnd, "yyyy/MM/dd"),
                new FindCallback<NCMBObject>() {
                    @Override
                    public void done(List<NCMBObject> list, NCMBException e) {
                        // A failed query is a server error, not "no data", and writes no file.
                        if (e != null) {
                            if (mExportCSVListener != null) {
                                mExportCSVListener.onFail(mActivity.getString(R.string.message_error_server));
                            }
                            return;
                        }
                        // The empty child name makes this the CSV folder itself. mkdirs creates it
                        // with any missing parents; if that fails, createNewFile below throws and
                        // the catch reports onFail with an empty message.
                        File filedir = new File(
                                Utility.getCSVFolder(mActivity),
                                "");
                        if (!filedir.exists()) {
                            filedir.mkdirs();
                        }

                        File file = new File(filedir, mFilename);
                        CSVWriter csvWrite = null;

                        try {
                            // The false return for an existing file is ignored, since the
                            // FileWriter below truncates the file either way.
                            file.createNewFile();
                            csvWrite = new CSVWriter(new FileWriter(file));

                            // Each data row is an array of this length, and positions 0 to 8 are
                            // filled below, so HEADER needs at least nine entries or the write
                            // throws into the catch.
                            int countHeader = ExportCSVUtility.HEADER.length;
                            // The header is written before the list is inspected, so it goes out
                            // in every outcome that reaches this line.
                            csvWrite.writeNext(ExportCSVUtility.HEADER);

                            // A null or empty list closes the writer and reports no data.
                            if (list != null && list.size() > 0) {
                                // number of records outside the requested date range
                                int count = 0;
                                for (NCMBObject ncmbObject : list) {
                                    CloudMeasureManagement measureManagement = new CloudMeasureManagement(
                                            ncmbObject);
                                    // One array per record, reused for each of its rows; every row
                                    // overwrites all nine slots before writeNext.
                                    String[] export_data = new String[countHeader];

                                    final String mMeasureDate = measureManagement
                                            .getMeasureDate();

                                    // Takes the day part before the first space, for example
                                    // "yyyy/MM/dd" out of "yyyy/MM/dd HH:mm:ss,...". A measureDate
                                    // with no space makes indexOf return -1, substring then
                                    // throws, and the catch reports onFail with an empty message.
                                    export_data[0] = mMeasureDate
                                            .substring(0, mMeasureDate.indexOf(" "));

                                    // Used only for the range test below; slot 0 is overwritten
                                    // with a full time inside the row loop.
                                    Calendar mCreateDate = Utility
                                            .parseStringToDate(
                                                    export_data[0],
                                                    "yyyy/MM/dd");
                                    mCreateDate.set(Calendar.MILLISECOND, 0);

                                    // Start and end are cut to midnight so the comparison is by
                                    // day alone; both bounds are inclusive.
                                    Calendar dateStart = Calendar.getInstance();
                                    dateStart.set(mStartTime.get(Calendar.YEAR),
                                            mStartTime.get(Calendar.MONTH),
                                            mStartTime.get(Calendar.DAY_OF_MONTH),
                                            0, 0, 0);
                                    dateStart.set(Calendar.MILLISECOND, 0);

                                    Calendar dateEnd = Calendar.getInstance();
                                    dateEnd.set(mEndTime.get(Calendar.YEAR),
                                            mEndTime.get(Calendar.MONTH),
                                            mEndTime.get(Calendar.DAY_OF_MONTH),
                                            0, 0, 0);
                                    dateEnd.set(Calendar.MILLISECOND, 0);

                                    // Calendar.compareTo returns only -1, 0 or 1, so "!= -1" means
                                    // on or after dateStart and "!= 1" means on or before dateEnd.
                                    // For example, a record whose day equals the end day compares
                                    // 0 against dateEnd and is kept, while one a day later
                                    // compares 1 and is counted as out of range.
                                    if (mCreateDate.compareTo(dateStart) != -1
                                            && mCreateDate.compareTo(dateEnd) != 1) {
                                        // Each list is the matching field split by
                                        // Utility.convertStringToArray. Index i of every list
                                        // belongs to the same time point, and getDataFromArr reads
                                        // them all by that shared index.
                                        ArrayList<String> listTimes = Utility
                                                .convertStringToArray(mMeasureDate);
                                        ArrayList<String> listTemperatures = Utility
                                                .convertStringToArray(measureManagement
                                                        .getTemperature());
                                        ArrayList<String> listHumidity = Utility
                                                .convertStringToArray(measureManagement
                                                        .getHumidity());
                                        ArrayList<String> listIlluminace = Utility
                                                .convertStringToArray(measureManagement
                                                        .getIlluminace());
                                        ArrayList<String> listUVs = Utility
                                                .convertStringToArray(
                                                        measureManagement.getUV());
                                        ArrayList<String> listAirs = Utility
                                                .convertStringToArray(
                                                        measureManagement.getAirPress());
                                        ArrayList<String> listNoises = Utility
                                                .convertStringToArray(
                                                        measureManagement.getNoise());
                                        ArrayList<String> listTemperHumidity = Utility
                                                .convertStringToArray(
                                                        measureManagement.getTemperHumidity());
                                        ArrayList<String> listHeatStroke = Utility
                                                .convertStringToArray(
                                                        measureManagement.getHeatStroke());

                                        // By default every time point of the record is exported.
                                        int start = 0, end = listTimes.size() - 1;
                                        // Only a record whose times mention the first or last
                                        // requested day is trimmed. getIndexOfDate's results
                                        // become the first and last exported index, and when
                                        // neither day is found both are -1, so the full range is
                                        // restored.
                                        if (mMeasureDate.contains(Utility.parseDateToString(mStartTime,
                                                "yyyy/MM/dd"))
                                                || mMeasureDate
                                                .contains(Utility
                                                        .parseDateToString(mEndTime,
                                                                "yyyy/MM/dd"))) {
                                            start = ExportCSVUtility.getIndexOfDate(listTimes,
                                                    mStartTime);
                                            end = ExportCSVUtility.getIndexOfDate(listTimes, mEndTime);
                                            if (start == -1 && end == -1) {
                                                end = listTimes.size() - 1;
                                                start = 0;
                                            }
                                        }

                                        // Inclusive range, giving one CSV row per index.
                                        for (int index = start; index <= end; index++) {

                                            export_data[0] = ExportCSVUtility
                                                    .getDataFromArr(listTimes, index);
                                            export_data[1] =
                                                    ExportCSVUtility.getDataFromArr(
                                                            listTemperatures, index);
                                            export_data[2] =
                                                    ExportCSVUtility.getDataFromArr(
                                                            listHumidity, index);
                                            export_data[3] =
                                                    ExportCSVUtility.getDataFromArr(
                                                            listIlluminace, index);
                                            export_data[4] =
                                                    ExportCSVUtility.getDataFromArr(
                                                            listUVs, index);
                                            export_data[5] =
                                                    ExportCSVUtility.getDataFromArr(
                                                            listAirs, index);
                                            export_data[6] =
                                                    ExportCSVUtility.getDataFromArr(
                                                            listNoises, index);
                                            export_data[7] =
                                                    ExportCSVUtility
                                                            .getDataFromArr(listTemperHumidity,
                                                                    index);
                                            export_data[8] =
                                                    ExportCSVUtility
                                                            .getDataFromArr(listHeatStroke, index);

                                            csvWrite.writeNext(export_data);
                                        }
                                    } else {
                                        count++;
                                    }
                                }
                                // Every record fell outside the day range, so nothing but the
                                // header was written; this is reported as no data rather than as
                                // success.
                                if (count == list.size()) {
                                    try {
                                        csvWrite.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                    if (mExportCSVListener != null) {
                                        mExportCSVListener.onFail(
                                                mActivity.getString(R.string.txt_no_csv_data));
                                    }
                                } else {
                                    // A one-element array whose only cell is null, written as a
                                    // trailing row after the data and before closing.
                                    String[] export_data = new String[1];
                                    csvWrite.writeNext(export_data);

                                    try {
                                        csvWrite.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }

                                    if (mExportCSVListener != null) {
                                        // Success carries the absolute path of the written file.
                                        mExportCSVListener.onSuccess(file.getAbsolutePath());
                                    }
                                }
                            } else {
                                try {
                                    csvWrite.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                if (mExportCSVListener != null) {
                                    mExportCSVListener
                                            .onFail(mActivity.getString(R.string.txt_no_csv_data));
                                }
                            }

                        } catch (Exception e1) {
                            // Any exception from file creation, date parsing or writing lands
                            // here. The writer is closed if it was opened, and the listener gets
                            // an empty message, unlike the server-error and no-data messages used
                            // elsewhere.
                            Log.e("MainActivity", e1.getMessage(), e1);
                            if (csvWrite != null) {
                                try {
                                    csvWrite.close();
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                            }
                            if (mExportCSVListener != null) {
                                mExportCSVListener.onFail("");
                            }
                        }
                    }
                });
    }

    /**
     * Receives the export outcome from the query callback: onSuccess with the file path, or onFail
     * with a server-error, no-data or empty message.
     */
    public interface ExportCSVListener {
        void onSuccess(String path);

        void onFail(String mess);
    }
}
