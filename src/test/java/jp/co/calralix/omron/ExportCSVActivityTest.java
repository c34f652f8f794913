/*
 * Drives the CSV export screen opened from the sensor's settings, against a cloud store seeded
 * through JobTestBase and, in most tests, a sensor logging every 60 s. Helpers open the screen,
 * set start and end hours in the picker dialog, press export and wait for the result fragment or
 * an alert. They then read back the single uploaded file from the store. The tests cover rows
 * found only locally, cloud rows up to the last hour offered, rows across three days, a failing
 * cloud query, an end before the start and a range without rows. The first test also follows the
 * result screen's browser, copy, save, mail and done buttons.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.NumberPicker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Iterator;

import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.main_fragments.export_csv.ExportCSVResultFragment;
import jp.co.calralix.omron.manager.BluetoothHelper;
import jp.co.calralix.omron.process.ExportCSVFromCloudProcess;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Measurements exported to CSV for a time range, from the sensor's settings screen. */
public class ExportCSVActivityTest extends JobTestBase {

    /**
     * Set by toExport; chooseHour, exportNow and the result checks all read it, so a test opens
     * the screen first.
     */
    private ExportCSVActivity export;

    private ExportCSVActivity openExport() throws Exception {
        MainPageActivity main = signIn(MAIL);
        awaitRead();
        return toExport(main);
    }

    /** From the dashboard: the settings button, then the settings' "export CSV". */
    private ExportCSVActivity toExport(MainPageActivity main) throws Exception {
        settingRow(settings(main), R.id.setting_export_csv).performClick();
        export = next(ExportCSVActivity.class);
        idleFor(3000); // the sensor's latest page, the local and the cloud times
        return export;
    }

    /** Picks the hour at index in the start or end list; a negative index counts from the end. */
    private void chooseHour(int container, int index) throws Exception {
        export.findViewById(container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.pkLeft);
        // Index -1 turns to maxValue, the last hour; with a maximum of 23, -2 gives 22.
        pick(dialog, R.id.pkLeft, index < 0 ? picker.getMaxValue() + 1 + index : index);
        // The right button confirms the hour; idle lets the screen take it.
        dialog.findViewById(R.id.btnRight).performClick();
        idle();
    }

    private void exportNow() throws Exception {
        View button = export.findViewById(R.id.btnExportCSV);
        // Checked first, so a disabled button fails here and not as a timeout in waitFor.
        assertTrue(button.isEnabled());
        button.performClick();
        // until the result screen or a message shows
        waitFor(() -> alert() != null || export.getSupportFragmentManager()
                .findFragmentByTag(ExportCSVResultFragment.class.getSimpleName()) != null);
    }

    /** The one CSV file uploaded, as text. */
    private String uploaded() throws Exception {
        // The store's files object, keyed by file name.
        JSONObject files = cloud().getJSONObject("files");
        Iterator<String> names = files.keys();
        String name = names.next();
        // Exactly one file must have been uploaded.
        assertFalse(names.hasNext());
        // The name: word characters, an underscore, six dash-separated numbers of the time, then
        // .csv.
        assertTrue(name, name.matches("\\w+_\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.csv"));
        return new String(Base64.decode(files.getJSONObject(name).getString("data"), Base64.DEFAULT),
                StandardCharsets.UTF_8);
    }

    /**
     * Counts the lines that begin with start; the tests pass a quote and 20, which matches data
     * rows and not the header.
     */
    private static int rows(String csv, String start) {
        int count = 0;
        for (String line : csv.split("\n")) {
            count += line.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void exportsLocalRowsUploadsTheFileAndOffersItsLink() throws Exception {
        seedUsers(false);
        placeSensor(60);
        MainPageActivity main = signIn(MAIL);
        awaitRead();
        JSONObject root = cloud();
        root.getJSONObject("classes").remove("sensor_data"); // the cloud holds none of the rows read on the dashboard
        seed(root.toString());
        toExport(main);

        exportNow(); // the whole range offered
        String csv = uploaded();
        assertTrue(csv.startsWith("\"Date\",\"Temperature (degC)\",\"Humidity (%RH)\""));
        // One row per placed record; 2534 and 4567 read as 25.3 and 45.7.
        assertEquals(20, rows(csv, "\"20"));
        assertTrue(csv.contains(",\"25.3\",\"45.7\","));

        ExportCSVResultFragment result = (ExportCSVResultFragment) export.getSupportFragmentManager()
                .findFragmentByTag(ExportCSVResultFragment.class.getSimpleName());
        String name = cloud().getJSONObject("files").keys().next();
        // The link the result screen offers: the download URL for the app's id, then the file
        // name.
        String link = String.format(Constant.DOWNLOAD_FIRMWARE_URL, Constant.APP_CLD_ID) + name;
        tap(result.getView().findViewById(R.id.btnOpenBrowser));
        Intent browser = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(link), browser.getData());
        tap(result.getView().findViewById(R.id.btnCopyURL));
        ClipboardManager clipboard = (ClipboardManager) export.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(result.getView().findViewById(R.id.btnSave));
        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent whose stream is the saved file under the app's
        // provider.
        Uri saved = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", saved.getAuthority());
        assertEquals(name, saved.getLastPathSegment());
        // The saved copy in the app's Documents folder equals the uploaded text.
        assertEquals(csv, new String(Files.readAllBytes(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                name).toPath()), StandardCharsets.UTF_8));
        tap(result.getView().findViewById(R.id.btnSendEmail));
        Intent mail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail attaches the same saved file.
        assertEquals(saved, mail.getParcelableExtra(Intent.EXTRA_STREAM));
        tap(result.getView().findViewById(R.id.btnDone));
        assertTrue(export.isFinishing());
    }

