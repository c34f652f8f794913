/*
 * Provides a debug screen that fills the local greenDAO tables with made-up sensor readings, sends
 * a test push and copies the database file to external storage. initView binds the views and
 * registers the activity as their click listener, and onClick runs one generator or action per
 * view id. Each generator reads a count, a step and a day offset from its own group of EditTexts.
 * It builds parallel lists of readings and timestamps and joins each list with
 * Utility.convertArrayToString. It then updates a matched row by reusing that row's object id, or
 * inserts a new row. Each generated record copies its sensor id from the DBDeviceSetting row
 * returned by DatabaseManager.
 */
package jp.co.calralix.omron;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.dao.DBEventManagementDao;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBGraphDao;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class CheatActivity extends AbstractActivity implements View.OnClickListener {
    @BindView(R.id.tvAddMesuareData)
    TextView mTvAddMesuareData;

    /**
     * Upper bound for the sample index in addOneDateMeasureData; it must parse as an integer or
     * parseInt throws inside the click handler.
     */
    @BindView(R.id.edtNumberRecordSensor)
    EditText mEdtNumberRecordSensor;

    /**
     * Step between sample indices in addOneDateMeasureData; multiplied by 10 it also gives the
     * seconds between consecutive timestamps.
     */
    @BindView(R.id.edtStepRecord)
    EditText mEdtStep;

    /**
     * Optional day of month; when it is non-empty and non-zero it replaces the day of each
     * generated date.
     */
    @BindView(R.id.edtStepDateRecord)
    EditText mEditextDateStep;

    /**
     * Read as the graph period: 0 steps hourly, 1 every three hours, 2 daily; the value is stored
     * on each DBGraph row.
     */
    @BindView(R.id.edtStepRecordGraph)
    EditText mEdtStepGraph;

    /**
     * Gap in days between the start of successive graph passes; an empty field means 1.
     */
    @BindView(R.id.edtStepDateRecordGraph)
    EditText mEditextDateStepGraph;

    /**
     * Number of samples in each graph record.
     */
    @BindView(R.id.edtNumberRecordGraphSensor)
    EditText mEdtNumberRecordGraph;

    /**
     * Step between sample indices for event records, also giving step·10 seconds between their
     * timestamps.
     */
    @BindView(R.id.edtStepRecordEvent)
    EditText mEdtStepEvent;

    /**
     * Optional day of month that picks the first day of the event run.
     */
    @BindView(R.id.edtStepDateRecordEvent)
    EditText mEditextDateStepEvent;

    /**
     * Upper bound for the sample index in addEventData.
     */
    @BindView(R.id.edtNumberRecordEvent)
    EditText mEdtNumberRecordEvent;

    @BindView(R.id.tvExportDatabase)
    TextView mTvExportDatabase;

    @BindView(R.id.tvAddGraph)
    TextView mTvAddGraph;

    @BindView(R.id.tvAddEvent)
    TextView mTvAddEvent;

    @BindView(R.id.btnPushCloud)
    Button mBtnPush;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Binding has to come before InitScreen, because the listener setup dereferences these
        // fields and they stay null until ButterKnife fills them.
        ButterKnife.bind(this);
        InitScreen();
    }

    public void InitScreen(){
        // The view-to-action mapping lives in onClick, so a new action needs both a listener here
        // and a case there.
        mTvAddMesuareData.setOnClickListener(this);
        mTvExportDatabase.setOnClickListener(this);
        mTvAddGraph.setOnClickListener(this);
        mBtnPush.setOnClickListener(this);
        mTvAddEvent.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not registered in InitScreen fall through to the no-op default.
        switch (view.getId()) {
            case R.id.tvAddMesuareData:
                addOneDateMeasureData();
                break;
            case R.id.tvAddGraph:
                addGraphData();
                break;
            case R.id.tvAddEvent:
                addEventData();
                break;
            case R.id.tvExportDatabase:
                exportDatabse(DatabaseManager.DATABASE_NAME);
                break;
            case R.id.btnPushCloud:
            {
                // Any failure while building or sending the push is logged and shown in a toast.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(PushNotificationHelper.MESSAGE, "Android test push");
                    bundle.putString(PushNotificationHelper.TITLE, getString(R.string.app_name));
                    // The payload uses the helper's MESSAGE and TITLE keys, and the title is the
                    // app name.
                    PushNotificationHelper.getInstance(CheatActivity.this).sendPush(bundle, null, null);
                } catch (Exception e) {
                    ShowLog.showLogDebug("CheatDebug", "Push failed: " + e);
                    Toast.makeText(CheatActivity.this, "PUSH NOT OK", Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns a uniform value in [min, max]; e.g. randInt(-5, 40) calls nextInt(46) for 0..45 and
     * adds -5 to give -5..40. If max is below min the bound is not positive and nextInt throws
     * IllegalArgumentException.
     */
    public static int randInt(int min, int max) {

        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Writes 30 DBMeasureData records, one per day from 30 days ago, each with random readings at
     * evenly spaced times after midnight. A record holds one sample per index 0, step, 2·step…
     * below the count; e.g. count 6 and step 2 give indices 0, 2, 4, so three samples at 00:00:20,
     * 00:00:40 and 00:01:00.
     */
    public void addOneDateMeasureData() {
        int numberItem =Integer.parseInt(mEdtNumberRecordSensor.getText().toString());
        Calendar mesureTime = Calendar.getInstance();
        // The first pass keeps this day and each later pass adds one to it.
        mesureTime.add(Calendar.DATE, -30);
        for(int j =0 ; j<30; j++) {

            ArrayList<String> temperatures = new ArrayList<>();
            ArrayList<String> humidities = new ArrayList<>();
            ArrayList<String> illuminances = new ArrayList<>();
            ArrayList<String> uvs = new ArrayList<>();
            ArrayList<String> airPressures = new ArrayList<>();
            ArrayList<String> noises = new ArrayList<>();
            ArrayList<String> temperatureHumidities = new ArrayList<>();
            ArrayList<String> heatStrokes = new ArrayList<>();
            ArrayList<String> batteryVoltages = new ArrayList<>();
            ArrayList<String> mesureDates = new ArrayList<>();
            // The Calendar carries over from the previous pass, where the samples advanced it.
            // Adding a day and then resetting the clock to midnight moves to the next day. If
            // those samples ran past midnight, the pass lands one day further.
            if(j>0)
            mesureTime.add(Calendar.DATE, 1);
            mesureTime.set(Calendar.SECOND,0);

            mesureTime.set(Calendar.MILLISECOND, 0);
            mesureTime.set(Calendar.HOUR_OF_DAY, 0);
            mesureTime.set(Calendar.MINUTE, 0);
            // This overwrites the day on every pass, so successive passes stay on that day instead
            // of advancing, except where adding a day rolled into the next month.
            if(!TextUtils.isEmpty(mEditextDateStep.getText().toString())) {
                int date = Integer.parseInt(mEditextDateStep.getText().toString());
                if (date != 0)
                    mesureTime.set(Calendar.DATE, date);
            }
            // Read again on every pass; the field must hold an integer.
            int step =Integer.parseInt(mEdtStep.getText().toString());
            for (int i = 0; i < numberItem; i=i+step) {
                temperatures.add(String.valueOf(randInt(-5,40)));
                humidities.add(String.valueOf(randInt(-5,40)));
                illuminances.add(String.valueOf(randInt(-5,40)));
                uvs.add(String.valueOf(randInt(1,15)));
                airPressures.add(String.valueOf(randInt(10,80)));
                noises.add(String.valueOf(randInt(30,80)));
                temperatureHumidities.add(String.valueOf(randInt(10,100)));
                heatStrokes.add(String.valueOf(randInt(0,36)));
                // Time advances before it is formatted, so the first timestamp is step·10 seconds
                // after midnight, never midnight itself.
                mesureTime.add(Calendar.SECOND,step*10);
                mesureDates.add(Utility.parseDateToString(mesureTime,"yyyy/MM/dd HH:mm:ss"));
            }
            ShowLog.showLogDebug("CheatDebug", "Measure date data: "+Utility.convertArrayToString(mesureDates));
            // A DBDeviceSetting row must exist before generating, since its sensor id is copied
            // onto every record.
            DBDeviceSetting object = DatabaseManager.getInstance(this).getObject(DBDeviceSetting.class,null);
            DBMeasureData backData = new DBMeasureData();
            backData.setTemperature(Utility.convertArrayToString(temperatures));
            backData.setSensorId(object.getSensorId());
            backData.setHumidity(Utility.convertArrayToString(humidities));
            backData.setIlluminance(Utility.convertArrayToString(illuminances));
            backData.setUv(Utility.convertArrayToString(uvs));
            backData.setAirPressure(Utility.convertArrayToString(airPressures));
            backData.setNoise(Utility.convertArrayToString(noises));
            backData.setTemperatureHumidity(Utility.convertArrayToString(temperatureHumidities));
            backData.setHeatStroke(Utility.convertArrayToString(heatStrokes));
            // Battery voltage, page number and page line are fixed; only the reading lists vary.
            backData.setBatteryVoltage(50);
            backData.setPageNumber(0);
            // The date key is built from the first timestamp string of this pass's day.
            backData.setMeasureDateKey(Utility.createDateMesureTimeQuery(mesureDates.get(0)));
            backData.setPageLine(0);
            backData.setMesureDate(Utility.convertArrayToString(mesureDates));
            backData.setCreateDate(Calendar.getInstance().getTime());
            backData.setUpdateDate(Calendar.getInstance().getTime());
            backData.setSyncFlag(0);
            // The match pattern comes from DatabaseManager.queryMeasureTimeFormat() alone. When a
            // row matches, the new record takes its object id, so update overwrites that row
            // instead of adding one.
            WhereCondition condition = DBMeasureDataDao.Properties.MesureDate.like(DatabaseManager.queryMeasureTimeFormat());
            DBMeasureData obj = DatabaseManager.getInstance(CheatActivity.this).getObject(DBMeasureData.class, condition);
            if (obj != null) {
                backData.setObjectId(obj.getObjectId());
                backData.setSyncFlag(0);
                // An update or insert error only shows a toast, and the loop goes on with the next
                // day.
                try{
                    ShowLog.showLogDebug("CheatDebug","Update start: ");
                    getDB().update(backData);
                    ShowLog.showLogDebug("CheatDebug","Update end: ");
                }catch (Exception e){
                    Toast.makeText(CheatActivity.this, "UPDATE NOT OK", Toast.LENGTH_LONG).show();
                }
            } else {
                try{
                    ShowLog.showLogDebug("CheatDebug","Insert start: ");
                    getDB().insert(backData);
                    ShowLog.showLogDebug("CheatDebug","Insert end: ");
                }catch (Exception e){
                    Toast.makeText(CheatActivity.this,"INSERT NOT OK",Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    /**
     * Writes 30 DBEventManagement records, stepping back one day per pass from today or from the
     * day entered for this month. Most readings are derived from the sample index; uv,
     * temperature-humidity, heat stroke and battery voltage are random. E.g. count 12 and step 5
     * give indices 0, 5, 10, so temperatures 10, 15, 20, humidities 5, 10, 15, illuminances 1, 11,
     * 21 and noises 1, 76, 151.
     */
    public void addEventData() {
        int numberItem =Integer.parseInt(mEdtNumberRecordEvent.getText().toString());
        Calendar mesureTime = Calendar.getInstance();
        // The day-of-month override is applied once before the loop, so it only picks the starting
        // day.
        if(!TextUtils.isEmpty(mEditextDateStepEvent.getText().toString())) {
            int date = Integer.parseInt(mEditextDateStepEvent.getText().toString());
            if (date != 0)
                mesureTime.set(Calendar.DATE, date);
        }
        // Read once for all 30 passes.
        int step = Integer.parseInt(mEdtStepEvent.getText().toString());
        for(int j=0;j<30;j++) {
            // Resetting to midnight undoes the seconds that the previous pass's samples added
            // before its one-day step back.
            mesureTime.set(Calendar.SECOND, 0);

            mesureTime.set(Calendar.MILLISECOND, 0);
            mesureTime.set(Calendar.HOUR_OF_DAY, 0);
            mesureTime.set(Calendar.MINUTE, 0);
            // The copy is needed because the sample loop moves mesureTime forward; without it the
            // key would follow the last sample time.
            Calendar keyTime = (Calendar) mesureTime.clone();
            ArrayList<String> temperatures = new ArrayList<>();
            ArrayList<String> humidities = new ArrayList<>();
            ArrayList<String> illuminances = new ArrayList<>();
            ArrayList<String> uvs = new ArrayList<>();
            ArrayList<String> airPressures = new ArrayList<>();
            ArrayList<String> noises = new ArrayList<>();
            ArrayList<String> temperatureHumidities = new ArrayList<>();
            ArrayList<String> heatStrokes = new ArrayList<>();
            ArrayList<String> batteryVoltages = new ArrayList<>();
            ArrayList<String> mesureDates = new ArrayList<>();
            ArrayList<String> pushFlgs = new ArrayList<>();

            for (int i = 0; i < numberItem; i = i + step) {
                temperatures.add(String.valueOf(i + 10));
                humidities.add(String.valueOf(i + 5));
                illuminances.add(String.valueOf(i * 2 + 1));
                uvs.add(String.valueOf(randInt(1,15)));
                airPressures.add(String.valueOf(i * 3 + 1));
                noises.add(String.valueOf(i * 15 + 1));
                temperatureHumidities.add(String.valueOf(randInt(10,100)));
                heatStrokes.add(String.valueOf(randInt(0,36)));
                batteryVoltages.add(String.valueOf(randInt(0,36)));
                // Every sample is marked "1", and the joined list is stored as the record's push
                // flags.
                pushFlgs.add("1");
                mesureTime.add(Calendar.SECOND, step * 10);
                mesureDates.add(Utility.parseDateToString(mesureTime,"yyyy/MM/dd HH:mm:ss"));
            }
            ShowLog.showLogDebug("CheatDebug","Measure event date data: "+Utility.convertArrayToString(mesureDates));
            // A device-setting row must exist, because its sensor id is read here.
            DBDeviceSetting object = DatabaseManager.getInstance(this).getObject(DBDeviceSetting.class,null);
            DBEventManagement backData = new DBEventManagement();
            backData.setTemperature(Utility.convertArrayToString(temperatures));
            backData.setSensorId(object.getSensorId());
            backData.setHumidity(Utility.convertArrayToString(humidities));
            backData.setIlluminance(Utility.convertArrayToString(illuminances));
            backData.setUv(Utility.convertArrayToString(uvs));
            backData.setAirPressure(Utility.convertArrayToString(airPressures));
            backData.setNoise(Utility.convertArrayToString(noises));
            backData.setTemperatureHumidity(Utility.convertArrayToString(temperatureHumidities));
            backData.setHeatStroke(Utility.convertArrayToString(heatStrokes));
            backData.setBatteryVoltage(Utility.convertArrayToString(batteryVoltages));
            backData.setMesureDate(Utility.convertArrayToString(mesureDates));
            backData.setCreateDate(Calendar.getInstance().getTime());
            backData.setUpdateDate(Calendar.getInstance().getTime());
            backData.setSyncFlag(0);
            backData.setPushFlg(Utility.convertArrayToString(pushFlgs));
            // The key is taken from this pass's day at midnight, so each pass gets its own day's key.
            backData.setMeasureDateKey(Utility.createDateMesureTimeQuery(keyTime));
            WhereCondition condition = DBEventManagementDao.Properties.MesureDate.like(DatabaseManager.queryMeasureTimeFormat());
            DBEventManagement obj = DatabaseManager.getInstance(CheatActivity.this).getObject(DBEventManagement.class, condition);
            // The match-then-update-or-insert step is the same as for measure data, but each pass
            // also shows a success toast, so one run queues up to 30 toasts.
            if (obj != null) {
                backData.setObjectId(obj.getObjectId());
                backData.setSyncFlag(0);
                try{
                    getDB().update(backData);
                    Toast.makeText(CheatActivity.this,"UPDATE OK",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    Toast.makeText(CheatActivity.this,"UPDATE NOT OK",Toast.LENGTH_LONG).show();
                }

            } else {
                try{
                    getDB().insert(backData);
                    Toast.makeText(CheatActivity.this,"INSERT OK",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    Toast.makeText(CheatActivity.this,"INSERT NOT OK",Toast.LENGTH_LONG).show();
                }
            }
            // Steps back one day, and the next pass's midnight reset trims the leftover sample
            // seconds. Pass j lands j days before the start unless an earlier pass's samples ran
            // past midnight.
            mesureTime.add(Calendar.DATE, -1);
        }
    }

    /**
     * Holds the last graph period read by addGraphData. That method overwrites it from the input
     * before any read, so the initial 2 is never used there.
     */
    int type = 2;
    /**
     * Clears the graph rows for periods 0, 1 and 2, then builds series whose timestamps start at
     * midnight and step by one hour (0), three hours (1) or one day (2). Any other period leaves
     * all samples on the same midnight timestamp. E.g. period 1 with 4 samples gives 00:00, 03:00,
     * 06:00 and 09:00 today.
     */
    public void addGraphData() {
        // Delete failures are printed and ignored, so generation carries on over whatever rows
        // remain.
        try {
            getDB().delete(DBGraph.class, DBGraphDao.Properties.Period.eq(0));
            getDB().delete(DBGraph.class, DBGraphDao.Properties.Period.eq(1));
            getDB().delete(DBGraph.class, DBGraphDao.Properties.Period.eq(2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        type = Integer.parseInt(mEdtStepGraph.getText().toString());
        int datas = Integer.parseInt(mEdtNumberRecordGraph.getText().toString());
        int date = 1;
        // An entered 0 puts every pass on today, because each pass's offset is date·j days.
        if(!TextUtils.isEmpty(mEditextDateStepGraph.getText().toString())) {
            date = Integer.parseInt(mEditextDateStepGraph.getText().toString());
        }
        // Periods 1 and 2 produce a single record, every other period 30 records
        int loop = 30;
        if (type == 1 || type == 2)
            loop = 1;
        for (int j = 0; j < loop; j++) {
            ArrayList<String> temperatures = new ArrayList<>();
            ArrayList<String> humidities = new ArrayList<>();
            ArrayList<String> illuminances = new ArrayList<>();
            ArrayList<String> uvs = new ArrayList<>();
            ArrayList<String> airPressures = new ArrayList<>();
            ArrayList<String> noises = new ArrayList<>();
            ArrayList<String> temperatureHumidities = new ArrayList<>();
            ArrayList<String> heatStrokes = new ArrayList<>();
            ArrayList<String> mesureDates = new ArrayList<>();
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Pass j starts date·j days before today; e.g. a gap of 2 with j = 3 starts six days
            // back.
            if (j != 0)
                cal.add(Calendar.DATE, -date * j);
            for (int i = 0; i < datas; i++) {
                temperatures.add(String.valueOf(randInt(-5,40)));
                humidities.add(String.valueOf(randInt(-5,40)));
                illuminances.add(String.valueOf(randInt(-5,40)));
                uvs.add(String.valueOf(randInt(1,15)));
                // Air pressure and noise follow the index (1, 4, 7… and 1, 16, 31…), while the
                // other readings are random.
                airPressures.add(String.valueOf(i * 3 + 1));
                noises.add(String.valueOf(i * 15 + 1));
                temperatureHumidities.add(String.valueOf(randInt(10,100)));
                heatStrokes.add(String.valueOf(randInt(0,36)));
                // The first sample stays at midnight; the period's interval is added only from the
                // second sample on.
                if (i > 0)
                    switch (type) {
                        case 0:
                            cal.add(Calendar.HOUR_OF_DAY, 1);
                            break;
                        case 1:
                            cal.add(Calendar.HOUR_OF_DAY, 3);
                            break;
                        case 2:
                            cal.add(Calendar.DATE, 1);
                            break;
                        default:
                            break;
                    }
                mesureDates.add(Utility.parseDateToString(cal,"yyyy/MM/dd HH:mm:ss"));
            }
            ShowLog.showLogDebug("CheatDebug","graph date data: "+Utility.convertArrayToString(mesureDates));
            // A device-setting row must exist, since its sensor id is read here.
            DBDeviceSetting object = DatabaseManager.getInstance(CheatActivity.this).getObject(DBDeviceSetting.class, null);
            DBGraph backData = new DBGraph();
            backData.setTemperature(Utility.convertArrayToString(temperatures));
            backData.setSensorId(object.getSensorId());
            backData.setHumidity(Utility.convertArrayToString(humidities));
            backData.setIlluminance(Utility.convertArrayToString(illuminances));
            backData.setUv(Utility.convertArrayToString(uvs));
            backData.setAirPressure(Utility.convertArrayToString(airPressures));
            backData.setNoise(Utility.convertArrayToString(noises));
            backData.setTemperatureHumidity(Utility.convertArrayToString(temperatureHumidities));
            backData.setHeatStroke(Utility.convertArrayToString(heatStrokes));
            backData.setBatteryVoltage(50);
            backData.setMesureDate(Utility.convertArrayToString(mesureDates));
            backData.setCreateDate(Calendar.getInstance().getTime());
            backData.setUpdateDate(Calendar.getInstance().getTime());
            // The key comes from the first timestamp, read back by splitting the joined date
            // string.
            backData.setMeasureDateKey(Utility.createDateMesureTimeQuery(Utility.convertStringToArray(backData.getMesureDate()).get(0)));
            backData.setSyncFlag(0);
            backData.setPeriod(type);
            WhereCondition condition;
            // Period 0 rows are matched by a measure date equal to
            // DatabaseManager.queryGraphTimeFormat(). Other periods are matched by period alone,
            // so a row already holding that period is overwritten instead of a new one being
            // added.
            if (type == 0)
                condition = DBGraphDao.Properties.MesureDate.eq(DatabaseManager.queryGraphTimeFormat());
            else
                condition=DBGraphDao.Properties.Period.eq(type);
            DBGraph obj = DatabaseManager.getInstance(CheatActivity.this).getObject(DBGraph.class, condition);
            if (obj != null) {
                backData.setObjectId(obj.getObjectId());
                backData.setSyncFlag(0);
                try{
                    getDB().update(backData);

                    Toast.makeText(CheatActivity.this,"UPDATE OK",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    Toast.makeText(CheatActivity.this,"UPDATE NOT OK",Toast.LENGTH_LONG).show();
                }
            } else {
                try {

                    getDB().insert(backData);
                    Toast.makeText(CheatActivity.this,"INSERT OK",Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                    Toast.makeText(CheatActivity.this,"INSERT NOT OK",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected int getViewLayoutId() {
        // Supplies the layout that contains every view bound above.
        return R.layout.layout_cheat;
    }

    /**
     * Copies the app's database file byte for byte to Android/backup.db under external storage.
     * Opening the output stream truncates the file, so any earlier copy is replaced.
     */
    public void exportDatabse(String databaseName) {
        // Without write permission this only requests it, with request code 0, and returns; the
        // export happens on a later tap once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            // If external storage is not writable, nothing is copied and no toast appears.
            if (sd.canWrite()) {
                // Resolves under the system data directory to data/<package>/databases/<name>;
                // java.io.File collapses the doubled separators.
                String currentDBPath ="//data//" + getPackageName() + "//databases//" + databaseName;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, "Android/backup.db");

                // If the source file is missing, nothing is copied and a failure toast appears.
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // transferFrom copies up to src.size() bytes into the destination, starting at
                    // offset 0.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    ShowLog.showLogDebug("CheatDebug","path: "+ backupDB.getPath());
                    Toast.makeText(CheatActivity.this,"Export suscees path:" +backupDB.getAbsolutePath(),Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CheatActivity.this,"Export failed: database not found",Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            ShowLog.showLogDebug("CheatDebug","Export failed: " + e);
            Toast.makeText(CheatActivity.this,"Export failed",Toast.LENGTH_SHORT).show();
        }
    }
}
