/*
 * Shows one sensor's dashboard: its latest readings, a status icon for each metric, a normal or
 * warning sensor image, a paged list of notices built from stored events, and a banner that
 * animates cloud-sync progress. The sensor id comes from the arguments set by newInstance. The
 * view is inflated and bound once and filled from the local database on first creation. After
 * that, three EventBus handlers keep it current, and they are registered only between onStart and
 * onStop. These handlers share mCurrentTypeImage, the notice paging state (mListLoadMoreEvent,
 * mCurrentIndex) and the sync progress fields read by a self-reposting Runnable.
 */
package jp.co.calralix.omron.main_fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.calralix.omron.MainPageActivity;
import jp.co.calralix.omron.MainPageActivity.StatusSyncData;
import jp.co.calralix.omron.ProjectApplication;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.adapter.NotificationListAdapter;
import jp.co.calralix.omron.bluetooth_data.OmronLastestData;
import jp.co.calralix.omron.bluetooth_library.BluetoothReadDataService;
import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.custom_view.AutofitTextView;
import jp.co.calralix.omron.custom_view.FullyLinearLayoutManager;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBDeviceSettingDao;
import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.dao.DBEventManagementDao;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.manager.NotificationMessagePush;
import jp.co.calralix.omron.manager.NotificationMessagePush.EventDashboard;
import jp.co.calralix.omron.manager.NotificationMessagePush.InformationAlertEvent;
import jp.co.calralix.omron.manager.NotificationMessagePush.StatusEvent;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

