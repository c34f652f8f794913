/*
 * Runs one unit of work as an AsyncTask and reports the outcome through a Handler. onPreExecute,
 * doInBackground and onPostExecute hand off to the abstract preExecute, onExecute and
 * executeComplete, so a subclass supplies the work and AsyncTask chooses the threads. The String
 * parameters passed to execute are ignored. A subclass writes its result flags into the shared
 * bundleResult during onExecute and sends it from executeComplete. ProcessHandler then turns each
 * received bundle into an onUpdate, onSuccess or onFailure call.
 */
package jp.co.calralix.omron.process;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import jp.co.calralix.omron.AbstractActivity;

public abstract class BaseProcess extends AsyncTask<String, Void, Void> {
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_IS_SUCCESS = "is_success";
    public static final String KEY_IS_UPDATE = "is_update";
    public static final String KEY_DESTROY = "KEY_DESTROY";
    public static final String KEY_TAG = "TAG";
    public String TAG;
    protected ProcessHandler mHandler;
    /**
     * Filled on the worker thread by onExecute and read on the UI thread when executeComplete
     * sends it; AsyncTask runs those steps in that order, so the writes come before the send.
     */
    protected Bundle bundleResult = new Bundle();
    protected AbstractActivity mActivity;

    /**
     * Constructor for BaseProcess class
     *
     * @param activity  Executes activity
     * @param mHandler  Message handler
     */
    public BaseProcess(AbstractActivity activity, ProcessHandler mHandler) {
        this.mHandler = mHandler;
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        // The return value is unused because results travel in bundleResult, not through the
        // argument of onPostExecute.
        onExecute();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        executeComplete();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Execute pre execution
     */
    public abstract void preExecute();

    /**
     * Execute base process
     */
    public abstract void onExecute();

    /**
     * Execute process completed
     */
    public abstract void executeComplete();

    /**
     * Send message to handling
     */
    protected void sendMessageResult() {
        // The Handler delivers the message on its own looper thread, where handleMessage reads the
        // bundle.
        Message message = new Message();
        message.setData(bundleResult);
        mHandler.sendMessage(message);
    }

    /**
     * Send message to handling
     *
     * @param bundleData {@link android.os.Bundle}
     */
    protected void sendMessageResult(Bundle bundleData) {
        Message message = new Message();
        message.setData(bundleData);
        mHandler.sendMessage(message);
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public static abstract class ProcessHandler extends Handler {
        public abstract void onSuccess(String filePath);

        public abstract void onFailure(String filePath);

        public abstract void onUpdate(float update);

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle mBundle = msg.getData();
            if (mBundle == null)
                return;
            if (mBundle.getBoolean(BaseProcess.KEY_IS_UPDATE, false)) {
                onUpdate(mBundle.getFloat(BaseProcess.KEY_PROGRESS));
            } else {
                boolean isSuccess = mBundle.getBoolean(KEY_IS_SUCCESS, false);
                // Falls back to an empty string when the sender did not put KEY_TAG.
                String mTag = mBundle.getString(BaseProcess.KEY_TAG, "");
                if (isSuccess) {
                    onSuccess(mTag);
                } else {
                    onFailure(mTag);
                }
            }
        }
    }
}
