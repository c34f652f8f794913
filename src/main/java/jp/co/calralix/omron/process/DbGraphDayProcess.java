package jp.co.calralix.omron.process;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.utils.ShowLog;

/**
 * Don't need condition check to execute process
 */
public class DbGraphDayProcess extends BaseProcess {

    /**
     * This field hides BaseProcess.TAG. It is only used for the log line here, while getTAG
     * returns the inherited field.
     */
    String TAG = "DbGraphDayProcess";
    protected String mIdSensor;
    protected boolean isSynFromSecond = false;

    /**
     * Constructor for DbGraphDayProcess class
     *
     * @param activity Executes activity
     * @param mIdSensor Sensor id
     * @param handle Message handler
     */
    public DbGraphDayProcess(AbstractActivity activity, String mIdSensor, ProcessHandler handle) {
        super(activity, handle);
        this.mIdSensor = mIdSensor;
    }

    @Override
    public void preExecute() {

    }


    @Override
    public void onExecute() {

        // Start time in milliseconds for the debug log that reports how long the conversion took.
        long time = System.currentTimeMillis();

        DatabaseManager mDatabaseManager = mActivity.getDB();

        // get data measure with sensorId
        WhereCondition whereCondition1 = DBMeasureDataDao.Properties.SensorId.eq(mIdSensor);

        // sort data with measureKey desc
        List<DBMeasureData> lsDBMeasure = mActivity.getDB().getListObjectOderByDesc(DBMeasureData.class, whereCondition1,
                DBMeasureDataDao.Properties.MeasureDateKey);
        // A missing or empty result for the sensor is reported as failure, with no graph work
        // done.
        if (lsDBMeasure == null || (lsDBMeasure != null && lsDBMeasure.size() <= 0)) {
            bundleResult.putBoolean(BaseProcess.KEY_IS_SUCCESS, false);
            return;
        }

        boolean isSuccess = false;
        try {
            DBMeasureData mAllergenData;
            int size = lsDBMeasure.size();
            // Records are converted in order of MeasureDateKey, newest first. Any exception stops
            // the loop and the whole run is reported as failed.
            for (int i = 0; i < size; i++) {
                //convert data measure to data graph
                mAllergenData = lsDBMeasure.get(i);
                mDatabaseManager.calculatorGraphData(mIdSensor, mAllergenData);
            }
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }

        // Only stored here. The bundle is sent from executeComplete on the UI thread.
        bundleResult.putBoolean(BaseProcess.KEY_IS_SUCCESS, isSuccess);
        long time1 = System.currentTimeMillis();
        ShowLog.showLogDebug(TAG, "DPGRAPH time calculator: " + String.valueOf(time1 - time));

    }

    @Override
    public void executeComplete() {
        sendMessageResult();
    }

    public boolean isSynFromSecond() {
        return isSynFromSecond;
    }

    public void setSynFromSecond(boolean isSynFromSecond) {
        this.isSynFromSecond = isSynFromSecond;
    }

}
