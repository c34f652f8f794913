/*
 * Reads a firmware revision as an unsigned little-endian 16-bit value from the first two bytes of
 * a GATT characteristic. It keeps the value for getRevision and a debug dump.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;
import java.util.Locale;

public class OmronUpdateFirmware implements Serializable {
    private int mRevision;

    public OmronUpdateFirmware(BluetoothGattCharacteristic characteristic) {

        mRevision = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);

    }

    public String getInformation() {
        // Prints the same revision three times, each under the same label.
        return OmronUpdateFirmware.class.getSimpleName() + "\n" +
                String.format(Locale.ENGLISH, "mValue: %s \n" +
                                "mValue: %s \n" +
                                "mValue: %s \n",
                        mRevision,
                        mRevision,
                        mRevision);
    }

    public int getRevision() {
        return mRevision;
    }
}
