/*
 * Drives the settings screen of one sensor under Robolectric, with a sensor placed in range by
 * placeSensor and a seeded cloud. It checks what the rows show against what reaches the sensor's
 * characteristics, the local DBDeviceSetting row and the cloud JSON. openSettings signs in as MAIL
 * and stores the screen in the setting field, which click, shown and choose then read, so it must
 * run before them. The firmware tests serve the package from a local HttpServer whose address
 * replaces the static download URL, and stopServer undoes both after every test so no later test
 * inherits the port.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceSetting;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBDeviceSettingDao;
import jp.co.calralix.omron.dfu.DfuService;
import jp.co.calralix.omron.main_fragments.LicenseFragment;
import jp.co.calralix.omron.manager.BluetoothHelper;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.stand_in.EnvSensor;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of a sensor's settings screen, opened from the dashboard's settings button. */
public class SettingActivityTest extends JobTestBase {

    /** OmronSetting bytes with only a lower limit, 20.00 C. */
    private static final byte[] MIN_20 = {42, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xD0, 7};

    /**
     * The screen under test; openSettings assigns it, and the picture test replaces it after
     * reopening the screen from the dashboard.
     */
    private SettingActivity setting;
    /**
     * Stays null unless serveFirmware ran, which is why stopServer checks it before stopping.
     */
    private HttpServer server;
    /**
     * Read when JUnit builds this test's instance, before serveFirmware can overwrite the static
     * URL, so stopServer has the value to put back.
     */
    private final String defaultFirmwareUrl = Constant.DOWNLOAD_FIRMWARE_URL;

    @After
    public void stopServer() {
        Constant.DOWNLOAD_FIRMWARE_URL = defaultFirmwareUrl;
        if (server != null) {
            // A delay of 0 stops the listener without waiting for running exchanges, freeing the
            // port at once.
            server.stop(0);
        }
    }

    private SettingActivity openSettings() throws Exception {
        // settings(...) opens the sensor's settings from the dashboard that signIn returns; the
        // result is kept for the row helpers.
        return setting = settings(signIn(MAIL));
    }

    /** Seeds the users with Firmware_management holding this version. */
    private void seedFirmware(int version) throws Exception {
        // The file name is built from the version, so version 101 makes the download path end in
        // env_101.zip, as the update test expects.
        add("Firmware_management", "F1").put("firmwareVersion", version).put("firmwareFile", "env_" + version + ".zip");
        seedUsers(false);
    }

    private void click(int id) {
        // Idling after the click runs the work the click posted to the main looper before the
        // caller asserts.
        settingRow(setting, id).performClick();
        idle();
    }

    private String shown(int id) {
        // Each setting row keeps its current value in the setting_item_value text view; this
        // returns that text, such as "1 minute" or "20.0°C".
        return ((TextView) settingRow(setting, id).findViewById(R.id.setting_item_value)).getText().toString();
    }

    /**
     * indexes[0] goes to the left wheel and an optional indexes[1] to the right one. In the
     * upper-limit tests, 31 and 5 give 30.5 °C and 0, 0 go back to the sensor's default; for the
     * interval, index 6 gives 5 minutes.
     */
    private void choose(int id, int... indexes) throws Exception {
        click(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.pkLeft, indexes[0]);
        if (indexes.length > 1) {
            pick(dialog, R.id.pkRight, indexes[1]);
        }
        // btnRight confirms the picked values and closes the picker.
        dialog.findViewById(R.id.btnRight).performClick();
        idle();
        ok(); // "save to the sensor?"
        // Three seconds cover the write to the sensor and the local and cloud saves that follow
        // it, which the callers assert right after.
        idleFor(3000);
    }

    private DBDeviceSetting local() {
        // Looks up the stored row by the sensor id SENSOR, that is, the settings the screen saved
        // locally.
        return DatabaseManager.getInstance(app).getObject(DBDeviceSetting.class,
                DBDeviceSettingDao.Properties.SensorId.eq(SENSOR));
    }