/* Activity created this fragment handle event data came here */
public class DashBoardFragment extends AbstractFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key ID sensor
     */
    public static final String ARGS_KEY_SENSOR_ID = "ARGS_KEY_SENSOR_ID";

    /**
     * Loading image color default when data of sensor is normal
     */
    private int mCurrentTypeImage = 0;

    /**
     * View root
     */
    private View mRoot;
    /**
     * Adapter notice list event
     */
    private NotificationListAdapter mAdapter;
    /**
     * List event callback to load more
     */
    private List<NotificationMessagePush.InformationAlertEvent> mListLoadMoreEvent;
    /**
     * Current index of list when load more
     */
    private int mCurrentIndex = 0;
    /**
     * Default step when load more data.
     */
    private int mStepLoadMore = 5;
    /**
     * Id of sensor currently showing on dashboard
     */
    private String mIdSensor;
    /**
     * sensor setting of current object
     */
    private DBDeviceSetting mDeviceSetting;
    /**
     * MAC address of the sensor
     */
    private String mMacAdress;
    /**
     * Flag whether the local data has been loaded
     */
    private boolean isFristLoad = false;

    /**
     * ButterKnife fills these views in onCreateView and they are null before the first bind, which
     * is why setUserVisibleHint and onResume check a view for null before touching it.
     */
    @BindView(R.id.rvNotificationList) RecyclerView mRvNotificationList;
    @BindView(R.id.tvTemperature) TextView mTvTemperature;
    @BindView(R.id.tvHumidity) TextView mTvHumidity;
    @BindView(R.id.tvIlluminance) TextView mTvIlluminance;
    @BindView(R.id.tvUv) AutofitTextView mTvUv;
    @BindView(R.id.tvAtmosphericPressure) TextView mTvAtmosphericPressure;
    @BindView(R.id.tvSoundPressure) TextView mTvSoundPressure;
    @BindView(R.id.imgSensor) ImageView imgSensor;
    @BindView(R.id.swipe_container) SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.tvDiscomfort) AutofitTextView mDiscomfort;
    @BindView(R.id.tvHeatstroke) AutofitTextView mTvHeatstroke;
    @BindView(R.id.imvHeatstroke) ImageView mImvHeatstroke;
    @BindView(R.id.imvDiscomfort) ImageView mImvDiscomfort;
    @BindView(R.id.imvPressure) ImageView mImvPressure;
    @BindView(R.id.imvSoundPressure) ImageView mImvSoundPressure;
    @BindView(R.id.imvUV) ImageView mImvUV;
    @BindView(R.id.imvIlluminance) ImageView mImvIlluminance;
    @BindView(R.id.imvHumidity) ImageView mImvHumidity;
    @BindView(R.id.imvTemperature) ImageView mImvTemperature;
    @BindView(R.id.pageScroll) NestedScrollView mSlMain;
    @BindView(R.id.lnTemperature) LinearLayout mLnTemperature;
    @BindView(R.id.lnHumidity) LinearLayout mLnHumidity;
    @BindView(R.id.lnIlluminance) LinearLayout mLnIlluminance;
    @BindView(R.id.lnSoundPressure) LinearLayout mLnSoundPressure;
    @BindView(R.id.lnUv) LinearLayout mLnUv;
    @BindView(R.id.lnPressure) LinearLayout mLnPressure;
    @BindView(R.id.lnDiscomfort) LinearLayout mLnDiscomfort;
    @BindView(R.id.lnHeatstroke) LinearLayout mLnHeatstroke;
    @BindView(R.id.lnSyncDataCloud) LinearLayout mLnSyncDataCloud;
    @BindView(R.id.lnLowBattery) LinearLayout mLnLowBattery;
    @BindView(R.id.lnNotConnectDevice) LinearLayout mLnNotConnectDevice;
    @BindView(R.id.txtProgressSync) TextView mTvProgressSync;

    /**
     * These are non-null only while the progress animation is running. InitHandler creates both,
     * the Runnable nulls mHandler when it reaches its target, and onDetach clears both.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Set by updateSyncInformation from the scan model; the SYNC_STATE_SENSOR branch reads it to
     * decide whether a sensor sync is treated as done.
     */
    boolean isFoundSensor = false;
    /**
     * Weights for the combined percentage: the graph stage counts for 30% and the sensor stage for
     * the remaining 70%, so both stages at 1.0 give 100.
     */
    private static final float RATIO_PROGRESS_CLOUD_MEASURE = 0.3f;
    private static final float RATIO_PROGRESS_SENSOR = 1 - RATIO_PROGRESS_CLOUD_MEASURE;
    /**
     * The latest fraction reported for each stage. The Runnable reads them on every tick, so
     * updates that arrive mid-animation move its target without restarting it.
     */
    private float progressGraphCloud = 0f;
    private float progressSensor = 0f;
    /**
     * The percentage currently shown; it climbs by one per tick toward the target instead of
     * jumping.
     */
    private int currentProgress = 0;
    /**
     * When true, the banner is hidden once the animation reaches its target. It is set by a sync
     * success, an unfound sensor or a disconnection after FINISH. It is cleared by a connection
     * during SYNCING, a failed sensor report or a zero target.
     */
    private boolean isSyncDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so this object exists by the time its sensorID is
        // filled in from the arguments.
        sensorInformation = new BluetoothReadDataService.SensorInformation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached. When the view is recreated, the same bound view, adapter
        // and scroll listener are returned as they were, and none of the setup below runs again.
        if (mRoot != null) return mRoot;
        mRoot = inflater.inflate(R.layout.layout_main_page_omron, container, false);
        ButterKnife.bind(this, mRoot);
        // The arguments come from newInstance; without them mIdSensor stays null and the queries
        // below run with a null sensor id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIdSensor = bundle.getString(ARGS_KEY_SENSOR_ID);
            sensorInformation.sensorID = mIdSensor;
        }

        // Loaded here so gotoChartActivity can pass the device name; loadImageSensor reloads it on
        // every call.
        WhereCondition condition1 = DBDeviceSettingDao.Properties.SensorId.eq(mIdSensor);
        mDeviceSetting = (DBDeviceSetting) mActivity
                .getDB()
                .getObject(DBDeviceSetting.class, condition1);
        // Disable scrolling to load recyclerview when replaced by scrollview main
        mRvNotificationList.setNestedScrollingEnabled(false);

        //Dashboard
        mListLoadMoreEvent = new ArrayList<>();
        // Fills the readings once from the latest stored values before any live data arrives;
        // isFristLoad keeps this to the first pass.
        if (!isFristLoad) {
            DBMeasureData sensorData = ProjectApplication.mInstance.getListLatestValueOfSensor(mIdSensor, null);
            loadInformationFromLocal(sensorData);
            isFristLoad = true;
        }
        InitScreen();

        return mRoot;
    }

    /**
     * Builds the fragment with the sensor id stored under ARGS_KEY_SENSOR_ID, which onCreateView
     * reads back. Because the id is in the arguments, it is restored when the framework recreates
     * the fragment.
     */
    public static DashBoardFragment newInstance(String idSensor) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_KEY_SENSOR_ID, idSensor);

        DashBoardFragment dashBoardFragment = new DashBoardFragment();
        dashBoardFragment.setArguments(bundle);
        return dashBoardFragment;
    }

    /**
     * Starts the progress animation only if none is running. While one runs, new stage values are
     * picked up by its next tick, so repeated progress events never stack several Runnables.
     */
    private void InitHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // The combined target in percent. Example: graph 0.5 and sensor 0.2 give
                    // 0.3*0.5 + 0.7*0.2 = 0.29, so progress is 29.
                    double newProgress = RATIO_PROGRESS_CLOUD_MEASURE * progressGraphCloud + RATIO_PROGRESS_SENSOR * progressSensor;
                    int progress = (int) (newProgress * 100D);
                    // A zero target resets the shown count and the done flag. The count then
                    // becomes 1, exceeds 0, and the stop branch below clamps it back to 0.
                    if (progress == 0) {
                        currentProgress = 0;
                        isSyncDone = false;
                    }
                    // Advances one percent per tick and reposts every 100 ms while the count is at
                    // or below the target. Example: with a target of 29 and 27 shown, it shows 28
                    // and reposts, then shows 29.
                    currentProgress++;
                    if (currentProgress <= progress) {
                        // Guards getString, which needs the fragment to be attached to an
                        // activity.
                        if (isAdded()) {
                            String strSync = getString(R.string.message_sync_data_cloud);
                            mTvProgressSync.setText(String.format(Locale.ENGLISH, "%s (%d%%)", strSync, currentProgress));
                        }
                        ShowLog.showLogDebug("Synchronising", "percentage: " + currentProgress);
                        if (mHandler != null) mHandler.postDelayed(this, 100);
                    }
                    // Reached at or past the target: it clamps the count, hides the banner only if
                    // the sync is marked done, and stops. On the tick where the count equals the
                    // target, removeCallbacks also cancels the repost just made above. Nulling
                    // mHandler lets the next progress update start a fresh animation.
                    if (currentProgress >= progress) {
                        currentProgress = progress;
                        if (isSyncDone) {
                            mLnSyncDataCloud.setVisibility(View.GONE);
                        }
                        mHandler.removeCallbacks(mRunnable);
                        mHandler = null;
                    }
                }
            };
            mHandler.post(mRunnable);
        }
    }

    /**
     * Looks up this sensor's scan result. With none, isFoundSensor stays false and the
     * not-connected row is shown. The refresh spinner is stopped only when a scan result exists
     * and reports the sensor as not found.
     */
    public void updateSyncInformation() {
        BluetoothScanModel bluetoothScanModel = ProjectApplication.mInstance
                .getDeviceBySensorId(mIdSensor);
        isFoundSensor = false;
        if (bluetoothScanModel != null) {
            isFoundSensor = bluetoothScanModel.isFound();
            if (!isFoundSensor)
                setRefreshing(false);
        }

        mLnNotConnectDevice.setVisibility(isFoundSensor ? View.GONE : View.VISIBLE);

    }

    void resetTextSize() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, the sync banner is matched to the stored sync
        // status. It is hidden only for FINISH and shown for any other value, null included. The
        // null check covers calls made before the views are bound.
        if (isVisibleToUser) {
            StatusSyncData status = ProjectApplication.mInstance.getSyncDataCloudSuccess(mIdSensor);
            if (mLnSyncDataCloud != null) {
                if (status == StatusSyncData.FINISH) {
                    mLnSyncDataCloud.setVisibility(View.GONE);
                } else {
                    mLnSyncDataCloud.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With registration here and removal in onStop, the onEventMainThread handlers receive
        // events only while the fragment is started, and the isRegistered checks prevent a double
        // registration. EventBus calls onEventMainThread methods on the main thread, so they can
        // change views directly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh spinner so it is not left running while the fragment is paused.
        setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application keeps a per-sensor flag asking for the sensor image to be reloaded. The
        // image is reloaded with the current normal or warning type, and the flag is set back to
        // false so this happens once per request.
        if (ProjectApplication.mInstance.isReloadSensorImageDashboard.containsKey(mIdSensor)) {
            boolean isReload = ProjectApplication.mInstance.isReloadSensorImageDashboard.get(mIdSensor);
            if (isReload && imgSensor != null) {
                loadImageSensor(mCurrentTypeImage);
                ProjectApplication.mInstance.isReloadSensorImageDashboard.put(mIdSensor, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending progress tick so the Runnable does not run for a detached fragment;
        // InitHandler creates a new handler and Runnable when progress is next reported.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setRefreshing(boolean refreshing) {
        // mSwipeContainer is bound in onCreateView, so this must not be called before the view
        // exists.
        mSwipeContainer.setRefreshing(refreshing);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh drops the current connection and reconnects to this sensor. mMacAdress
        // is set only by the Bluetooth response handler below, so it is still null here until that
        // event arrives. The spinner stops at once when connectToSensor returns false; otherwise
        // it runs until a disconnect event or onPause stops it.
        MainPageActivity activity = (MainPageActivity) mActivity;
        activity.disconnect();
        if (!activity.connectToSensor(mMacAdress, mIdSensor)) {
            setRefreshing(false);
        }
    }

    public String getIdSensor() {
        return mIdSensor;
    }

    /**
     * @param imageType - type of image (Normal or Warning)
     */
    /* loading: 0: normal / 1: Warning */
    private void loadImageSensor(int imageType) {
        // The device setting is read again on every call, so image names changed since the last
        // load are used. Type 0 picks the normal image and any other value the warning image, and
        // mCurrentTypeImage records which one is shown.
        WhereCondition condition = DBDeviceSettingDao.Properties.SensorId.eq(mIdSensor);
        mDeviceSetting = (DBDeviceSetting) mActivity
                .getDB()
                .getObject(DBDeviceSetting.class, condition);
        // With no stored setting, the built-in drawables are used.
        if (mDeviceSetting == null) {
            if (imageType == 0) {
                imgSensor.setImageResource(R.drawable.ic_dashboard_sensor);
                mCurrentTypeImage = 0;
            } else {
                imgSensor.setImageResource(R.drawable.ic_dashboard_sensor_alert);
                mCurrentTypeImage = 1;
            }
            return;
        } else if (imageType == 0) {
            // if normal
            if (!TextUtils.isEmpty(mDeviceSetting.getNormalTimeImage())) {
                Drawable result = getSensorImage(mDeviceSetting.getNormalTimeImage());
                if (result != null) {
                    imgSensor.setImageDrawable(result);
                } else {
                    imgSensor.setImageResource(R.drawable.ic_dashboard_sensor);
                }
                mCurrentTypeImage = 0;
            } else {
                imgSensor.setImageResource(R.drawable.ic_dashboard_sensor);
                mCurrentTypeImage = 0;
            }
        } else {
            // if alert
            if (imageType == 1 && !TextUtils.isEmpty(mDeviceSetting.getWarningTimeImage())) {
                Drawable result = getSensorImage(mDeviceSetting.getWarningTimeImage());
                if (result != null) {
                    imgSensor.setImageDrawable(result);
                } else {
                    imgSensor.setImageResource(R.drawable.ic_dashboard_sensor_alert);
                }
                mCurrentTypeImage = 1;
            } else {
                imgSensor.setImageResource(R.drawable.ic_dashboard_sensor_alert);
                mCurrentTypeImage = 1;
            }
        }
    }

    //Get sensor image from local storage
    private Drawable getSensorImage(String name) {
        // Builds the path inside the app's image folder and returns null when the file is absent.
        // Drawable.createFromPath can also return null for an unreadable file, so callers fall
        // back to a built-in drawable.
        String path = Utility.getImageFolder(mActivity) + File.separator + name;
        if (path == null || path == "") return null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return Drawable.createFromPath(path);
    }

    /**
     * Init screen
     */
    public void InitScreen() {
        // Runs once per view, since onCreateView returns the cached root before reaching here
        // again. mCurrentIndex is still 0 at this point, so the normal image is requested first.
        loadImageSensor(mCurrentIndex);

        mLnTemperature.setOnClickListener(this);
        mLnHumidity.setOnClickListener(this);
        mLnIlluminance.setOnClickListener(this);
        mLnSoundPressure.setOnClickListener(this);
        mLnUv.setOnClickListener(this);
        mLnPressure.setOnClickListener(this);
        mLnDiscomfort.setOnClickListener(this);
        mLnHeatstroke.setOnClickListener(this);
        // The adapter lives as long as the fragment, so the notice list is built from the database
        // only on first setup; later rebuilds come from updateNoticeList calls in the event
        // handlers.
        if (mAdapter == null) {
            mAdapter = new NotificationListAdapter(mActivity, null);
            mAdapter.enableLoadMore(true);
            updateNoticeList();
        }
        mRvNotificationList.setLayoutManager(new FullyLinearLayoutManager(mActivity));
        mRvNotificationList.setAdapter(mAdapter);
        mRvNotificationList.setFocusable(false);
        // Paging is driven by the outer scroll view because nested scrolling of the list is turned
        // off. diff is the distance from the bottom of the last child to the bottom of the visible
        // area. It is 0 only when the view is scrolled exactly to the end, and that requests the
        // next page.
        mSlMain.setOnScrollChangeListener(new android.support.v4.widget.NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View view = (View) v.getChildAt(v.getChildCount() - 1);

                int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));

                if (diff == 0) {
                    loadMoreNotice();
                }
            }
        });
        mSwipeContainer.setOnRefreshListener(this);
    }

    /**
     * Load information local data of sensor
     * loadInformationFromLocal
     */
    private void loadInformationFromLocal() {
        // Fetches one stored measurement row for this sensor, ordered by MeasureDateKey, and shows
        // it through the overload below.
        WhereCondition condition = DBMeasureDataDao.Properties.SensorId.eq(mIdSensor);
        DBMeasureData dbMeasureData = (DBMeasureData) mActivity
                .getDB()
                .getObjectOderBy(
                        DBMeasureData.class,
                        condition,
                        DBMeasureDataDao.Properties.MeasureDateKey);

        loadInformationFromLocal(dbMeasureData);
    }

    /**
     * @param dbMeasureData - DB Measure data
     */
    public void loadInformationFromLocal(DBMeasureData dbMeasureData) {
        // Utility.convertStringToArray splits each measurement field string into values, and only
        // the last value is shown. An empty last value shows the error text. UV, discomfort and
        // heat stroke are shown as labels rather than numbers.
        if (dbMeasureData == null)
            return;
        resetTextSize();
        ShowLog.showLogDebug("Information: ", " sensorID " + mIdSensor);

        ArrayList<String> temperatures = Utility.convertStringToArray(dbMeasureData.getTemperature());
        String temperature = temperatures.get(temperatures.size() - 1);
        String errorValue = mActivity.getString(R.string.text_dashboard_error);

        mTvTemperature.setText(TextUtils.isEmpty(temperature) ? errorValue : temperature);

        ArrayList<String> humiditys = Utility.convertStringToArray(dbMeasureData
                .getHumidity());
        String humidity = humiditys.get(humiditys.size() - 1);
        mTvHumidity.setText(TextUtils.isEmpty(humidity) ? errorValue : humidity);
        ArrayList<String> illuminances = Utility.convertStringToArray(dbMeasureData
                .getIlluminance());
        String illuminance = illuminances.get(illuminances.size() - 1);
        mTvIlluminance.setText(TextUtils.isEmpty(illuminance) ? errorValue : illuminance);

        ArrayList<String> uvs = Utility.convertStringToArray(dbMeasureData.getUv());
        String uv = uvs.get(uvs.size() - 1);
        // Example: a last UV value of "5.2" shows the medium label.
        mTvUv.setText(TextUtils.isEmpty(uv) ? errorValue : getTextUvIndex(uv));

        ArrayList<String> airPressures = Utility.convertStringToArray(dbMeasureData
                .getAirPressure());
        String airPressure = airPressures.get(airPressures.size() - 1);
        mTvAtmosphericPressure.setText(TextUtils
                .isEmpty(airPressure) ? errorValue : airPressure);
        ArrayList<String> nosies = Utility.convertStringToArray(dbMeasureData.getNoise());
        String noise = nosies.get(nosies.size() - 1);
        mTvSoundPressure.setText(TextUtils.isEmpty(noise) ? errorValue : noise);

        ArrayList<String> temperatureHumiditys = Utility.convertStringToArray(dbMeasureData.getTemperatureHumidity());
        String temperatureHumidity = temperatureHumiditys.get(temperatureHumiditys.size() - 1);
        mDiscomfort.setText(TextUtils.isEmpty(temperatureHumidity) ? errorValue : getTextDiscomfortIndex(temperatureHumidity));

        ArrayList<String> heatStrokes = Utility.convertStringToArray(dbMeasureData.getHeatStroke());
        String heatStroke = heatStrokes.get(heatStrokes.size() - 1);
        mTvHeatstroke.setText(TextUtils.isEmpty(heatStroke) ? errorValue : getTextHeatStroke(heatStroke));

    }

    /**
     * The last live reading shown. loadInformation compares by reference, so passing the same
     * object again does nothing.
     */
    private OmronLastestData mLatestData;

    /**
     * Shows a live reading as delivered: temperature, humidity, illuminance, pressure and noise as
     * text, and the three indexes as labels. It then flags this sensor's entry in the activity's
     * latest-data map as shown on the dashboard.
     */
    public void loadInformation(OmronLastestData latestData) {
        if (mLatestData != latestData) {
            mLatestData = latestData;
            resetTextSize();
            mTvTemperature.setText(latestData.getTemperature());
            mTvHumidity.setText(latestData.getRelativeHumidity());
            mTvIlluminance.setText(latestData.getIlluminance());
            mTvUv.setText(getTextUvIndex(latestData.getUV()));
            mTvAtmosphericPressure.setText(latestData.getAtmosphericPressure());
            mTvSoundPressure.setText(latestData.getNoise());
            mDiscomfort.setText(getTextDiscomfortIndex(latestData.getDiscomfortIndex()));
            mTvHeatstroke.setText(getTextHeatStroke(latestData.getHeatStrokeRisk()));
            getActivty().getLatestData().get(mIdSensor).setShowOnDashBoard(true);
        }
    }

    public OmronLastestData getLatestData() {
        return mLatestData;
    }

    /**
     * Maps a heat-stroke value to one of four labels: below 25 weak, 25 up to 28 vigilance, 28 up
     * to 31 strict vigilance, and 31 or more danger. Example: 27.9 gives vigilance.
     * Float.parseFloat throws NumberFormatException for non-numeric text, and NaN fails every
     * comparison, so it falls through to danger.
     */
    public String getTextHeatStroke(String value) {
        float fValue = Float.parseFloat(value);
        if (fValue < 25) {
            return mActivity.getString(R.string.text_dashboard_heat_stroke_weak);
        } else if (25 <= fValue && fValue < 28) {
            return mActivity.getString(R.string.text_dashboard_heat_stroke_vigilance);
        } else if (28 <= fValue && fValue < 31) {
            return mActivity.getString(R.string.text_dashboard_heat_stroke_strict_vigilance);
        } else {
            return mActivity.getString(R.string.text_dashboard_heat_stroke_danger);
        }
    }

    /**
     * Uses the same scheme with five UV bands: below 3, 3 to 6, 6 to 8, 8 to 11, and 11 or more.
     * Each upper bound is exclusive, so 6.0 gives strong, not medium.
     */
    public String getTextUvIndex(String value) {
        float fValue = Float.parseFloat(value);
        ShowLog.showLogDebug("getTextUV: ", value);
        ShowLog.showLogDebug("getTextUV ", "float: " + fValue);
        if (fValue < 3) {
            return mActivity.getString(R.string.text_dashboard_uv_unit_week);
        } else if (3 <= fValue && fValue < 6) {
            return mActivity.getString(R.string.text_dashboard_uv_unit_medium);
        } else if (6 <= fValue && fValue < 8) {
            return mActivity.getString(R.string.text_dashboard_uv_unit_strong);
        } else if (8 <= fValue && fValue < 11) {
            return mActivity.getString(R.string.text_dashboard_uv_unit_intense);
        } else {
            return mActivity.getString(R.string.text_dashboard_uv_unit_extremely_strong);
        }
    }

    /**
     * Eight discomfort bands in steps of 5 from 55 to 85, each with an inclusive lower bound.
     * Example: 72 falls in 70 up to 75 and gives the not-hot label; 85 or more, and NaN, give
     * unbearably hot.
     */
    public String getTextDiscomfortIndex(String value) {
        float fValue = Float.parseFloat(value);
        if (fValue < 55) {
            return mActivity.getString(R.string.text_dashboard_discomfort_unit_cold);
        } else if (55 <= fValue && fValue < 60) {
            return mActivity.getString(R.string.text_dashboard_discomfort_unit_chilly);
        } else if (60 <= fValue && fValue < 65) {
            return mActivity.getString(R.string.text_dashboard_discomfort_unit_not_feel);
        } else if (65 <= fValue && fValue < 70) {
            return mActivity.getString(R.string.text_dashboard_discomfort_unit_pleasant);
        } else if (70 <= fValue && fValue < 75) {
            return mActivity.getString(R.string.text_dashboard_discomfort_unit_not_hot);
        } else if (75 <= fValue && fValue < 80) {
            return mActivity.getString(R.string.text_dashboard_discomfort_unit_little_hot);
        } else if (80 <= fValue && fValue < 85) {
            return mActivity.getString(R.string.text_dashboard_discomfort_unit_hot_and_sweet);
        } else {
            return mActivity.getString(R.string.text_dashboard_discomfort_unit_unbearably_hot);
        }
    }


    /**
     * Goto screen information
     *
     * @param pos:
     *            0:Temperature,
     *            1:Humidity,
     *            2:Illuminance,
     *            3:Sound pressure,
     *            4:UV,
     *            5:Atmospheric Pressure,
     *            6:Discomfort,
     *            7:Heat stroke
     */
    public void gotoChartActivity(int pos) {
        // These keys and graph_pos follow the mapping in onClick. The name is null when no device
        // setting is stored for this sensor.
        Bundle args = new Bundle();
        args.putString("sensor_id", mIdSensor);
        args.putString("sensor_name",
                mDeviceSetting != null ? mDeviceSetting
                        .getDeviceName() : null);
        args.putInt("graph_pos", pos);
        ((MainPageActivity) mActivity).gotoChartScreen(args);
    }

    @Override
    public void onClick(View view) {
        // Each metric row opens the chart at the index listed for gotoChartActivity, so sound
        // pressure is 3, UV 4 and pressure 5, which differs from the order of the fields. Views
        // with other ids are ignored.
        switch (view.getId()) {
            case R.id.lnTemperature:
                gotoChartActivity(0);
                break;
            case R.id.lnHumidity:
                gotoChartActivity(1);
                break;
            case R.id.lnIlluminance:
                gotoChartActivity(2);
                break;
            case R.id.lnSoundPressure:
                gotoChartActivity(3);
                break;
            case R.id.lnUv:
                gotoChartActivity(4);
                break;
            case R.id.lnPressure:
                gotoChartActivity(5);
                break;
            case R.id.lnDiscomfort:
                gotoChartActivity(6);
                break;
            case R.id.lnHeatstroke:
                gotoChartActivity(7);
                break;

        }
    }

    /**
     * Casts mActivity on each call; like onRefresh and gotoChartActivity, this requires the host
     * to be a MainPageActivity.
     */
    public MainPageActivity getActivty() {
        return ((MainPageActivity) mActivity);
    }

    /**
     * Progress updates only store the new stage value and make sure the animation is running; the
     * Runnable computes and shows the percentage.
     */
    void updateSyncProgress() {
        InitHandler();
    }

    void updateSyncGraphProgress(float percent) {
        progressGraphCloud = percent;
        updateSyncProgress();
    }

    void updateSyncMeasureProgress(float percent) {
    }

    void updateSyncSensorProgress(float percent) {
        progressSensor = percent;
        updateSyncProgress();
    }

    /**
     * Sets the metric's status icon; a status other than NORMAL, ALERT or NOTE leaves the icon
     * unchanged.
     */
    private void updateStatus(StatusEvent status, ImageView imageView) {
        switch (status) {
            case NORMAL:
                imageView.setImageResource(R.drawable.ic_omron_status_normal);
                break;
            case ALERT:
                imageView.setImageResource(R.drawable.ic_omron_status_alert);
                break;
            case NOTE:
                imageView.setImageResource(R.drawable.ic_omron_status_note);
                break;
        }
    }

    /**
     * Load more notice
     */
    public void loadMoreNotice() {
        // Does nothing before the list exists or once paging has passed MAX_RECORE_LOADMORE. The
        // step itself runs 100 ms later through a posted Runnable, not inside the scroll callback.
        if (mListLoadMoreEvent == null) {
            return;
        }
        if (mCurrentIndex > Constant.MAX_RECORE_LOADMORE) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Appends the next slice of up to five prepared notices and tells the adapter
                // whether more remain. Example with 12 notices and mCurrentIndex 5: it appends 5
                // to 9 and keeps has-next. The next call clamps to 12, appends 10 and 11 and
                // clears has-next, and a further call appends nothing.
                int maxSize = mListLoadMoreEvent.size();
                int lastIndex = mCurrentIndex;
                mCurrentIndex += mStepLoadMore;
                if (mCurrentIndex >= maxSize) {
                    mCurrentIndex = maxSize;
                    //no next page
                    mAdapter.setIsHasNext(false);
                } else {
                    mAdapter.setIsHasNext(true);
                }
                if (lastIndex < mCurrentIndex) {
                    mAdapter.loadMore(new ArrayList<>(mListLoadMoreEvent.subList(lastIndex, mCurrentIndex)));

                }
            }
        }, 100);
    }

    /**
     * Update list event notice
     */
    private void updateNoticeList() {
        // Rebuilds the notice list from stored events. It collects raw events, compares each with
        // the entry after it to produce alert notices, and hands the first page to the adapter.
        // Because mCurrentIndex is reset here, a rebuild always restarts paging from the top.
        final long startTime = System.currentTimeMillis();
        mListLoadMoreEvent = new ArrayList<>();
        mCurrentIndex = 0;

        List<DBEventManagement> listEvents = new ArrayList<>();
        // page serves both as the query argument and as the index into the result: entry page - 1
        // is taken, and the loop ends when the result is null or too short. Each row taken is
        // expanded by createListDBEventManager, and its items are added last to first. Both checks
        // use <=, so listEvents can reach MAX_RECORE_LOADMORE + 1 entries.
        int page = 1;
        while (listEvents.size() <= Constant.MAX_RECORE_LOADMORE) {
            List<DBEventManagement> list = getActivty()
                    .getDB()
                    .getListObjectOderByDesc(DBEventManagement.class,
                            DBEventManagementDao.Properties.SensorId.eq(mIdSensor),
                            DBEventManagementDao.Properties.MeasureDateKey, page);
            if (list == null || list.size() < page) {
                break;
            }
            DBEventManagement eventManagement = list.get(page - 1);
            ArrayList<DBEventManagement> items = getActivty().getDB().createListDBEventManager(eventManagement);
            // Add in reverse order
            for (int i = items.size() - 1; i >= 0 && listEvents.size() <= Constant.MAX_RECORE_LOADMORE; i--) {
                listEvents.add(items.get(i));
            }
            ++page;
        }
        // A shorter, non-empty list gets an all-zero entry appended, so the last real event still
        // has a following entry to compare with. An empty list stays empty and produces no
        // notices.
        if (listEvents.size() < Constant.MAX_RECORE_LOADMORE && listEvents.size() != 0) {
            DBEventManagement eventManagement = new DBEventManagement();
            eventManagement.setTemperature("0");
            eventManagement.setIlluminance("0");
            eventManagement.setUv("0");
            eventManagement.setAirPressure("0");
            eventManagement.setNoise("0");
            eventManagement.setHumidity("0");
            eventManagement.setHeatStroke("0");
            eventManagement.setBatteryVoltage("0");
            eventManagement.setTemperatureHumidity("0");
            listEvents.add(eventManagement);
        }

        // Each entry is compared with the entry after it, and the last entry never produces
        // notices itself. Every field is read with Integer.parseInt, so a stored value that is not
        // a plain integer throws NumberFormatException here. The metrics are checked in a fixed
        // order, from temperature first to battery last.
        for (int i = 0; i <= listEvents.size() - 1; i++) {
            DBEventManagement currentEvent = listEvents.get(i);
            int temperatureCurrent = Integer.parseInt(currentEvent.getTemperature());
            int illuminateCurrent = Integer.parseInt(currentEvent.getIlluminance());
            int uVCurrent = Integer.parseInt(currentEvent.getUv());
            int pressureCurrent = Integer.parseInt(currentEvent.getAirPressure());
            int soundPressureCurrent = Integer.parseInt(currentEvent.getNoise());
            int humidityCurrent = Integer.parseInt(currentEvent.getHumidity());
            int discomfortCurrent = Integer.parseInt(currentEvent.getTemperatureHumidity());
            int heatStrokeCurrent = Integer.parseInt(currentEvent.getHeatStroke());
            int batteryCurrent = Integer.parseInt(currentEvent.getBatteryVoltage());
            String currentDate = currentEvent.getMesureDate();
            if (i + 1 <= listEvents.size() - 1) {
                DBEventManagement prevEvent = listEvents.get(i + 1);

                int temperaturePrev = Integer.parseInt(prevEvent.getTemperature());
                int illuminatePrev = Integer.parseInt(prevEvent.getIlluminance());
                int uVPrev = Integer.parseInt(prevEvent.getUv());
                int pressurePrev = Integer.parseInt(prevEvent.getAirPressure());
                int soundPressurePrev = Integer.parseInt(prevEvent.getNoise());
                int humidityPrev = Integer.parseInt(prevEvent.getHumidity());
                int discomfortPrev = Integer.parseInt(prevEvent.getTemperatureHumidity());
                int heatStrokePrev = Integer.parseInt(prevEvent.getHeatStroke());
                int batteryPrev = Integer.parseInt(prevEvent.getBatteryVoltage());

                InformationAlertEvent temperature = updateNoticeAlertEvent(temperatureCurrent, temperaturePrev, EventDashboard.TEMPERATURE);
                // addDataToLoadMore returns false once MAX_RECORE_LOADMORE notices are held, and
                // break then leaves the whole outer loop, not just this event.
                if (!addDataToLoadMore(temperature, currentDate)) {
                    break;
                }
                InformationAlertEvent illuminate = updateNoticeAlertEvent(illuminateCurrent, illuminatePrev, EventDashboard.ILLUMINATE);
                if (!addDataToLoadMore(illuminate, currentDate)) {
                    break;
                }
                InformationAlertEvent uv = updateNoticeAlertEvent(uVCurrent, uVPrev, EventDashboard.UV);
                if (!addDataToLoadMore(uv, currentDate)) {
                    break;
                }
                InformationAlertEvent pressue = updateNoticeAlertEvent(pressureCurrent, pressurePrev, EventDashboard.PRESSURE);
                if (!addDataToLoadMore(pressue, currentDate)) {
                    break;
                }
                InformationAlertEvent sound = updateNoticeAlertEvent(soundPressureCurrent, soundPressurePrev, EventDashboard.NOISE);
                if (!addDataToLoadMore(sound, currentDate)) {
                    break;
                }
                InformationAlertEvent humidity = updateNoticeAlertEvent(humidityCurrent, humidityPrev, EventDashboard.HUMIDITY);
                if (!addDataToLoadMore(humidity, currentDate)) {
                    break;
                }
                InformationAlertEvent discomfort = updateNoticeAlertEvent(discomfortCurrent, discomfortPrev, EventDashboard.DISCOMFORT);
                if (!addDataToLoadMore(discomfort, currentDate)) {
                    break;
                }
                InformationAlertEvent heatStroke = updateNoticeAlertEvent(heatStrokeCurrent, heatStrokePrev, EventDashboard.HEAT_STROKE);
                if (!addDataToLoadMore(heatStroke, currentDate)) {
                    break;
                }
                InformationAlertEvent battery = updateNoticeAlertEvent(batteryCurrent, batteryPrev, EventDashboard.BATTERY);
                if (!addDataToLoadMore(battery, currentDate)) {
                    break;
                }
            }
        }
        // When there are five or fewer notices, all are shown and paging is turned off. Otherwise
        // the first slice ends at maxIndex, which is exclusive. Example: with 12 notices and an
        // adapter holding fewer than five items, maxIndex is 5, notices 0 to 4 are shown, and
        // mCurrentIndex becomes 5 for loadMoreNotice.
        ArrayList<InformationAlertEvent> loadFirstEvents;
        if (mListLoadMoreEvent.size() <= mStepLoadMore) {
            loadFirstEvents = new ArrayList<>(mListLoadMoreEvent);
            //no next page
            mAdapter.setIsHasNext(false);
        } else {
            int maxIndex = mAdapter.getItemCount() >= mStepLoadMore ? (mAdapter.getItemCount() - 1) : mStepLoadMore;
            maxIndex = Math.min(maxIndex, mListLoadMoreEvent.size() - 1);
            ShowLog.showLogDebug(TAG, "mListLoadMoreEvent size: " + mListLoadMoreEvent.size()
                    + " mCurrentIndex: " + mCurrentIndex + " loadFirstSize: " + maxIndex);
            loadFirstEvents = new ArrayList<>(mListLoadMoreEvent.subList(mCurrentIndex, maxIndex));
            mCurrentIndex = maxIndex;
            // Has-next is set only while another full step stays under MAX_RECORE_LOADMORE;
            // otherwise the adapter keeps whatever flag it had.
            if ((mCurrentIndex + mStepLoadMore) < Constant.MAX_RECORE_LOADMORE) {
                mAdapter.setIsHasNext(true);
            }
        }
        mAdapter.setData(loadFirstEvents);
        ShowLog.showLogDebug("----DashBoardFragment", "---------------------START: " + mIdSensor + "--------------------");
        ShowLog.showLogDebug("----DashBoardFragment", "Time login: " + String.valueOf(System.currentTimeMillis()-startTime));
        ShowLog.showLogDebug("----DashBoardFragment", "SensorID: " + mIdSensor);
        ShowLog.showLogDebug("----DashBoardFragment", "Size: " + listEvents.size());
        ShowLog.showLogDebug("----DashBoardFragment", "---------------------END: " + mIdSensor + "--------------------");

    }

    /**
     * Stamps the notice with the event's date and keeps it while fewer than MAX_RECORE_LOADMORE
     * are held. A null notice is skipped but still returns true, so only a full list stops the
     * caller.
     */
    public boolean addDataToLoadMore(InformationAlertEvent alertEvent, String currentDate) {
        if (mListLoadMoreEvent.size() < Constant.MAX_RECORE_LOADMORE) {
            if (alertEvent == null) {
                return true;
            }
            alertEvent.time = currentDate;
            mListLoadMoreEvent.add(alertEvent);
            return true;
        }

        return false;
    }

    /**
     * A notice is produced when the current value is ALERT or NOTE, or when it is NORMAL right
     * after an ALERT, in which case its message becomes a back-to-normal message. Any other pair,
     * such as NORMAL after NOTE, returns null and adds nothing.
     */
    public InformationAlertEvent updateNoticeAlertEvent(int currentValue, int prevValue, EventDashboard code) {
        NotificationMessagePush notif = new NotificationMessagePush(mActivity);
        InformationAlertEvent alertCurrent = notif.getMessageAlert(currentValue, code);
        if (alertCurrent.mStatusEvent == StatusEvent.ALERT || alertCurrent.mStatusEvent == StatusEvent.NOTE) {
            return alertCurrent;
        }
        InformationAlertEvent alertPrev = notif.getMessageAlert(prevValue, code);
        if (alertCurrent.mStatusEvent == StatusEvent.NORMAL && alertPrev.mStatusEvent == StatusEvent.ALERT) {
            notif.updateAlertToNormalMessage(code, alertCurrent);
            return alertCurrent;
        }

        return null;
    }

    /**
     * Posted on EventBus to report sync progress for one sensor, and handled below only when
     * sensorId matches this fragment. updateEvent asks for a notice rebuild, updateImage asks for
     * an image reload, and progress is read according to syncState.
     */
    public static class SyncInformationStatus {

        /***
         * Sync state
         */
        public enum SYNC_STATE {SYNC_STATE_NONE, SYNC_STATE_EVENT, SYNC_STATE_IMAGE, SYNC_STATE_MEASURE, SYNC_STATE_GRAPH, SYNC_STATE_SENSOR}

        public boolean syncSuccess;
        public float progress = 0f;
        public SYNC_STATE syncState;
        public String sensorId;
        public boolean updateEvent;
        public boolean updateImage;
        public int position;
        public SyncInformationStatus(boolean isSynSucess, SYNC_STATE syncState, String sensorId) {
            this.syncSuccess = isSynSucess;
            this.syncState = syncState;
            this.sensorId = sensorId;
        }
    }

    /**
     * Created in onCreate and given this fragment's sensor id in onCreateView.
     */
    private BluetoothReadDataService.SensorInformation sensorInformation;

    /**
     * Acts only on data whose scan unit id matches this sensor. The readings and the connection
     * row are always refreshed. When isUpdated() is true, the notice list and status icons are
     * left unchanged. Otherwise the list is rebuilt and each metric's icon is set, and the battery
     * entry toggles the low-battery row instead of an icon.
     */
    public void onEventMainThread(MainPageActivity.DashBoardInformation event){
        if (TextUtils.equals(mIdSensor, event.messagePush.getScanData().getUnitId())) {
            if(event.latestData!=null){
                loadInformation(event.latestData);
            }
            updateSyncInformation();
            if(event.messagePush.isUpdated()){
                return;
            }
            updateNoticeList();
            HashMap<EventDashboard, NotificationMessagePush.InformationAlertEvent> mapInfor = event.messagePush.getListInformationAlertEvents();
            boolean isHasBad = false;
            for (EventDashboard key : mapInfor.keySet()) {
                NotificationMessagePush.InformationAlertEvent alertEvent = mapInfor.get(key);
                if (alertEvent.mStatusEvent == StatusEvent.ALERT) {
                    isHasBad = true;
                }
                switch (key) {
                    case TEMPERATURE:
                        updateStatus(alertEvent.mStatusEvent, mImvTemperature);
                        break;
                    case ILLUMINATE:
                        updateStatus(alertEvent.mStatusEvent, mImvIlluminance);
                        break;
                    case HUMIDITY:
                        updateStatus(alertEvent.mStatusEvent, mImvHumidity);
                        break;
                    case UV:
                        updateStatus(alertEvent.mStatusEvent, mImvUV);
                        break;
                    case PRESSURE:
                        updateStatus(alertEvent.mStatusEvent, mImvPressure);
                        break;
                    case NOISE:
                        updateStatus(alertEvent.mStatusEvent, mImvSoundPressure);
                        break;
                    case DISCOMFORT:
                        updateStatus(alertEvent.mStatusEvent, mImvDiscomfort);
                        break;
                    case HEAT_STROKE:
                        updateStatus(alertEvent.mStatusEvent, mImvHeatstroke);
                        break;
                    case BATTERY:
                        if (alertEvent.mStatusEvent == StatusEvent.ALERT) {
                            mLnLowBattery.setVisibility(View.VISIBLE);
                        } else {
                            mLnLowBattery.setVisibility(View.GONE);
                        }
                        break;
                }
            }
            // Only ALERT counts as bad; NOTE does not. Checking mCurrentTypeImage means the image
            // is reloaded only when it switches between normal and warning.
            if (isHasBad) {
                if (mCurrentTypeImage == 0) {
                    // Change type image to Warning
                    loadImageSensor(1);
                }
            } else { //if all status is normal change to normal icon
                if (mCurrentTypeImage == 1) {
                    // Change type image to Normal
                    loadImageSensor(0);
                }
            }
        }
    }

    public void onEventMainThread(BluetoothReadDataService.BluetoothLeServiceResponseData event){

        // The sensor's Bluetooth address is taken from the scan model the first time a response
        // arrives; until a scan model exists, every response is ignored.
        if(TextUtils.isEmpty(mMacAdress)){
            BluetoothScanModel bluetoothScanModel = ProjectApplication.mInstance
                    .getDeviceBySensorId(mIdSensor);
            if(bluetoothScanModel == null) return;
            mMacAdress = bluetoothScanModel.getBlueToothDevice().getDevice().getAddress();
        }

        // Responses with another service tag or from another device are ignored, since each
        // registered fragment receives every response.
        if(!TextUtils.equals(event.tag,mActivity.getBluetoothReadDataService().getTag())
        || !TextUtils.equals(event.gatt.getDevice().getAddress(), mMacAdress)
                ) return;
        StatusSyncData status = ProjectApplication
                .mInstance.getSyncDataCloudSuccess(mIdSensor);
        // A connection during SYNCING shows the banner and clears the done flag, and a
        // disconnection after FINISH hides it and marks it done. Every disconnection stops the
        // refresh spinner.
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(event.action)) {
            if (status == StatusSyncData.SYNCING){
                mLnSyncDataCloud.setVisibility(View.VISIBLE);
                isSyncDone = false;
            }
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(event.action)) {
            if (status == StatusSyncData.FINISH){
                mLnSyncDataCloud.setVisibility(View.GONE);
                isSyncDone = true;
            }
            setRefreshing(false);

        }
    }

    /**
     * Only events for this sensor are handled. syncSuccess marks the sync done, and any state
     * other than NONE shows the banner and routes the progress value by stage.
     */
    public void onEventMainThread(SyncInformationStatus syncEvent) {
        if (!TextUtils.equals(syncEvent.sensorId, mIdSensor)) {
            return;
        }

        if (syncEvent.updateEvent) {
            updateNoticeList();
        }

        if (syncEvent.syncSuccess) isSyncDone = true;

        if (syncEvent.syncState != SyncInformationStatus.SYNC_STATE.SYNC_STATE_NONE) {
            mLnSyncDataCloud.setVisibility(View.VISIBLE);
            switch (syncEvent.syncState) {
                case SYNC_STATE_MEASURE:
                    updateSyncMeasureProgress(syncEvent.progress);
                    break;
                case SYNC_STATE_GRAPH:
                    updateSyncGraphProgress(syncEvent.progress);
                    break;
                case SYNC_STATE_SENSOR:
                    // In the sensor stage, a sensor that was not found is treated as done, so the
                    // banner hides when the animation reaches its target. A failed report while
                    // the sensor is found clears the done flag again.
                    if (!isFoundSensor) {
                        isSyncDone = true;
                    } else if (!syncEvent.syncSuccess) {
                        isSyncDone = false;
                    }
                    updateSyncSensorProgress(syncEvent.progress);

                    break;
            }
        }

        // Reloads the image of the current type, which reads the device setting and the image file
        // again.
        if (syncEvent.updateImage) {
            loadImageSensor(mCurrentTypeImage);
        }

    }
}
