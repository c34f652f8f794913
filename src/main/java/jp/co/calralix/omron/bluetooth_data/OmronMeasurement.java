/*
 * Reads one unsigned 16-bit little-endian value from offset 0 of a characteristic. For example,
 * bytes 0x2C 0x01 give 300. A value shorter than two bytes makes getIntValue return null, and
 * unboxing it throws NullPointerException.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;

public class OmronMeasurement implements Serializable{


    private int mValue ;

    public OmronMeasurement(BluetoothGattCharacteristic characteristic) {
        mValue  =   characteristic.getIntValue(18, 0); // 16bit
    }



    public String getInformation() {
        return  OmronMeasurement.class.getSimpleName() + "\n" +
                mValue;
    }


    public int getValue() {
        return mValue;
    }

    public void setValue(int mValue) {
        this.mValue = mValue;
    }
}
