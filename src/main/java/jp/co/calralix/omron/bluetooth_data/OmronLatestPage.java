/*
 * Decodes a 9-byte characteristic describing the newest stored record, laid out as follows. Bytes
 * 0-3 hold an unsigned 32-bit base time. Bytes 4-5 hold an unsigned 16-bit measurement interval.
 * Bytes 6-7 hold an unsigned 16-bit page. Byte 8 holds an unsigned 8-bit row. From these it
 * computes a timestamp for any row as base time plus interval times row. The sequence number is
 * not part of the payload.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;

public class OmronLatestPage implements Serializable {

    /**
     * The constructor does not read this; it is 0 until setSeqNo is called.
     */
    public int mSeqNo;
    public int mUnix;// 32bit
    public int mMeasurementInterval;// 16bit
    public int mLatestPage;// 16bit
    public int mLatestRow;  //8bit


    public OmronLatestPage(BluetoothGattCharacteristic characteristic) {
        // Format 20 is FORMAT_UINT32, stored in an int. Format 18 is FORMAT_UINT16 and format 17
        // is FORMAT_UINT8.
        mUnix = characteristic.getIntValue(20, 0);
        mMeasurementInterval = characteristic.getIntValue(18, 4);
        mLatestPage = characteristic.getIntValue(18, 6);
        mLatestRow  = characteristic.getIntValue(17, 8);

    }

    public int getUnix() {
        return mUnix;
    }

    public void setUnix(int unix) {
        mUnix = unix;
    }

    public int getMeasurementInterval() {
        return mMeasurementInterval;
    }

    public void setMeasurementInterval(int measurementInterval) {
        mMeasurementInterval = measurementInterval;
    }

    public int getLatestPage() {
        return mLatestPage;
    }

    public void setLatestPage(int latestPage) {
        mLatestPage = latestPage;
    }

    public int getLatestRow() {
        return mLatestRow;
    }

    public void setLatestRow(int latestRow) {
        mLatestRow = latestRow;
    }


    public int getSeqNo() {
        return mSeqNo;
    }

    public void setSeqNo(int seqNo) {
        mSeqNo = seqNo;
    }

    public String getInformation() {
        return  "OmronLatestPage  \n"+
                "mUnix: " + mUnix + " \n" +
                "mMeasurementInterval: " + mMeasurementInterval + " \n" +
                "mLatestPage: " + mLatestPage + " \n" +
                "mLatestRow: " + mLatestRow + " \n" +
                "mSeqNo: " + mSeqNo ;
    }


    /**
     * The product and sum are computed in int and only then widened to long. For example, mUnix
     * 1000, interval 60 and row 3 give 1000 + 180 = 1180.
     */
    public  long getTimeUnitAtRow(int row){
        return mUnix + (mMeasurementInterval * row);
    }

    /**
     * This is the same formula with the parsed latest row. Row 0 yields mUnix itself.
     */
    public  long getTimeUnitLatestRow(){
        return mUnix + (mMeasurementInterval * mLatestRow);
    }



}
