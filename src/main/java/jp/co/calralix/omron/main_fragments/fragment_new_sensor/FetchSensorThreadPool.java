/*
 * Runs one registration-check task per scanned model on a shared pool and tears itself down once
 * every submitted task has reported back. Callers get the single instance through getIntance, then
 * call start once per model. Each FetchSensorRunable reports through the shared listener, which
 * counts finished tasks and calls shutdown when that count equals the executor's task count.
 * shutdown clears the executor, the instance and the count, then notifies the finish listener, so
 * the next getIntance builds a fresh pool.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.utils.ShowLog;

public class FetchSensorThreadPool {
    private final String TAG = FetchSensorThreadPool.class.getSimpleName();
    private ThreadPoolExecutor executorPool;

    // Sets the amount of time an idle thread waits before terminating
    private static final int KEEP_ALIVE_TIME = 1;

    // Sets the Time Unit to seconds
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    /**
     * On a 4-core device the core and maximum sizes are both 8; with the unbounded queue, any
     * further tasks wait in the queue instead of adding threads.
     */
    private static int NUMBER_OF_CORES =
            Runtime.getRuntime().availableProcessors();
    // Sets the initial threadpool size to twice the number of cores
    private static int CORE_POOL_SIZE =  NUMBER_OF_CORES * 2;

    // Sets the maximum threadpool size to twice the number of cores
    private static final int MAXIMUM_POOL_SIZE = NUMBER_OF_CORES * 2;

    private OnTaskFinishedListener mOnTaskFinishedListener;

    /**
     * The single shared instance, package-visible, and set back to null by shutdown.
     */
    static FetchSensorThreadPool instance;

    /**
     * Creates a thread pool manager
     */
    private FetchSensorThreadPool() {
        if (executorPool == null) {
            //Creates a thread pool manager
            executorPool = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,       // Initial pool size
                    MAXIMUM_POOL_SIZE,       // Max pool size
                    KEEP_ALIVE_TIME,
                    KEEP_ALIVE_TIME_UNIT,
                    new LinkedBlockingQueue<Runnable>());
        }
    }

    private FetchSensorThreadPool(OnTaskFinishedListener listener) {
        if (executorPool == null) {
            //Creates a thread pool manager
            executorPool = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,       // Initial pool size
                    MAXIMUM_POOL_SIZE,       // Max pool size
                    KEEP_ALIVE_TIME,
                    KEEP_ALIVE_TIME_UNIT,
                    new LinkedBlockingQueue<Runnable>());
        }
        this.mOnTaskFinishedListener = listener;
    }

    /**
     * Returns the existing instance if there is one, so a new pool is built only on first use or
     * after shutdown has cleared the instance.
     */
    public static FetchSensorThreadPool getIntance() {
        if (instance == null)
            instance = new FetchSensorThreadPool();
        return instance;
    }

    /**
     * The listener is stored only when this call creates the instance; if an instance already
     * exists, it is returned and the argument is ignored.
     */
    public static FetchSensorThreadPool getIntance(OnTaskFinishedListener listener) {
        if (instance == null)
            instance = new FetchSensorThreadPool(listener);
        return instance;
    }

    /**
     * Counts onSuccess callbacks since the last reset and is compared against getTaskCount, which
     * counts every task submitted to the current executor.
     */
    private int mFinishedTaskCount = 0;

    private FetchSensorRunable.OnRegisterListener listener = new FetchSensorRunable.OnRegisterListener() {
        @Override
        public void onSuccess() {
            mFinishedTaskCount ++;
            ShowLog.showLogDebug(TAG, "mFinishedTaskCount: " + mFinishedTaskCount + " task count: " + executorPool.getTaskCount());
            // Example: after three start calls the task count is 3, and the third callback raises
            // the count to 3, which triggers shutdown.
            if (mFinishedTaskCount == executorPool.getTaskCount()) {
                shutdown();
            }
        }
    };

    /**
     * Wraps the model in a task wired to the counting listener and submits it; execute throws if
     * shutdown has already cleared the executor.
     */
    public synchronized void start(BluetoothScanModel mModelScan) {
        FetchSensorRunable runable = new FetchSensorRunable(mModelScan, listener);
        execute(runable);
    }

    synchronized void execute(Runnable runnable) {
        if (executorPool != null) {
            executorPool.execute(runnable);
        } else throw new RuntimeException("ThreadPoolExecutor is already shutdown");
    }

    synchronized void shutdown() {
        if (executorPool != null) {
            // The executor is shut down only if it is not already shut down and every task has
            // reported; either way, the fields are then reset and the finish listener is called.
            if (executorPool.isShutdown() == false && mFinishedTaskCount == executorPool.getTaskCount()) {
                executorPool.shutdown();
            }
        }
        executorPool = null;
        instance = null;
        mFinishedTaskCount = 0;
        if (mOnTaskFinishedListener != null) {
            mOnTaskFinishedListener.onFinshed();
        }
    }

    public interface OnTaskFinishedListener {
        void onFinshed();
    }
}
