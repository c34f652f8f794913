/*
 * Decodes a fixed advertisement payload of at least 10 declared bytes into company ID, page, row
 * and unit ID fields. The constructor does all the parsing. If the declared length is too short,
 * it stops before touching the bytes and leaves the fields at 0 and null. getDataRespone then
 * joins the parsed fields into one text line.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import java.util.UUID;

import jp.co.calralix.omron.commonlib.Constant;

import uk.co.alt236.bluetoothlelib.util.ByteUtils;

public class AbvertiseINDData extends AbvertiseBaseData {

    private int mCompanyID;
    private String mUnitId;
    private int mPageInfo;
    private int mRowInfo;
    /**
     * Minimum declared length the constructor needs before it parses. The constructor reads it
     * once, so calling setMaxLengh afterwards does not change what has already been parsed.
     */
    private int maxLengh = 10;



    public AbvertiseINDData(byte[] value, int lenghtData) {
        super(value, lenghtData);

        // The guard compares the declared length, not value.length. For example, lenghtData 8
        // returns here with mCompanyID, mPageInfo and mRowInfo at 0 and mUnitId null.
        if ( maxLengh > lenghtData ){
            // data too short
            return;
        }

        // A throwaway characteristic with a random UUID exists only to borrow getIntValue's
        // little-endian unsigned decoding of the raw bytes.
        BluetoothGattCharacteristic characteristic =
                new BluetoothGattCharacteristic(UUID.randomUUID(),
                        BluetoothGattCharacteristic.PROPERTY_READ,
                        BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);


        // Bytes 0-1 hold the company, bytes 2-3 the page and byte 4 the row, all little-endian.
        // For example, bytes 0x34 0x12 give 0x1234.
        mCompanyID       = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16,  0);
        mPageInfo          = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16,  2);
        mRowInfo      = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,   4);

        // Copies bytes 5 to 8 (the end index 9 is exclusive), so four bytes are turned into hex
        // text. Byte 9 is not read.
        byte[] dataUnitId = Arrays.copyOfRange(value, 5, 9);
        mUnitId = ByteUtils.byteArrayToHexString(dataUnitId, Constant.FORTMAT_BYTE);
    }






    /**
     * Reports whatever the fields hold, so a payload rejected as too short prints "mUnitId: null"
     * and zeros.
     */
    public String getDataRespone() {
        return "mCompany: " + mCompanyID
                + " mUnitId: " + mUnitId
                + " Page info: " + mPageInfo
                + " mRowInfo: " + mRowInfo;
    }


    public String getUnitId() {
        return mUnitId;
    }

    public void setUnitId(String mUnitId) {
        this.mUnitId = mUnitId;
    }

    public int getCompanyID() {
        return mCompanyID;
    }

    public void setCompanyID(int mCompanyID) {
        this.mCompanyID = mCompanyID;
    }

    public int getPageInfo() {
        return mPageInfo;
    }

    public void setPageInfo(int mPageInfo) {
        this.mPageInfo = mPageInfo;
    }

    public int getRowInfo() {
        return mRowInfo;
    }

    public void setRowInfo(int mRowInfo) {
        this.mRowInfo = mRowInfo;
    }

    public int getMaxLengh() {
        return maxLengh;
    }

    public void setMaxLengh(int maxLengh) {
        this.maxLengh = maxLengh;
    }
}
