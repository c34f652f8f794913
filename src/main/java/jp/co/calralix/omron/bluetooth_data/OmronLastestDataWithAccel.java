/*
 * Decodes a 20-byte characteristic that has no leading elapsed-time byte and is laid out as
 * follows. Bytes 0 to 16 hold nine signed 16-bit little-endian values, one at each even offset:
 * temperature, humidity, light, UV, pressure, noise, then acceleration X, Y and Z. Bytes 18-19
 * hold an unsigned 16-bit battery value. The class extends OmronBaseData directly, so it has no
 * discomfort index or heat-stroke fields. The acceleration values are stored raw, with no scale
 * factor.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;
import java.util.Locale;

public class OmronLastestDataWithAccel extends OmronBaseData implements Serializable {

    /**
     * Acceleration fields are public and unscaled; the getters and getInformation return the raw
     * signed counts.
     */
    public int mAccelerationXAxis;
    public int mAccelerationYAxis;
    public int mAccelerationZAxis;


    public OmronLastestDataWithAccel(BluetoothGattCharacteristic characteristic) {
        // Offsets are one lower than in OmronLastestData because this payload has no leading 8-bit
        // field. Format 34 is FORMAT_SINT16.
        mTemperature = characteristic.getIntValue(34, 0);// 16bit

        mRelativeHumidity = characteristic.getIntValue(34, 2);// 16bit
        mIlluminance = characteristic.getIntValue(34, 4);// 16bit

        mUV = characteristic.getIntValue(34, 6);// 16bit
        mAtmosphericPressure = characteristic.getIntValue(34, 8);// 16bit

        mNoise = characteristic.getIntValue(34, 10);// 16bit
        // For example, bytes 0x9C 0xFF at offset 12 give an X acceleration of -100.
        mAccelerationXAxis = characteristic.getIntValue(34, 12);// 16bit
        mAccelerationYAxis = characteristic.getIntValue(34, 14);// 16bit
        mAccelerationZAxis = characteristic.getIntValue(34, 16);// 16bit

        // Format 18 is FORMAT_UINT16, read at offset 18. A value shorter than 20 bytes makes
        // getIntValue return null, and unboxing it throws NullPointerException.
        mBatteryVoltage = characteristic.getIntValue(18, 18);// 16bit
    }


    public int getAccelerationXAxis() {
        return mAccelerationXAxis;
    }

    public void setAccelerationXAxis(int mAccelerationXAxis) {
        this.mAccelerationXAxis = mAccelerationXAxis;
    }

    public int getAccelerationYAxis() {
        return mAccelerationYAxis;
    }

    public void setAccelerationYAxis(int mAccelerationYAxis) {
        this.mAccelerationYAxis = mAccelerationYAxis;
    }

    public int getAccelerationZAxis() {
        return mAccelerationZAxis;
    }

    public void setmAccelerationZAxis(int mAccelerationZAxis) {
        this.mAccelerationZAxis = mAccelerationZAxis;
    }


    /**
     * The acceleration values are printed first and unscaled, and the other readings are printed
     * as raw float products rather than through the formatted getters.
     */
    public String getInformation() {
        return  OmronLastestDataWithAccel.class.getSimpleName() + String.format(
                Locale.ENGLISH,
                "\nmAccelerationXAxis: %s \n" +
                        "mAccelerationYAxis: %s \n" +
                        "mAccelerationZAxis: %s \n" +
                        "mTemperature: %s \n" +
                        "mRelativeHumidity: %s \n" +
                        "mIlluminance: %s \n" +
                        "mUV: %s \n" +
                        "mAtmosphericPressure: %s \n" +
                        "mNoise: %s \n" +
                        "mBatteryVoltage: %s \n",

                mAccelerationXAxis,
                mAccelerationYAxis,
                mAccelerationZAxis,

                mTemperature * mUnitTemperature,
                mRelativeHumidity * mUnitRelativeHumidity,
                mIlluminance,
                mUV * mUnitUV,
                (float)mAtmosphericPressure * mUnitAtmosphericPressure,
                mNoise * mUnitNoise,
                mBatteryVoltage
        );
    }



}
