/*
 * Shows a sensor's day, week and month charts as three pager tabs and keeps them current while the
 * screen is open. Setup builds the week and month graphs once. Ten seconds later a timer starts
 * checking every ten seconds whether the application reports this sensor's cloud sync as finished
 * and the network is up. If so, it sends SYNC_GRAPH_24H to GraphHandler, which chains a 24-hour
 * sync, a month rebuild and a refresh of every chart fragment, while isSyncing stops runs from
 * overlapping. Progress travels over EventBus to a percentage counter, and Bluetooth scan results
 * are handed to the application.
 */
package jp.co.calralix.omron;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.main_fragments.ChartChildFragment;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.model.setting_model.CreateGraphHelper;
import jp.co.calralix.omron.process.BaseProcess;
import jp.co.calralix.omron.process.DbGraphProcess;
import jp.co.calralix.omron.utils.ShowLog;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ChartMainActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Tab titles are listed in pager order, and the array's length of three also fixes the page
     * count.
     */
    private static final int[] TAB_RESIDS = {R.string.text_chart_day,
            R.string.text_chart_week, R.string.text_chart_month};

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.tvTitleGraph)
    TextView mTvDeviceName;
    @BindView(R.id.lnSyncDataCloud)
    LinearLayout mLnSyncDataCloud;
    @BindView(R.id.txtProgressSync)
    TextView mTvProgressSync;

    private String[] mTabStrings;
    private String mSensorID;
    private String mSensorName;

    /**
     * These codes are stored in the message bundle under key_graph_data and select GraphHandler's
     * next step.
     */
    private final int SYNC_GRAPH_24H = 0;
    private final int SYNC_GRAPH_MONTH = 1;
    private final int SYNC_GRAPH_FINISH = 2;
    private final int SYNC_GRAPH_FINISH_NO_CHANGE = 3;

    public enum GraphSyncState {
        SYNC_STATE_NONE,
        SYNC_STATE_GRAPH24H,
        SYNC_STATE_GRAPHMONTH
    }

    /**
     * Carries a sync stage and its progress as a fraction, where 1 means 100%; it is posted on
     * EventBus and received by onEventMainThread.
     */
    public class SyncGraphEvent {
        public GraphSyncState state;
        public float progress;

        public SyncGraphEvent(GraphSyncState syncState, float progress) {
            this.state = syncState;
            this.progress = progress;
        }
    }

    /**
     * Created on the main thread in InitScreen, so messages sent from the timer thread or from
     * process callbacks are handled on the main thread, where the views and isSyncing are touched.
     */
    public class GraphHandler extends Handler {

        /**
         * Stays true from the start of a 24-hour sync or month rebuild until a FINISH or
         * FINISH_NO_CHANGE message. Only the 24-hour step checks it, so timer ticks that arrive
         * during a run are dropped.
         */
        boolean isSyncing = false;

        private void createMessage(int what) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            bundle.putInt("key_graph_data", what);
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int message = bundle.getInt("key_graph_data");
            switch (message) {
                // Starts the chain: a successful sync moves on to the month rebuild, while a
                // failure or an unsuccessful result ends the run without refreshing the charts.
                case SYNC_GRAPH_24H: {
                    if (isSyncing)
                        return;
                    final long timeEnd = System.currentTimeMillis();
                    isSyncing = true;
                    ShowLog.showLogDebug(tag, "Sync graph per 10 second");
                    // Resets the counter: with progress 0, the animation sets its count back to 0
                    // before a new run climbs.
                    updateSyncProgressGraph24h(0f);
                    getDB().syncGraph10s(mSensorID, new DatabaseManager.SyncDataListener() {
                        @Override
                        public void syncUpdate(float percentage) {
                            EventBus.getDefault().post(new SyncGraphEvent(GraphSyncState.SYNC_STATE_GRAPH24H, percentage));
                        }

                        @Override
                        public void syncSuccess(boolean isSuccess) {
                            if (isSuccess) {
                                mHandler.createMessage(SYNC_GRAPH_MONTH);
                            } else {
                                mHandler.createMessage(SYNC_GRAPH_FINISH_NO_CHANGE);
                            }
                            ShowLog.showLogDebug(tag, "Sync graph per 10 second success" + String.valueOf(System.currentTimeMillis() - timeEnd));
                        }

                        @Override
                        public void syncFail() {
                            mHandler.createMessage(SYNC_GRAPH_FINISH_NO_CHANGE);
                            ShowLog.showLogDebug(tag, "Sync graph per 10 second fail" + String.valueOf(System.currentTimeMillis() - timeEnd));
                        }
                    });
                    break;
                }
                case SYNC_GRAPH_MONTH: {
                    createGraphMonth(false);
                    break;
                }
                case SYNC_GRAPH_FINISH: {
                    // Every chart fragment redraws from the rebuilt data before isSyncing is
                    // cleared; refreshLayoutGraph does not use the position argument.
                    refreshLayoutGraph(-1);
                    EventBus.getDefault().post(new SyncGraphEvent(GraphSyncState.SYNC_STATE_NONE, 1f));
                    isSyncing = false;
                    break;
                }
                case SYNC_GRAPH_FINISH_NO_CHANGE: {
                    isSyncing = false;
                    // Progress 1 lets the counter run on to 100%, at which point the sync bar is
                    // hidden.
                    updateSyncProgressGraph24h(1f);
                    EventBus.getDefault().post(new SyncGraphEvent(GraphSyncState.SYNC_STATE_NONE, 1f));
                    break;
                }
            }
        }
    }

    private GraphHandler mHandler;
    private Handler mHandlerProgress;
    private int mGraphPos = 0;
    private Runnable mRunnableProgress;
    private Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread, so it only posts a message; GraphHandler then does the work
     * on the main thread.
     */
    private TimerTask taskSyncGraphRealTime = new TimerTask() {
        @Override
        public void run() {
            MainPageActivity.StatusSyncData status = ProjectApplication.mInstance
                    .getSyncDataCloudSuccess(mSensorID);

            // Any other status, or no network, lets the tick pass without sending a message.
            if (status == MainPageActivity.StatusSyncData.FINISH) {
                if (checkNetWork())
                    mHandler.createMessage(SYNC_GRAPH_24H);
            }
        }
    };
    private int currentProgress = 0;
    private ArrayList<ChartChildFragment> mLstChartFragment = new ArrayList<>();

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_chart;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSensorID = bundle.getString("sensor_id");
            mSensorName = bundle.getString("sensor_name");
            // A missing bundle leaves the sensor id and name null and the graph position at 0.
            mGraphPos = bundle.getInt("graph_pos");
        }
        InitScreen();
    }

    private void InitScreen() {
        ChartViewPagerAdapter adapter = new ChartViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ChartPageChangeListener());
        mTabStrings = new String[TAB_RESIDS.length];
        // The handler must exist before the timer or the graph callbacks can send messages to it.
        mHandler = new GraphHandler();
        for (int i = 0; i < mTabStrings.length; i++) {
            mTabStrings[i] = getString(TAB_RESIDS[i]);
        }
        // Tab titles come from mTabStrings through getPageTitle, so the loop above has to fill the
        // array before the tabs are built here.
        mTabLayout.setupWithViewPager(mViewPager);
        // Registration lets onEventMainThread receive sync progress; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        btnBack.setOnClickListener(this);
        mTvDeviceName.setText(mSensorName);
        // listenerScanCallBack is a field initialised at construction, so it is already set when
        // assigned here.
        mScanCallBackListener = listenerScanCallBack;
        // Builds the week and month graphs once on entry; the periodic 24-hour sync starts ten
        // seconds later.
        createGraphMonth();
        syncGraphPer10s();
    }

    /**
     * The position is ignored, and every fragment the pager has shown is refreshed.
     */
    public void refreshLayoutGraph(int position) {
        for (ChartChildFragment fragment : mLstChartFragment) {
            fragment.refreshScreen();
        }
    }

    private class ChartViewPagerAdapter extends FragmentPagerAdapter {
        public ChartViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ChartChildFragment chartFragment = null;
            // Each tab index maps to the chart type of the same number, and any other index falls
            // back to type 0, the day tab. Every chart gets the same sensor id and graph position.
            switch (position) {
                case 0: {
                    chartFragment = ChartChildFragment.newInstance(0, mSensorID, mGraphPos);
                    break;
                }
                case 1: {
                    chartFragment = ChartChildFragment.newInstance(1, mSensorID, mGraphPos);
                    break;
                }
                case 2: {
                    chartFragment = ChartChildFragment.newInstance(2, mSensorID, mGraphPos);
                    break;
                }
                default: {
                    chartFragment = ChartChildFragment.newInstance(0, mSensorID, mGraphPos);
                    break;
                }
            }
            return chartFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Collects every fragment the pager shows, whether getItem created it or the fragment
            // manager restored it, so refreshLayoutGraph can reach all of them.
            Object item = super.instantiateItem(container, position);
            if (item instanceof ChartChildFragment && !mLstChartFragment.contains(item)) {
                mLstChartFragment.add((ChartChildFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return TAB_RESIDS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The index matches TAB_RESIDS, so positions 0 to 2 give the day, week and month
            // titles.
            return mTabStrings[position];
        }
    }

    private class ChartPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finishActivity();
        }
    }


    private void makeDataDBGraph(boolean isFixDay, BaseProcess.ProcessHandler processHandler) {
        DbGraphProcess graphProcess = new DbGraphProcess(this, mSensorID, processHandler);
        graphProcess.setCondition(isFixDay);
        graphProcess.execute();
    }

    @Override
    protected void scanEventWhenDetectIBeacon() {
        super.scanEventWhenDetectIBeacon();
        startScanBluetooth();
    }

    @Override
    public void startScanBluetooth() {
        super.startScanBluetooth();
    }

    @Override
    public void stopScanBluetooth() {
        // When a running scan is stopped, the push notification status is also updated; otherwise
        // only the stop is called.
        if (mIsScanning) {
            super.stopScanBluetooth();
            updateStatusPushNotification();
        } else {
            super.stopScanBluetooth();
        }
    }

    AbstractActivity.ScanResultDataListener listenerScanCallBack = new ScanResultDataListener() {
        @Override
        public void scanResultData(List<ScanResult> data) {
            for (ScanResult scanResult : data) {
                BluetoothScanModel scanModel = new BluetoothScanModel(scanResult, ChartMainActivity.this);
                scanModel.calculatorAllScanData();
                // A result without scan data is skipped, so later results in the same list are
                // still added.
                if (scanModel.getScanData() == null) {
                    continue;
                }
                ShowLog.showLogDebug(tag, scanModel.getScanData().getInformation() + " Address: " + scanResult.getDevice().getAddress());
                ProjectApplication.mInstance.addDeviceScan(scanModel);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer and task are cancelled and then nulled, so a delayed start from
        // syncGraphPer10s that is still pending after destruction finds them null and schedules
        // nothing.
        timer.cancel();
        EventBus.getDefault().unregister(this);
        taskSyncGraphRealTime.cancel();
        taskSyncGraphRealTime = null;
        timer = null;
    }

    private void syncGraphPer10s() {
        // start the periodic sync after a delay
        final Handler handler = new Handler();
        // The null checks matter because onDestroy may have cleared the timer and task during the
        // ten-second wait.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Once scheduled, the first tick runs after 500 ms and then repeats every 10000
                // ms.
                if (timer != null && taskSyncGraphRealTime != null)
                    timer.scheduleAtFixedRate(taskSyncGraphRealTime, 500, 10000);
            }
        };
        // The first timer tick therefore comes about 10.5 seconds after setup.
        handler.postDelayed(runnable, 10000);
    }

    /**
     * Create week and month graphs
     */
    private void createGraphMonth() {
        // Builds the week and month graphs through CreateGraphHelper once at start; the overload
        // below rebuilds graph data through DbGraphProcess after each successful 24-hour sync.
        CreateGraphHelper createGraphHelper = new CreateGraphHelper(this, mSensorID);
        createGraphHelper.createGraphMonthAndWeek();
    }

    /**
     * Build graph data in the background
     */
    private void createGraphMonth(boolean isFixDay) {
        // Marked busy here as well, so a timer tick cannot start a 24-hour sync while the month
        // data is being rebuilt.
        mHandler.isSyncing = true;
        makeDataDBGraph(isFixDay, new BaseProcess.ProcessHandler() {
            @Override
            public void onSuccess(String s) {
                // Success refreshes the charts; failure ends the run with isSyncing cleared but no
                // refresh.
                mHandler.createMessage(SYNC_GRAPH_FINISH);
            }

            @Override
            public void onFailure(String s) {
                mHandler.createMessage(SYNC_GRAPH_FINISH_NO_CHANGE);

            }

            @Override
            public void onUpdate(float percentage) {
                ShowLog.showLogDebug("Sync_GraphMonth", "percentage: " + percentage);
                // Month progress is posted, but onEventMainThread handles only the 24-hour stage,
                // so it does not move the counter.
                EventBus.getDefault().post(new SyncGraphEvent(GraphSyncState.SYNC_STATE_GRAPHMONTH, percentage));
            }
        });
    }

    private void InitHandler() {

        // Only one counter loop runs at a time. While it runs, it picks up new progress values
        // itself, because it reads progressGraph24h again on each tick.
        if (mHandlerProgress == null) {
            mHandlerProgress = new Handler();
            mRunnableProgress = new Runnable() {
                @Override
                public void run() {
                    // Example: at progress 0.5 the target p is 50, and the count climbs by one
                    // every 30 ms, showing 1% through 50% before it stops.
                    int p = (int) (progressGraph24h * 100d);
                    if (p == 0) {
                        currentProgress = 0;
                    }
                    // When the target is below the count, such as p 0 after a reset or 30 while
                    // the count is 50, the incremented count is not shown. It is then clamped to
                    // p, and the loop ends.
                    currentProgress++;
                    if (currentProgress <= p) {
                        String s = getString(R.string.message_sync_data_cloud);
                        mTvProgressSync.setText(String.format(Locale.ENGLISH, "%s (%d%%)", s, currentProgress));
                        mLnSyncDataCloud.setVisibility(View.VISIBLE);
                        mHandlerProgress.postDelayed(this, 30);
                    }

                    if (currentProgress >= p) {
                        currentProgress = p;
                        // Removing the callback cancels the repost made just above when the count
                        // reached p exactly. Nulling the handler lets the next update start a new
                        // loop.
                        mHandlerProgress.removeCallbacks(mRunnableProgress);
                        mHandlerProgress = null;
                        // Only a full 100% hides the sync bar; a run that ends below it leaves the
                        // last percentage on screen.
                        if (p == 100) {
                            mLnSyncDataCloud.setVisibility(View.GONE);
                        }
                    }

                }
            };
            mHandlerProgress.post(mRunnableProgress);
        }
    }

    private float progressGraph24h;
    private float progressGraphMonth;

    void updateSyncProgress() {
        InitHandler();
    }

    void updateSyncProgressGraph24h(float progress) {
        ShowLog.showLogDebug("Sync_Graph24h", "percentage: " + progress);
        progressGraph24h = progress;
        updateSyncProgress();
    }

    void updateSyncProgressGraphMonth(float progress) {
        ShowLog.showLogDebug("Sync_GraphMonth", "percentage: " + progress);
        progressGraphMonth = progress;
        updateSyncProgress();
    }


    /**
     * EventBus calls this on the main thread for each SyncGraphEvent. Only the 24-hour stage
     * updates the counter; the NONE and month stages are ignored.
     */
    public void onEventMainThread(SyncGraphEvent event) {
        switch (event.state) {
            case SYNC_STATE_GRAPH24H: {
                updateSyncProgressGraph24h(event.progress);
                break;
            }
        }
    }
}