    @Test
    public void readsTheSensorsSettingsFirmwareAndClock() throws Exception {
        // Version 101 is newer than the 1.00 the sensor reports, which turns on the new marker
        // checked last.
        seedFirmware(101);
        placeSensor(60);
        sensor.write(ServiceSetting.TEMPERATURE, MIN_20);
        openSettings();

        // The sensor's clock must match the phone's current time to within a minute, which leaves
        // room for the run time.
        assertTrue(Math.abs(sensor.getClock() - BluetoothHelper.getCurrentIntegerTime()) < 60);
        assertEquals("1 minute", shown(R.id.setting_measurement_interval)); // the cloud has 30 s
        assertEquals("20.0°C", shown(R.id.setting_temperature_lower_limit));
        assertEquals(setting.getString(R.string.text_setting_config_none), shown(R.id.setting_temperature_upper_limit));
        // The header shows the firmware version read from the sensor, and the same text is saved
        // to the cloud threshold.
        assertEquals("1.00", ((TextView) settingRow(setting, R.id.setting_header_version)
                .findViewById(R.id.setting_sensorVersion)).getText().toString());
        assertEquals("1.00", threshold().getString("sensorVersion"));
        // Firmware_management holds a newer version
        assertEquals(android.view.View.VISIBLE, settingRow(setting, R.id.setting_update_firmware).findViewById(R.id.imgNew).getVisibility());
    }

    @Test
    public void changesAThresholdAndTheIntervalOnTheSensorThenLocallyAndInTheCloud() throws Exception {
        seedUsers(false);
        placeSensor(60);
        openSettings();

        choose(R.id.setting_temperature_upper_limit, 31, 5); // 30 + 0.5
        assertEquals("30.5°C", shown(R.id.setting_temperature_upper_limit));
        byte[] written = sensor.read(ServiceSetting.TEMPERATURE);
        // The upper limit sits little-endian in bytes 9 and 10, in hundredths of a degree: 30.5 °C
        // becomes 3050, with the low byte masked so it stays unsigned.
        assertEquals(3050, (written[9] & 0xFF) | written[10] << 8);
        assertEquals("30.5", local().getTemperatureMax());
        assertEquals("30.5", threshold().getString("temperatureMax"));
        // back to the sensor's default, asked twice: the limit stays marked default (bits 0x15 clear)
        choose(R.id.setting_temperature_upper_limit, 0, 0);
        choose(R.id.setting_temperature_upper_limit, 0, 0);
        assertEquals(0, sensor.read(ServiceSetting.TEMPERATURE)[0] & 0x15);

        choose(R.id.setting_measurement_interval, 6); // 5 minutes
        // getInterval is in seconds, so 5 minutes is 300.
        assertEquals(300, sensor.getInterval());
        // the sensor clears its clock on an interval change; the app sets it again
        assertTrue(Math.abs(sensor.getClock() - BluetoothHelper.getCurrentIntegerTime()) < 60);
        assertEquals("5 minutes", shown(R.id.setting_measurement_interval));
        assertEquals("300", local().getMeasurementInterval());
        // An interval change resets the record paging to page 0, line -1, both in the local row
        // and in the cloud threshold below.
        assertEquals(Integer.valueOf(0), local().getPageNumber());
        assertEquals(Integer.valueOf(-1), local().getPageLine());
        JSONObject threshold = threshold();
        assertEquals("300", threshold.getString("measurementInterval"));
        assertEquals(0, threshold.getInt("pageNumber"));
        assertEquals(-1, threshold.getInt("pageLine"));
    }

    @Test
    public void aSettingTheSensorFailsToAnswerEndsTheConnection() throws Exception {
        seedUsers(false);
        // The sensor is set to give a null answer for the temperature setting, which the screen
        // reads while it opens.
        placeSensor(60).answer(ServiceSetting.TEMPERATURE, null, 1);
        openSettings();

        // The screen then drops the connection and keeps the setting rows disabled.
        assertFalse(setting.mBluetoothSettingServices.hasConnected());
        assertFalse(settingRow(setting, R.id.setting_measurement_interval).isEnabled());
    }

    @Test
    public void refusesAnUpperLimitBelowTheLowerLimit() throws Exception {
        seedUsers(false);
        placeSensor(60);
        sensor.write(ServiceSetting.TEMPERATURE, MIN_20);
        openSettings();

        choose(R.id.setting_temperature_upper_limit, 16, 5); // 15.5 < 20.0
        // The check runs before any write: the sensor keeps MIN_20 byte for byte and the cloud
        // gets no temperatureMax.
        assertEquals(setting.getString(R.string.setting_max_min), alert());
        assertTrue(Arrays.equals(MIN_20, sensor.read(ServiceSetting.TEMPERATURE)));
        assertFalse(threshold().has("temperatureMax"));
    }

