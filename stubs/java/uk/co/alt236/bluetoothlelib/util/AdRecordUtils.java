/*
 * Local replacement of the Bluetooth LE helper library's scan record parser for this app.
 */
package uk.co.alt236.bluetoothlelib.util;

import android.util.SparseArray;

import java.util.Arrays;

import uk.co.alt236.bluetoothlelib.device.adrecord.AdRecord;

public final class AdRecordUtils {

    private AdRecordUtils() {
    }

    /**
     * Walks the [length][type][length - 1 bytes of data] structures of a scan record and keys
     * each payload by its unsigned type. It stops at a zero length, a zero type or the end of the
     * record; a later record of the same type replaces an earlier one.
     */
    public static SparseArray<AdRecord> parseScanRecordAsSparseArray(byte[] scanRecord) {
        SparseArray<AdRecord> records = new SparseArray<>();
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index++] & 0xFF;
            if (length == 0 || index >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index] & 0xFF;
            if (type == 0) {
                break;
            }
            int end = Math.min(index + length, scanRecord.length);
            records.put(type, new AdRecord(Arrays.copyOfRange(scanRecord, index + 1, end)));
            index += length;
        }
        return records;
    }
}
