/*
 * Pushes a sensor's local data to the cloud as a BaseProcess, with TypeScreenSync choosing which
 * of DatabaseManager's graph, event and measure syncs to run. Outcomes are stored in bundleResult
 * as "is_success" plus "TAG", where TAG is first set to the synced table's class name, or to
 * "ALL". Graph progress is forwarded as separate bundles flagged "is_update". For GRAPH and ALL
 * the final result is set from the graph listener's callbacks, while EVENT and MEASURE report
 * success once their calls return without throwing.
 */
package jp.co.calralix.omron.process;

import android.os.Bundle;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.manager.DatabaseManager;

public class SyncAllDataLocalToCloud extends BaseProcess {

    public static enum TypeScreenSync {
        GRAPH,
        MEASURE,
        EVENT,
        ALL
    }

    protected String mIdSensor;
    private TypeScreenSync mType = TypeScreenSync.MEASURE;
    /**
     * Passed to the measure syncs; set it with setTypeSyncData before the process runs.
     */
    protected SyncDataManager.TypeSync mTypeSyn = SyncDataManager.TypeSync.SYNC_ALL;
    /**
     * Read only by the MEASURE case, where it picks syncSensorDataUser or syncOneSensorDataUser;
     * executeComplete resets it to true.
     */
    private boolean isSyncAll = true;
    /**
     * Constructor when syncing data
     *
     * @param activity       AbstractActivity
     * @param idSensor       sensor id
     * @param handler        ProcessHandler
     * @param type           TypeScreenSync
     * @param isSyncAllPage  boolean
     */
    public SyncAllDataLocalToCloud(AbstractActivity activity, String idSensor, ProcessHandler handler, TypeScreenSync type, boolean isSyncAllPage) {
        super(activity, handler);
        mIdSensor = idSensor;
        // A null type makes the switch in onExecute throw NullPointerException, outside every one
        // of its try blocks.
        mType = type;
        this.isSyncAll = isSyncAllPage;
    }

    /**
     * @return mTypeSyn
     */
    public SyncDataManager.TypeSync getTypeSyncData() {
        return mTypeSyn;
    }

    /**
     * @param typeSyn sync type
     */
    public void setTypeSyncData(SyncDataManager.TypeSync typeSyn) {
        this.mTypeSyn = typeSyn;
    }

    /**
     * set result after process
     *
     * @param status status done
     */
    public void setResultValue(boolean status) {
        // Stores the current TAG, so each case assigns TAG before any path that can reach this
        // method.
        bundleResult.putBoolean("is_success", status);
        bundleResult.putString("TAG", TAG);
    }

    /**
     * send progress to update
     *
     * @param progress sync progress
     */
    public void updateProgress(float progress) {
        // A fresh bundle rather than bundleResult, sent at once with is_update set to true so that
        // it stays apart from the final result.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_update", true);
        bundle.putFloat("progress", progress);
        sendMessageResult(bundle);
    }


    @Override
    public void preExecute() {

    }

    @Override
    public void onExecute() {
        // check cancel
        if (isCancelled()) {
            // Cancellation is checked once, before any sync starts; a cancelled run does no
            // syncing and reports failure.
            setTAG("KEY_DESTROY");
            setResultValue(false);
            return;
        }

        final DatabaseManager dbManager = new DatabaseManager(mActivity);

        switch (mType) {
            case GRAPH:
                try {
                    TAG = DBGraph.class.getSimpleName();
                    dbManager.syncGraphDataUser(mIdSensor, new DatabaseManager.SyncCloudListener() {
                        @Override
                        public void syncUpdate(float progress) {
                            updateProgress(progress);
                        }

                        @Override
                        public void syncSuccess() {
                            setResultValue(true);
                        }

                        @Override
                        public void syncFail() {
                            setResultValue(false);
                        }
                    });
                } catch (Exception e) {
                    setResultValue(false);
                }
                break;
            case EVENT:
                try {
                    TAG = DBEventManagement.class.getSimpleName();
                    dbManager.syncEventManagementProcess(mIdSensor);
                    setResultValue(true);
                } catch (Exception e) {
                    setResultValue(false);
                }
                break;
            case MEASURE:
                try {
                    TAG = DBMeasureData.class.getSimpleName();
                    // The ALL case below ignores this flag and always runs the full measure sync.
                    if (isSyncAll) {
                        dbManager.syncSensorDataUser(mIdSensor, mTypeSyn);
                    } else {
                        dbManager.syncOneSensorDataUser(mIdSensor, mTypeSyn);
                    }
                    setResultValue(true);
                } catch (Exception e) {
                    setResultValue(false);
                }

                break;
            case ALL:
                try {
                    TAG = "ALL";
                    // The three syncs run in order. An exception from any of them skips the rest
                    // and reports failure; otherwise the result comes from the graph listener.
                    dbManager.syncSensorDataUser(mIdSensor, mTypeSyn);
                    dbManager.syncEventManagementProcess(mIdSensor);
                    dbManager.syncGraphDataUser(mIdSensor,new DatabaseManager.SyncCloudListener() {
                        @Override
                        public void syncUpdate(float progress) {
                            updateProgress(progress);
                        }

                        @Override
                        public void syncSuccess() {
                            setResultValue(true);
                        }

                        @Override
                        public void syncFail() {
                            setResultValue(false);
                        }
                    });
                } catch (Exception e) {
                    setResultValue(false);
                }
                break;
        }

    }

    @Override
    public void executeComplete() {
        // The reset means a later run of this same object uses syncSensorDataUser in the MEASURE
        // case.
        isSyncAll = true;
        sendMessageResult();
    }
}
