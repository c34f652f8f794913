package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.calralix.omron.adapter.GraphAdapter;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBGraphDao;
import jp.co.calralix.omron.main_fragments.ChartChildFragment;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.manager.SensorHelper;
import jp.co.calralix.omron.model.GraphObject;
import jp.co.calralix.omron.stand_in.EnvSensor;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** The charts of a dashboard tile, and how their day, week and month points are made. */
public class ChartJobTest extends JobTestBase {

    /** The points (time=value, without the empty ones) of a chart of a tab (0 day, 1 week, 2 month). */
    private static List<String> points(ChartMainActivity chart, int tab, int graph) {
        ((ViewPager) chart.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        idle();
        for (Fragment f : chart.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChartChildFragment && ((ChartChildFragment) f).getTypeChart() == tab) {
                RecyclerView list = f.getView().findViewById(R.id.rvChart);
                GraphObject g = ((GraphAdapter) list.getAdapter()).getLstData().get(graph);
                List<String> points = new ArrayList<>();
                for (int i = 0; i < g.getValues().size(); i++) {
                    if (Float.parseFloat(g.getValues().get(i)) != Constant.VALUE_ERROR) {
                        points.add(g.getTime().get(i) + "=" + g.getValues().get(i));
                    }
                }
                return points;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static String at(long seconds) {
        return Utility.createStringGMT0(seconds);
    }

    private ChartMainActivity openChart(MainPageActivity main, int tile) {
        page(main).findViewById(tile).performClick();
        ChartMainActivity chart = next(ChartMainActivity.class);
        idle();
        return chart;
    }

    /** Its 10-second sync runs on a timer thread; closing the screen stops it. */
    @After
    public void closeChart() {
        if (!screens.isEmpty() && screens.peek().get() instanceof ChartMainActivity) {
            screens.pop().pause().stop().destroy();
        }
    }

    /** A day's graph row as the app uploads it: 48 half-hour slots, humidity h in slot k. */
    private static JSONObject graphRow(long day, int k, String h, String updateDate) throws Exception {
        List<String> slots = new ArrayList<>();
        List<String> humidity = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            slots.add(Constant.VALUE_ERROR_STRING);
            humidity.add(i == k ? h : Constant.VALUE_ERROR_STRING);
        }
        String empty = Utility.convertArrayToString(new ArrayList<>(slots));
        JSONObject row = new JSONObject().put("objectId", "G1").put("createDate", "2026-01-01T00:00:00.000Z")
                .put("updateDate", updateDate).put("sensorId", SENSOR).put("period", 0).put("batteryVoltage", 2950)
                .put("measureDate", Utility.convertArrayToString(SensorHelper.createListGraphMesureDateLong(at(day), false)))
                .put("humidity", Utility.convertArrayToString(new ArrayList<>(humidity)));
        for (String key : Arrays.asList("temperature", "illuminance", "uv", "airPressure", "noise", "temperatureHumidity", "heatStroke")) {
            row.put(key, empty);
        }
        return row;
    }

    @Test
    public void tileOpensTheChartsOfTheStoredDataRefreshedFromTheCloud() throws Exception {
        // another phone of the family has sent up the day's graph; this sensor is not in range here
        long now = System.currentTimeMillis() / 1000;
        long slot = now / 1800 - 3;
        if (slot / 48 != (slot + 1) / 48) {
            slot -= 2;
        }
        long day = slot / 48 * 86400;
        int k = (int) (slot % 48);
        seedUsers(false);
        JSONObject root = cloud();
        root.getJSONObject("classes").put("graph_data", new JSONArray().put(graphRow(day, k, "41.00", "2026-01-01T00:00:00.000Z")));
        seed(root.toString());
        MainPageActivity main = signIn(MAIL);
        awaitRead();

        ChartMainActivity chart = openChart(main, R.id.lnHumidity);
        assertEquals(Arrays.asList(at(slot * 1800) + "=41.00"), points(chart, 0, 1));
        assertEquals(Arrays.asList(at(day) + "=41.00"), points(chart, 2, 1));

        // that phone sends up the next half hour; the charts take it at their next 10-second sync
        root = cloud();
        JSONObject row = graphRow(day, k, "41.00", "2026-01-01T01:00:00.000Z");
        List<String> humidity = Utility.convertStringToArray(row.getString("humidity"));
        humidity.set(k + 1, "43.00");
        root.getJSONObject("classes").put("graph_data", new JSONArray().put(row.put("humidity", Utility.convertArrayToString(new ArrayList<>(humidity)))));
        seed(root.toString());
        // the timer starts 10 s after the screen opened and runs in real time
        run(10000);
        Thread.sleep(700);
        run(2000);
        assertEquals(Arrays.asList(at(slot * 1800) + "=41.00", at(slot * 1800 + 1800) + "=43.00"), points(chart, 0, 1));
        assertEquals(Arrays.asList(at(day) + "=42.00"), points(chart, 2, 1));
    }

    @Test
    public void dayPointsAverageEachHalfHourWeekPointsThreeHoursAndMonthPointsTheDay() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // two half hours in the past, both within one 3-hour week group
        long slot = now / 1800 - 3;
        while (slot % 48 % 6 == 5) {
            slot--;
        }
        seedUsers(false);
        EnvSensor.place(ADDRESS, SENSOR).clock((int) (slot * 1800)).values(2000, 4000, 100, 100, 10000, 4000, 7000, 2000, 2950).record(60)
                .values(3000, 4000, 100, 100, 10000, 4000, 7000, 2000, 2950).record(30);
        MainPageActivity main = signIn(MAIL);
        awaitRead();

        ChartMainActivity chart = openChart(main, R.id.lnTemperature);
        assertEquals(Arrays.asList(at(slot * 1800) + "=20.00", at(slot * 1800 + 1800) + "=30.00"), points(chart, 0, 0));
        // the week point of the group takes the label of its first slot's end; it and the month
        // point average the half hours (20 and 30), not the 90 rows
        long group = slot - slot % 48 % 6;
        assertEquals(Arrays.asList(at(group * 1800 + 1800) + "=25.00"), points(chart, 1, 0));
        assertEquals(Arrays.asList(at(slot / 48 * 86400) + "=25.00"), points(chart, 2, 0));
    }

    @Test
    public void eachSensorKeepsItsOwnWeekAndMonthRows() throws Exception {
        MainPageActivity main = signInWithTwoSensors();

        openChart(main, R.id.lnTemperature).findViewById(R.id.btnBack).performClick();
        back();
        ViewPager pages = main.findViewById(R.id.mainPager);
        pages.setCurrentItem(1 - pages.getCurrentItem()); // the other sensor's page: its rows are read
        awaitRead();
        main.getDashBoardBySensorId(SECOND).getView().findViewById(R.id.lnTemperature).performClick();
        next(ChartMainActivity.class);
        idle();
        DatabaseManager db = DatabaseManager.getInstance(app);
        for (String sensorId : Arrays.asList(SENSOR, SECOND)) {
            assertEquals(sensorId, 2, db.getListObject(DBGraph.class, db.and(DBGraph.class,
                    DBGraphDao.Properties.Period.gt(0), DBGraphDao.Properties.SensorId.eq(sensorId))).size());
        }
    }
}
