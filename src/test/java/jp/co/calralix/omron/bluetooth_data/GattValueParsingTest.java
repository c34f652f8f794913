/*
 * Checks how OmronLastestData and OmronLatestPage decode raw characteristic bytes, with one test
 * for each class; value() packs int literals into a characteristic so bytes can be written as 0 to
 * 255.
 */
package jp.co.calralix.omron.bluetooth_data;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sensor's GATT values decoded as the dashboard and the page download read them. */
@RunWith(RobolectricTestRunner.class)
public class GattValueParsingTest {

    /**
     * The byte cast keeps the low eight bits, so 0xE6 is stored as -26; the random UUID and the
     * zero properties and permissions do not affect the parsed value.
     */
    private static BluetoothGattCharacteristic value(int... bytes) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            b[i] = (byte) bytes[i];
        }
        c.setValue(b);
        return c;
    }

    @Test
    public void latestDataIsScaledAndSigned() {
        // seq 7; 25.34 C; 45.67 %; 120 lx; UV 0.05; 1013.2 hPa; 38.50 dB; DI 70.10; WBGT -1.00; 2950 mV
        OmronLastestData data = new OmronLastestData(value(7, 0xE6, 0x09, 0xD7, 0x11, 120, 0, 5, 0,
                0x94, 0x27, 0x0A, 0x0F, 0x62, 0x1B, 0x9C, 0xFF, 0x86, 0x0B));
        // The getters round: 25.34 comes out as "25.3" and 45.67 as "45.7", while UV keeps two
        // decimals and illuminance keeps none.
        assertEquals("25.3", data.getTemperature());
        assertEquals("45.7", data.getRelativeHumidity());
        assertEquals("120", data.getIlluminance());
        assertEquals("0.05", data.getUV());
        assertEquals("1013.2", data.getAtmosphericPressure());
        assertEquals("38.5", data.getNoise());
        assertEquals("70.1", data.getDiscomfortIndex());
        // The -1.0 result holds only if this field is read as a signed value.
        assertEquals("-1.0", data.getHeatStrokeRisk());
        assertEquals(2950, data.getBatteryVoltage());
    }

    @Test
    public void latestPageGivesTheTimeOfItsLatestRow() {
        // unix 1000, interval 300 s, page 0x0102, row 3
        OmronLatestPage page = new OmronLatestPage(value(0xE8, 0x03, 0, 0, 0x2C, 0x01, 0x02, 0x01, 3));
        assertEquals(258, page.getLatestPage());
        assertEquals(3, page.getLatestRow());
        // 1900 is 1000 + 3 × 300, the start time plus the latest row times the interval.
        assertEquals(1900, page.getTimeUnitLatestRow());
    }
}
