/*
 * Decodes a 5-byte update response, laid out as follows. Byte 0 holds an unsigned 8-bit flag.
 * Bytes 1-4 hold an unsigned 32-bit little-endian time. isUpdateSuccess interprets the flag.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;

public class OmronResponseFlag implements Serializable {

    private int mUpdateFlag;
    private int mUnixTime;


    public OmronResponseFlag(BluetoothGattCharacteristic characteristic) {
        // Format 17 is FORMAT_UINT8 and format 20 is FORMAT_UINT32. The 32-bit time starts right
        // after the flag byte at offset 1.
        mUpdateFlag =   characteristic.getIntValue(17, 0);// 8bit
        mUnixTime   =   characteristic.getIntValue(20, 1);// 32bit
    }

    public int getUpdateFlag() {
        return mUpdateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        mUpdateFlag = updateFlag;
    }

    public int getUnixTime() {
        return mUnixTime;
    }

    public void setUnixTime(int unixTime) {
        mUnixTime = unixTime;
    }


    public String getInformation() {
        return   "OmronResponseFlag " +
                "mUpdateFlag: " + mUpdateFlag + " " +
                "mUnixTime: " + mUnixTime ;
    }

    /**
     * Only a flag of exactly 1 counts as success. For example, 0 and 2 both return false.
     */
    public boolean isUpdateSuccess() {
        return mUpdateFlag == 1;
    }
}
