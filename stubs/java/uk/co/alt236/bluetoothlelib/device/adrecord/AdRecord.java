/*
 * Local replacement of the Bluetooth LE helper library's advertising record for this app: one AD
 * structure of a scan record, holding its payload without the length and type bytes.
 */
package uk.co.alt236.bluetoothlelib.device.adrecord;

public class AdRecord {
    private final byte[] mData;

    public AdRecord(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
