/*
 * Checks that a sign-in syncs the sensor's rows both ways with the cloud store, and that a device
 * sync which loses the cloud still ends. The first test seeds a shared sensor with a picture and
 * signs the owner in. It then finds the device, the downloaded image and the uploaded rows, and a
 * second sign-in sends the day's graph. Last, the family member signs in and gets the owner's
 * cloud rows in place of the local ones. The second test breaks the store file after starting
 * SyncDeviceHandler.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.handler.SyncDeviceHandler;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONObject;
import org.junit.Test;

/** The cloud sync of each sensor (image, graph, event) and of the device list (SyncDeviceHandler). */
public class CloudSyncJobTest extends JobTestBase {

    /**
     * Used both as the sensorImage column of the sensor_management row and as the key of the file
     * in the store's files object.
     */
    private static final String IMAGE = SENSOR + "_U1_sensorImage.png";

    @Test
    public void rowsReachTheCloudAndComeBackOnAnotherLogin() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Shared, so that U2 can later sign in and get the sensor.
        seedUsers(true);
        // the owner's picture of the sensor, as the settings screen uploads it
        JSONObject root = cloud();
        root.getJSONObject("classes").getJSONArray("sensor_management").getJSONObject(0).put("sensorImage", IMAGE);
        // The store keeps a file as Base64 text under data.
        root.put("files", new JSONObject().put(IMAGE, new JSONObject().put("data",
                Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))));
        seed(root.toString());
        // 20 records 30 s apart plus one with temperature's bit 4 set: 21 rows, and the single
        // event row checked below.
        placeSensor(30).events(0x10, 0, 0, 0, 0, 0, 0, 0, 0).record(1);

        MainPageActivity main = signIn(MAIL);
        awaitRead();
        DatabaseManager db = DatabaseManager.getInstance(app);
        DBDeviceSetting device = (DBDeviceSetting) db.getListObject(DBDeviceSetting.class, null).get(0);
        assertEquals("Office", device.getDeviceName());
        assertEquals(IMAGE, device.getNormalTimeImage());
        // A null parent user marks the signed-in user's own sensor; for U2 it holds U1.
        assertNull(device.getParentUser());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(Utility.getImageFolder(app), IMAGE).toPath()));
        JSONObject owner = cloud("user").getJSONObject(0);
        assertEquals(SENSOR, owner.getString("sensorId"));
        assertEquals(true, owner.getJSONObject("acl").getJSONObject("role:" + SENSOR).getBoolean("read"));
        assertEquals(SENSOR, cloud("installation").getJSONObject(0).getJSONArray("channels").getString(0));
        // The 20 seeded records plus the flagged one give 21 measure dates.
        assertEquals(21, Utility.convertStringToArray(cloud("sensor_data").getJSONObject(0).getString("measureDate")).size());
        assertEquals(1, cloud("event_management").length());
        // the day's graph goes up with the next sync of the sensor, at the next start
        assertEquals(0, cloud("graph_data").length());
        // This second sign-in runs the sensor sync again; the graph row it sends holds 48
        // temperature entries from 21 records.
        main = signIn(logOut(main), MAIL, MainPageActivity.class);
        awaitRead();
        JSONObject graph = cloud("graph_data").getJSONObject(0);
        assertEquals(48, Utility.convertStringToArray(graph.getString("temperature")).size());

        // the family member signs in on this phone: the local data of the owner goes, the cloud's comes
        signIn(logOut(main), OTHER_MAIL, MainPageActivity.class);
        awaitRead();
        db = DatabaseManager.getInstance(app);
        device = (DBDeviceSetting) db.getListObject(DBDeviceSetting.class, null).get(0);
        assertEquals("U1", device.getParentUser());
        // A single period-0 graph carrying the cloud's objectId shows the row was taken from the
        // cloud, not built anew.
        List<DBGraph> graphs = db.getListObject(DBGraph.class, DatabaseManager.getInstance(app).and(DBGraph.class,
                jp.co.calralix.omron.dao.DBGraphDao.Properties.Period.eq(0),
                jp.co.calralix.omron.dao.DBGraphDao.Properties.SensorId.eq(SENSOR)));
        assertEquals(1, graphs.size());
        assertEquals(graph.getString("objectId"), graphs.get(0).getObjectId());
        assertEquals(graph.getString("temperature"), graphs.get(0).getTemperature());
        List<DBEventManagement> events = db.getListObject(DBEventManagement.class, null);
        assertEquals(cloud("event_management").getJSONObject(0).getString("objectId"), events.get(0).getObjectId());
        JSONObject installation = cloud("installation").getJSONObject(0);
        // The phone's installation now names U2 and keeps the sensor channel.
        assertEquals("U2", installation.getString("userId"));
        assertEquals(SENSOR, installation.getJSONArray("channels").getString(0));
    }

    @Test
    public void aDeviceSyncThatCannotReachTheCloudLeavesTheLocalSensorsAndRows() throws Exception {
        seedUsers(false);
        placeSensor(30);
        MainPageActivity main = signIn(MAIL);
        awaitRead();

        // An array, so that the lambda can set it.
        boolean[] done = {false};
        new SyncDeviceHandler(main, () -> done[0] = true).startSync();
        Files.write(store.toPath(), "unreachable".getBytes()); // every cloud call now fails
        // The sync's cloud calls run only here, after the store is broken; the callback must still
        // run.
        idle();
        assertTrue(done[0]);
        assertEquals(1, DatabaseManager.getInstance(app).getListObject(DBDeviceSetting.class, null).size());
        assertEquals(loggedTimes(firstRecord, 20), storedTimes());
    }

    /** Signs out from the user menu (its third option) and returns the login screen it opens. */
    private LoginActivity logOut(MainPageActivity main) {
        menu(main, R.id.btnOption3);
        // Popping the dashboard first keeps next() from pausing or stopping it again.
        screens.pop().pause().stop().destroy();
        return next(LoginActivity.class);
    }
}
