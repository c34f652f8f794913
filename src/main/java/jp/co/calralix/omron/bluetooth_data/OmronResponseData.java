/*
 * Decodes one stored data row from a 19-byte characteristic, laid out as follows. Byte 0 holds an
 * unsigned 8-bit line number. Bytes 1 to 15 hold eight signed 16-bit readings, one at each odd
 * offset. Bytes 17-18 hold an unsigned 16-bit battery value. The page number and time are not in
 * the payload; they stay 0 until the setters are called, and getInformation reads the time from
 * them.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;

import jp.co.calralix.omron.utils.Utility;

public class OmronResponseData extends OmronBaseLatestData implements Serializable {

    /**
     * Neither mPageNumber nor mUnixTime is set by the constructor.
     */
    private int mPageNumber;
    private int mLineNumber;
    private int mUnixTime;


    public OmronResponseData(BluetoothGattCharacteristic characteristic) {

        // Byte 0 is the row's line number. The reading offsets match OmronLastestData, where byte
        // 0 is elapsed time instead.
        mLineNumber         = characteristic.getIntValue(17, 0); //8bit

        mTemperature        = characteristic.getIntValue(34, 1); // 16bit
        mRelativeHumidity   = characteristic.getIntValue(34, 3); // 16bit
        mIlluminance        = characteristic.getIntValue(34, 5); // 16bit
        mUV                 = characteristic.getIntValue(34, 7); // 16bit

        mAtmosphericPressure= characteristic.getIntValue(34, 9); // 16bit
        mNoise              = characteristic.getIntValue(34, 11); // 16bit
        mDiscomfortIndex    = characteristic.getIntValue(34, 13); // 16bit

        mHeatStrokeRisk     = characteristic.getIntValue(34, 15); // 16bit

        mBatteryVoltage     = characteristic.getIntValue(18, 17); // 16bit


    }


    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public int getLineNumber() {
        return mLineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.mLineNumber = lineNumber;
    }

    public  String getInformation(){
        // The time shown comes from mUnixTime as set through setUnixTime. Without that call it
        // formats 0.
        String time = Utility.createStringGMT0(getUnixTime());
        return "Page: " + mPageNumber + " - Line: " + mLineNumber + " - Time: " + time;
    }


    public int getUnixTime() {
        return mUnixTime;
    }

    public void setUnixTime(int unixTime) {
        this.mUnixTime = unixTime;
    }
}
