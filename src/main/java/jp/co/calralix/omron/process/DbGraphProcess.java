/*
 * Builds the month and week graphs for one sensor in the background, and can skip the build when
 * graphs appear to exist already. When the condition flag is set, onExecute first counts the
 * sensor's graph rows with a period above zero and stops if there are two or more. Otherwise
 * CreateGraphHelper does the build, and its result goes into the bundle that executeComplete
 * sends.
 */
package jp.co.calralix.omron.process;

import java.util.List;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBGraphDao;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.model.setting_model.CreateGraphHelper;

/**
 * Execute graph process, check condition to execute
 *
 */
public class DbGraphProcess extends BaseProcess {

    protected String mIdSensor;
    /**
     * Set through setCondition before execute; false makes every run rebuild the graphs.
     */
    protected boolean mConditionCheckNeedCalculator;

    /**
     * Constructor for DbGraphProcess
     *
     * @param activity Executes activity
     * @param mIdSensor Sensor id
     * @param handle Message handler
     */
    public DbGraphProcess(AbstractActivity activity, String mIdSensor, ProcessHandler handle) {
        super(activity, handle);
        this.mIdSensor = mIdSensor;
    }

    public boolean isCondition() {
        return mConditionCheckNeedCalculator;
    }

    /**
     * Set condition {@link #mConditionCheckNeedCalculator}
     *
     * @param condition Condition
     */
    public void setCondition(boolean condition) {
        this.mConditionCheckNeedCalculator = condition;

    }

    @Override
    public void preExecute() {

    }

    @Override
    public void onExecute() {

        if (mConditionCheckNeedCalculator) {

            DatabaseManager mDatabase = mActivity.getDB();
            List<DBGraph> lsGraphs = mDatabase.getListObject(DBGraph.class,
                    mDatabase.and(DBGraph.class,
                            DBGraphDao.Properties.Period.gt(0),
                            DBGraphDao.Properties.SensorId.eq(mIdSensor)));
            // Returning here leaves KEY_IS_SUCCESS unset, so the handler reads false and calls
            // onFailure even though the build was only skipped.
            if (lsGraphs.size() >= 2) {
                return;
            }
        }

        boolean isSuccess = false;
        CreateGraphHelper mCreateGraph = new CreateGraphHelper(mActivity, mIdSensor);
        isSuccess = mCreateGraph.createGraphMonthAndWeek();
        bundleResult.putBoolean(BaseProcess.KEY_IS_SUCCESS, isSuccess);
    }

    @Override
    public void executeComplete() {
        sendMessageResult();
    }

}
