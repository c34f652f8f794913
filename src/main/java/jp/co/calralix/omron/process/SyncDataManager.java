package jp.co.calralix.omron.process;

import java.util.ArrayList;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.utils.ShowLog;

/**
 * Syncs several table types one after another: one SyncAllDataLocalToCloud per entry of the
 * list, in list order, each started when the one before has succeeded. The first failure ends
 * the run.
 */
public class SyncDataManager {
    private static final String TAG = SyncDataManager.class.getSimpleName();

    /**
     * SYNC_START: first sync at start, only the newest cloud day of each sensor. SYNC_ALL: every
     * cloud row. SYNC_READ_DATA: after a sensor read, changed rows are uploaded at once.
     */
    public enum TypeSync {
        SYNC_ALL,
        SYNC_READ_DATA,
        SYNC_START
    }

    public interface CallBackSyncProcess {
        void syncSuccess();

        /**
         * @param tag the TAG of the failed step ("KEY_DESTROY" when it was cancelled)
         */
        void syncFail(String tag);
    }

    private AbstractActivity mActivity;
    /**
     * Passed on as the id of every step (SyncAllDataLocalToCloud takes it as the sensor id).
     */
    private String mUserID;
    private ArrayList<SyncAllDataLocalToCloud.TypeScreenSync> mListType;
    private TypeSync mTypeClickSync;
    private CallBackSyncProcess mCallback;
    private int mIndex;

    public SyncDataManager(AbstractActivity activity, String userID,
                           ArrayList<SyncAllDataLocalToCloud.TypeScreenSync> listType, TypeSync typeClickSync) {
        mActivity = activity;
        mUserID = userID;
        mListType = listType;
        mTypeClickSync = typeClickSync;
    }

    public void setCallback(CallBackSyncProcess callback) {
        mCallback = callback;
    }

    public void executeSync() {
        mIndex = 0;
        syncNext();
    }

    private void syncNext() {
        if (mIndex >= mListType.size()) {
            if (mCallback != null) {
                mCallback.syncSuccess();
            }
            return;
        }
        ShowLog.showLogDebug(TAG, "sync " + mListType.get(mIndex) + ": " + mUserID);
        SyncAllDataLocalToCloud process = new SyncAllDataLocalToCloud(mActivity, mUserID, new BaseProcess.ProcessHandler() {
            @Override
            public void onSuccess(String tag) {
                mIndex++;
                syncNext();
            }

            @Override
            public void onFailure(String tag) {
                if (mCallback != null) {
                    mCallback.syncFail(tag);
                }
            }

            @Override
            public void onUpdate(float update) {
            }
        }, mListType.get(mIndex), true);
        process.setTypeSyncData(mTypeClickSync);
        process.execute();
    }
}
