/*
 * Decodes a 3-byte page request, laid out as follows. Bytes 0-1 hold an unsigned 16-bit page
 * (format 18). Byte 2 holds an unsigned 8-bit line (format 17).
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;

public class OmronRequestPage implements Serializable {
    private int mPageSpecfied;// 16bit
    private int mLineSpecfied; //8bit

    public OmronRequestPage(BluetoothGattCharacteristic characteristic) {
        mPageSpecfied = characteristic.getIntValue(18, 0); // 16bit
        mLineSpecfied = characteristic.getIntValue(17, 2);  //8bit
    }

    public int getPageSpecfied() {
        return mPageSpecfied;
    }

    public void setPageSpecfied(int pageSpecfied) {
        mPageSpecfied = pageSpecfied;
    }

    public int getLineSpecfied() {
        return mLineSpecfied;
    }

    public void setLineSpecfied(int lineSpecfied) {
        mLineSpecfied = lineSpecfied;
    }



    public String getInformation() {
        return  OmronRequestPage.class.getSimpleName() + "mPageSpecfied" + mPageSpecfied + " mLineSpecfied: " + mLineSpecfied;
    }


}