    @Test
    public void refusesToChangeASettingWithoutTheSensorConnected() throws Exception {
        seedUsers(false); // no sensor in range
        openSettings();

        click(R.id.setting_measurement_interval);
        assertEquals(setting.getString(R.string.message_not_connect_bluetooth_device), alert());
        // The connection check comes before the picker, so no DialogSetting opens.
        assertFalse(ShadowDialog.getLatestDialog() instanceof jp.co.calralix.omron.dialog.DialogSetting);
    }

    @Test
    public void renamesTheSensor() throws Exception {
        seedUsers(false);
        placeSensor(60);
        openSettings();

        click(R.id.setting_install_location);
        // input answers the location dialog with the new name; the two seconds that follow let the
        // cloud and local saves finish.
        input("Kitchen");
        idleFor(2000);
        assertEquals("Kitchen", shown(R.id.setting_install_location));
        assertEquals("Kitchen", cloud("sensor_management").getJSONObject(0).getString("label"));
        assertEquals("Kitchen", local().getDeviceName());
    }

    @Test
    public void setsTheNormalPictureShownOnTheDashboardAndDeletesIt() throws Exception {
        seedUsers(false);
        placeSensor(60);
        openSettings();
        File picked = folder.newFile("picked.png");
        // A 40 by 30 picture, so the dashboard check can tell it from a default image by its width
        // of 40.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The expected file name joins the sensor id, the signed-in user's objectId U1, the
        // normal-image constant and the extension.
        String name = SENSOR + "_U1" + Constant.FORMT_SENSOR_IMAGE_NORMAL + "png";

        click(R.id.setting_normal_time_image);
        // Item 0 of the options list picks a picture from the gallery; item 1, used later, deletes
        // it.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // select a picture
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Handing back a file URI as the gallery result starts the upload.
        Shadows.shadowOf(setting).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The row changes only once the upload has completed, so waitFor polls for it.
        waitFor(() -> setting.getString(R.string.text_setting_configured).equals(shown(R.id.setting_normal_time_image)));
        assertEquals(setting.getString(R.string.text_setting_configured), shown(R.id.setting_normal_time_image));
        assertEquals(name, cloud("sensor_management").getJSONObject(0).getString("sensorImage"));
        assertTrue(cloud().getJSONObject("files").has(name));

        setting.findViewById(R.id.btnBack).performClick();
        // back() returns the dashboard now in front, whose sensor image should be the
        // 40-pixel-wide bitmap just uploaded.
        MainPageActivity main = (MainPageActivity) back();
        ImageView image = main.findViewById(R.id.imgSensor);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());

