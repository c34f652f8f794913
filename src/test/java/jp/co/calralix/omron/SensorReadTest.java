package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceAllSensor;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules the dashboard and charts rest on: which of the sensor's logged rows are downloaded, and
 * how a day's rows are stored and merged (BluetoothReadDataService, DatabaseManager).
 */
public class SensorReadTest extends JobTestBase {

    /** Sets the cloud's page and line of the sensor as the last read left them (strings). */
    private void pointer(JSONObject root, String page, String line) throws Exception {
        root.getJSONObject("classes").getJSONArray("ThresholdManagement").getJSONObject(0)
                .put("pageNumber", page).put("pageLine", line);
    }

    @Test
    public void readRunsFromTheStoredPageAndLineAcrossTheSensorsLastPageAndStoresEachDay() throws Exception {
        // the last read stopped at page 2046, line 10; since then the memory (2047 pages of 13
        // rows) has wrapped to page 1, line 2: 18 rows, the last 9 after a midnight
        seedUsers(false);
        JSONObject root = cloud();
        pointer(root, "2046", "10");
        seed(root.toString());
        long midnight = (System.currentTimeMillis() / 1000 - 300) / 86400 * 86400;
        int first = (int) (midnight + 10 - 30L * 26618);
        place(ADDRESS, SENSOR).clock(first).record(26627);

        signIn(MAIL);
        awaitRead();
        assertEquals(loggedTimes(first + 30 * 26609, 18), storedTimes());
        List<DBMeasureData> days = DatabaseManager.getInstance(app).getListObject(DBMeasureData.class, null);
        assertEquals(2, days.size());
        assertEquals(2, cloud("sensor_data").length());
        assertEquals("1", threshold().getString("pageNumber"));
        assertEquals("2", threshold().getString("pageLine"));
    }

    @Test
    public void aPageTheSensorCannotPrepareEndsTheReadAsFailed() throws Exception {
        seedUsers(false);
        // 2: failed, for the next 100 asks
        placeSensor(30).answer(ServiceAllSensor.RESPONSE_FLAG, new byte[]{2, 0, 0, 0, 0}, 100);
        String page = threshold().optString("pageNumber");

        MainPageActivity main = signIn(MAIL);
        awaitRead();
        assertTrue(storedTimes().isEmpty());
        assertEquals(page, threshold().optString("pageNumber"));
        assertFalse(((SwipeRefreshLayout) page(main).findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void theNewRowsOfADayAreMergedWithThoseAnotherPhoneSentUp() throws Exception {
        // another phone read the first 10 rows of the day (page 0, lines 0 to 9) and sent them up
        seedUsers(true);
        placeSensor(30);
        List<String> times = loggedTimes(firstRecord, 10);
        String others = Utility.convertArrayToString(new ArrayList<>(Collections.nCopies(10, "22.0")));
        JSONObject row = new JSONObject().put("objectId", "D1").put("createDate", "2026-01-01T00:00:00.000Z")
                .put("updateDate", "2026-01-01T00:00:00.000Z").put("sensorId", SENSOR).put("batteryVoltage", 2950)
                .put("pageNumber", 0).put("pageLine", 9).put("measureDate", Utility.convertArrayToString(new ArrayList<>(times)));
        for (String key : new String[]{"temperature", "humidity", "illuminance", "uv", "airPressure", "noise",
                "temperatureHumidity", "heatStroke"}) {
            row.put(key, others);
        }
        JSONObject root = cloud();
        root.getJSONObject("classes").put("sensor_data", new JSONArray().put(row));
        pointer(root, "0", "9");
        seed(root.toString());

        signIn(MAIL);
        awaitRead();
        // this phone read the other 10 rows; the day is one row, here and in the cloud
        assertEquals(loggedTimes(firstRecord, 20), storedTimes());
        List<DBMeasureData> days = DatabaseManager.getInstance(app).getListObject(DBMeasureData.class, null);
        assertEquals(1, days.size());
        assertEquals("D1", days.get(0).getObjectId());
        List<String> temperatures = Utility.convertStringToArray(days.get(0).getTemperature());
        assertEquals("22.0", temperatures.get(9));
        assertEquals("25.3", temperatures.get(10));
        assertEquals(1, cloud("sensor_data").length());
        JSONObject merged = cloud("sensor_data").getJSONObject(0);
        assertEquals(days.get(0).getMesureDate(), merged.getString("measureDate"));
        assertEquals(days.get(0).getTemperature(), merged.getString("temperature"));
    }
}
