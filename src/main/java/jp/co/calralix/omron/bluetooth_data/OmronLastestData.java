/*
 * Decodes a 19-byte latest-sensor characteristic and lays it out as follows. Byte 0 holds an
 * unsigned 8-bit elapsed time. Bytes 1 to 15 hold eight signed 16-bit little-endian readings, one
 * at each odd offset. Bytes 17-18 hold an unsigned 16-bit battery value. The inherited getters
 * scale those raw readings for display. A dashboard flag rides along that parsing never sets, and
 * equality is by identity only.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;
import java.util.Locale;

public class OmronLastestData extends OmronBaseLatestData implements Serializable {

    private int mElapsedTime;

    public OmronLastestData(BluetoothGattCharacteristic characteristic) {
        // In getIntValue, format 17 is FORMAT_UINT8, 34 is FORMAT_SINT16 and 18 is FORMAT_UINT16.
        // If the value is shorter than an offset plus its size, getIntValue returns null and
        // unboxing it into an int throws NullPointerException.
        mElapsedTime        = characteristic.getIntValue(17, 0); // 8bit

        // For example, bytes 0x9C 0xFF at offset 1 decode as signed to -100, which the getter
        // shows as "-1.0".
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


    /**
     * The int elapsed count is widened to float; no scaling is applied.
     */
    public float getElapsedTime() {
        return mElapsedTime;
    }

    public void setElapsedTime(int mElapsedTime) {
        this.mElapsedTime = mElapsedTime;
    }




    /**
     * The scaled values are passed as raw floats, so they print with Java's default float text
     * rather than the one-decimal formats the getters use.
     */
    public String getInformation() {
        return  OmronLastestData.class.getSimpleName() +
                String.format(
                Locale.ENGLISH,
                "\nmElapsedTime: %s \n" +
                        "mTemperature: %s \n" +
                        "mRelativeHumidity: %s \n" +
                        "mIlluminance: %s \n" +
                        "mUV: %s \n" +
                        "mAtmosphericPressure: %s \n" +
                        "mNoise: %s \n" +
                        "mDiscomfortIndex: %s \n" +
                        "mHeatStrokeRisk: %s \n" +
                        "mBatteryVoltage: %s \n",
                mElapsedTime,
                mTemperature * mUnitTemperature,
                mRelativeHumidity * mUnitRelativeHumidity,
                mIlluminance,
                mUV * mUnitUV,
                (float)mAtmosphericPressure * mUnitAtmosphericPressure,
                mNoise  * mUnitNoise,
                mDiscomfortIndex * mUnitDiscomfortIndex,
                mHeatStrokeRisk * mUnitHeatStrokeRisk,
                mBatteryVoltage

        );
    }



    /**
     * The constructor never sets this; it stays false until setShowOnDashBoard is called.
     */
    boolean isShowOnDashBoard = false;

    public boolean isShowOnDashBoard() {
        return isShowOnDashBoard;
    }

    public void setShowOnDashBoard(boolean showOnDashBoard) {
        isShowOnDashBoard = showOnDashBoard;
    }

    /**
     * Only the same instance is equal, so list contains and remove calls match by reference. Two
     * objects parsed from identical bytes are not equal. hashCode is inherited, which keeps it
     * consistent with this equals.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }
}