    /** A tap; the next one comes after the main looper has run (ButterKnife lets one click through per frame). */
    private static void tap(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void exportsCloudRowsUpToTheLastHourOffered() throws Exception {
        seedUsers(false);
        placeSensor(60);
        openExport();

        // the end past the stored rows, with nothing newer on the sensor
        chooseHour(R.id.txtEndTimeContainer, -1);
        exportNow();
        // Only the 20 stored rows, though the end lies past them.
        assertEquals(20, rows(uploaded(), "\"20"));
        assertTrue(export.getSupportFragmentManager()
                .findFragmentByTag(ExportCSVResultFragment.class.getSimpleName()) != null);
    }

    @Test
    public void exportsTheDaysBetweenWithoutBlankRows() throws Exception {
        seedUsers(false);
        int now = BluetoothHelper.getCurrentIntegerTime();
        // 13 records two days ago, 13 one day ago and 20 an hour ago: 46 rows.
        place(ADDRESS, SENSOR).firmware("1.00").clock(now - 2 * 86400).record(13).clock(now - 86400).record(13)
                .clock(now - 3600).record(20);
        openExport();

        chooseHour(R.id.txtEndTimeContainer, -1);
        exportNow();
        String csv = uploaded();
        assertEquals(46, rows(csv, "\"20"));
        // No row of empty quoted fields, so the hours without records are not filled in.
        assertFalse(csv.contains("\"\",\"\""));
    }

    @Test
    public void aCloudQueryThatFailsIsAServerErrorAndWritesNoFile() throws Exception {
        seedUsers(false);
        placeSensor(60);
        openExport();
        Files.write(store.toPath(), "unreachable".getBytes()); // every cloud call now fails

        // Stays null until a callback fires; onSuccess leaves an empty string, so success ends the
        // wait but fails the check.
        String[] failure = new String[1];
        Calendar today = Calendar.getInstance();
        // Run directly for today only, without the screen's button, so the failure comes from the
        // cloud query.
        new ExportCSVFromCloudProcess(export, SENSOR, today, today, "failed.csv", new ExportCSVFromCloudProcess.ExportCSVListener() {
            @Override
            public void onSuccess(String path) {
                failure[0] = "";
            }

            @Override
            public void onFail(String message) {
                failure[0] = message;
            }
        }).getData();
        waitFor(() -> failure[0] != null);
        assertEquals(export.getString(R.string.message_error_server), failure[0]);
        // The file name given is not written when the query fails.
        assertFalse(new File(Utility.getCSVFolder(export), "failed.csv").exists());
    }

    @Test
    public void refusesAnEndBeforeTheStart() throws Exception {
        seedUsers(false);
        placeSensor(60);
        openExport();

        // Start at the last hour, end at the first: an end before the start.
        chooseHour(R.id.txtStartTimeContainer, -1);
        chooseHour(R.id.txtEndTimeContainer, 0);
        exportNow();
        assertEquals(export.getString(R.string.txt_upload_csv_invalid_date), alert());
        // Nothing was uploaded.
        assertFalse(cloud().has("files"));
    }

    @Test
    public void reportsNoRowsInTheRange() throws Exception {
        seedUsers(false);
        int now = BluetoothHelper.getCurrentIntegerTime();
        // a page of records two days ago, then 20 records this hour
        place(ADDRESS, SENSOR).firmware("1.00").clock(now - 2 * 86400).record(13).clock(now - 3600).record(20);
        openExport();

        // the first two hours of the day between
        export.findViewById(R.id.txtStartTimeContainer).performClick();
        // The hours the start picker offers; their first ten characters are compared as the day.
        String[] hours = ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.pkLeft)).getDisplayedValues();
        ShadowDialog.getLatestDialog().dismiss();
        int dayBetween = 0;
        // Walks to the first hour of the next day.
        while (hours[dayBetween].substring(0, 10).equals(hours[0].substring(0, 10))) {
            dayBetween++;
        }
        // That day must not be the last, so it is the day between, with no records.
        assertNotEquals(hours[dayBetween].substring(0, 10), hours[hours.length - 1].substring(0, 10));
        chooseHour(R.id.txtStartTimeContainer, dayBetween);
        chooseHour(R.id.txtEndTimeContainer, dayBetween + 1);
        exportNow();
        assertEquals(export.getString(R.string.txt_no_csv_data), alert());
        assertFalse(cloud().has("files"));
    }
}