        // Reopening from that dashboard keeps the same signed-in session for the delete step.
        setting = settings(main);
        click(R.id.setting_normal_time_image);
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // delete
        waitFor(() -> setting.getString(R.string.message_delete_image_sensor_normal_success).equals(alert()));
        assertEquals(setting.getString(R.string.message_delete_image_sensor_normal_success), alert());
        assertEquals(setting.getString(R.string.text_setting_unset), shown(R.id.setting_normal_time_image));
        // Deleting sets sensorImage to an empty string rather than removing the field, and drops
        // the stored file.
        assertEquals("", cloud("sensor_management").getJSONObject(0).getString("sensorImage"));
        assertFalse(cloud().getJSONObject("files").has(name));
    }

    /** Serves the firmware file at /<application id>/<file> on this machine. */
    private List<String> serveFirmware() throws Exception {
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Each requested path is recorded so tests can assert what was downloaded, or that
            // nothing was.
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "firmware package".getBytes();
            // The declared length equals the body's byte count; the update test later compares the
            // saved file with this same text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // what -Ddownload.firmware.url does for a run; the test sandbox keeps Constant from earlier tests
        Constant.DOWNLOAD_FIRMWARE_URL = "http://localhost:" + server.getAddress().getPort() + "/%s/";
        return asked;
    }

    /** Taps "update firmware": the sensor opens its DFU service, the app reconnects, compares versions, reads the battery. */
    private void updateFirmware() {
        click(R.id.setting_update_firmware);
        // Three seconds let the reconnect, version compare and battery read finish before the
        // caller asserts.
        idleFor(3000);
    }

    @Test
    public void updatesTheFirmwareWithTheDownloadedFileAndShowsTheDfuProgressAndResult() throws Exception {
        List<String> asked = serveFirmware();
        seedFirmware(101);
        placeSensor(60);
        openSettings();

        updateFirmware();
        // The sensor has turned on its DFU service before the app asks for confirmation.
        assertTrue(sensor.isDfuVisible());
        assertEquals(setting.getString(R.string.message_confirm_update_firmware), alert());
        ok();
        // The download and the service start come after the confirmation, so the test waits for
        // the started service.
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Intent dfu = Shadows.shadowOf(app).getNextStartedService();
        // Exactly one request, for the application id folder and the file named in
        // Firmware_management.
        assertEquals(Arrays.asList("/" + Constant.APP_CLD_ID + "/env_101.zip"), asked);
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        assertEquals(ADDRESS, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        // The DFU service gets the downloaded copy as a local file path, which is checked byte for
        // byte below.
        File file = new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertEquals("firmware package", new String(Files.readAllBytes(file.toPath())));

        // the DFU service's broadcasts (DfuServiceListenerHelper)
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // Progress broadcasts carry the sensor's address; a value of 40 should set the progress
        // dialog to 40.
        broadcasts.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, ADDRESS).putExtra(DfuBaseService.EXTRA_DATA, 40));
        idle();
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_percentage_progress);
        assertEquals(40, progress.getProgress());
        // PROGRESS_COMPLETED ends the update with the success alert and hides the new-version
        // marker.
        broadcasts.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, ADDRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
        idle();
        assertEquals(setting.getString(R.string.message_update_firmware_success), alert());
        assertEquals(android.view.View.GONE, settingRow(setting, R.id.setting_update_firmware).findViewById(R.id.imgNew).getVisibility());
    }

    @Test
    public void keepsTheFirmwareWhenItIsTheNewest() throws Exception {
        List<String> asked = serveFirmware();
        // Version 100 matches the sensor's 1.00, so nothing is downloaded and no DFU service
        // starts.
        seedFirmware(100);
        placeSensor(60);
        openSettings();

        updateFirmware();
        assertEquals(setting.getString(R.string.message_current_version_is_newest), alert());
        assertTrue(asked.isEmpty());
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void keepsTheFirmwareWhenTheBatteryIsLow() throws Exception {
        List<String> asked = serveFirmware();
        seedFirmware(101);
        // With these values on the sensor the battery check fails, even though version 101 would
        // be newer.
        placeSensor(60).values(2534, 4567, 120, 5, 10132, 3850, 7010, 2200, 2400);
        openSettings();

        updateFirmware();
        assertEquals(setting.getString(R.string.message_alert_battery_low), alert());
        assertTrue(asked.isEmpty());
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void forcesTheCloudPageAndLineToTheAdvertisedOnes() throws Exception {
        seedUsers(false);
        placeSensor(60); // 20 records: the latest is page 1, row 6
        openSettings();
        JSONObject root = cloud();
        // The cloud row is set back to page "0", line "-1" as strings before the forced update.
        root.getJSONObject("classes").getJSONArray("ThresholdManagement").getJSONObject(0)
                .put("pageNumber", "0").put("pageLine", "-1");
        seed(root.toString());

        click(R.id.setting_force_update_pageline);
        ok();
        idleFor(2000);
        assertEquals(setting.getString(R.string.reset_page_completed), alert());
        JSONObject threshold = threshold();
        // The cloud keeps the forced values as strings.
        assertEquals("1", threshold.getString("pageNumber"));
        assertEquals("6", threshold.getString("pageLine"));
    }

    @Test
    public void showsTheTutorialToItsEndAndTheLicence() throws Exception {
        seedUsers(false);
        openSettings();

        click(R.id.setting_view_tutorial);
        TutorialActivity tutorial = next(TutorialActivity.class);
        tutorial.findViewById(R.id.btnCloseTermOfUse).performClick(); // enabled from settings
        // Four Next taps pass the tutorial pages, and the last one closes the activity.
        for (int page = 0; page < 4; page++) {
            tutorial.findViewById(R.id.btnNext).performClick();
            idleFor(1000);
        }
        assertTrue(tutorial.isFinishing());
        // back() returns to the settings screen for the licence row.
        back();

        click(R.id.setting_show_license);
        TutorialActivity licence = next(TutorialActivity.class);
        // The licence opens in a TutorialActivity whose first fragment is LicenseFragment, and its
        // text must not be empty.
        assertTrue(licence.getSupportFragmentManager().getFragments().get(0) instanceof LicenseFragment);
        assertNotEquals("", ((TextView) licence.findViewById(R.id.tvTermOfUse)).getText().toString());
        licence.findViewById(R.id.btnClose).performClick();
        idle();
        assertTrue(licence.isFinishing());
    }
}
