/*
 * Decodes a manufacturer-specific BLE advertisement payload into a company ID, page and row
 * numbers, a four-byte serial shown two ways, and nine one-byte event values. The constructor
 * picks one of two layouts by payload length. It loads the bytes into a throwaway
 * BluetoothGattCharacteristic so that the little-endian getIntValue can do the field reads. It
 * then reads the nine event bytes from a start offset that depends on the layout. Nothing is
 * parsed again after construction; the getters and setters only read or overwrite the stored
 * fields.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.utils.ShowLog;

import uk.co.alt236.bluetoothlelib.util.ByteUtils;

public class OmronScanResponseData implements Serializable {
    private int mCompanyID;
    /**
     * In the 29-byte layout page and row come from separate fields; in the 17-byte layout they
     * share one 16-bit word.
     */
    private int mPageInfo;
    private int mRowInfo;

    /**
     * mUnitId is the hex form of the four serial bytes and mSerialId their decoded form; both stay
     * null when the payload length is not recognised.
     */
    private String mUnitId;
    private String mSerialId;

    /**
     * Each event is one unsigned byte (0 to 255). All of them stay 0 when the constructor rejects
     * the payload.
     */
    private int mTemperatureEvent;
    private int mRelativeHumidityEvent;
    private int mAmbientLightEvent;
    private int mUVIndexEvent;
    private int mPressureEvent;
    private int mSoundNoiseEvent;
    private int mDiscomfortIndexEvent;
    private int mHeatStrokeEvent;
    private int mMiscEvent;

    public OmronScanResponseData(byte[] scanRecord) {
        // The characteristic is never sent to a device; it only wraps the bytes so getIntValue can
        // read them, which is why any UUID will do.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        int skip;
        // Any length other than 29 or 17 skips all parsing.
        switch (scanRecord.length) {
            case 29:
                characteristic.setValue(scanRecord);
                mCompanyID = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
                mPageInfo = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);
                mRowInfo = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                // copyOfRange excludes the end index, so this takes bytes 5 to 8.
                byte[] serial = Arrays.copyOfRange(scanRecord, 5, 9);
                mSerialId = convertByteArrayToSerialID(serial);
                mUnitId = ByteUtils.byteArrayToHexString(serial, Constant.FORTMAT_BYTE);
                ShowLog.showLogDebug("IdSensor Scan: ", mUnitId + " lenght:" + scanRecord.length);

                // The events then occupy bytes 9 through 17; bytes 18 to 28 are not read.
                skip = 9;

                break;
            case 17:
                characteristic.setValue(scanRecord);
                mCompanyID = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
                int page = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);
                // The upper 12 bits are the page and the low 4 bits the row; a word of 0x0123
                // gives page 0x12 (18) and row 3.
                mPageInfo = page >> 4;
                mRowInfo = page & 0xf;
                // Takes bytes 4 to 7.
                byte[] serial1 = Arrays.copyOfRange(scanRecord, 4, 8);
                mSerialId = convertByteArrayToSerialID(serial1);
                mUnitId = ByteUtils.byteArrayToHexString(serial1, Constant.FORTMAT_BYTE);
                ShowLog.showLogDebug("IdSensor Scan: ", mUnitId + " Page: " + mPageInfo + " row: " + mRowInfo);

                // The events then occupy bytes 8 through 16, the last byte of the 17-byte record.
                skip = 8;
                break;
            default:
                // mUnitId is still null here, so the log shows "null". The object is left with
                // zero and null fields and no exception is thrown.
                ShowLog.showLogDebug("IdSensor Scan: ", mUnitId + " ============lenght===============: " + scanRecord.length);
                return;
        }

        // The offsets are relative to skip, so both layouts share these nine reads.
        mTemperatureEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, skip);
        mRelativeHumidityEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, skip + 1);
        mAmbientLightEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, skip + 2);
        mUVIndexEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, skip + 3);
        mPressureEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, skip + 4);
        mSoundNoiseEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, skip + 5);
        mDiscomfortIndexEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, skip + 6);
        mHeatStrokeEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, skip + 7);
        mMiscEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, skip + 8);

    }

    /**
     * Returns "" unless exactly four bytes are given. The bytes are assembled little-endian into
     * one int, which is split into a 7-bit cultivation year (top bits), an 11-bit combined
     * month-and-year number and a 14-bit production order. The output is a two-digit year, a month
     * character, one cultivation digit, the literal "MY" and a four-digit order.
     */
    public static String convertByteArrayToSerialID(byte[] array) {
        if (array == null || array.length != 4) return "";

        StringBuilder result = new StringBuilder(10);

        int shift = 0;
        int value_ = 0;

        // Convert the byte array into integer value
        for (int i = 0; i < array.length; i++) {
            // Byte 3 lands in bits 24 to 31, so value_ can be negative; the masks below discard
            // the sign bits that >> copies in.
            value_ |= (array[i] & 0xFF) << shift;
            shift += 8;
        }

        // Example: cultivation_year 21, year 1223 and production_order 5 produce "23" + "Z" + "1"
        // + "MY" + "0005", that is "23Z1MY0005".
        int cultivation_year = (value_ >> 25) & 0x007F;
        // This 11-bit field holds month times 100 plus a two-digit year, so its largest value is
        // 2047.
        int year = (value_ >> 14) & 0x07FF;
        int production_order = value_ & 0x3FFF;

        // Get production year
        result.append(String.format(Locale.ENGLISH, "%02d", year % 100));

        // Get production month
        int month = year / 100;
        // Months 10 to 12 become single letters so the month keeps one character. Any other value,
        // including values above 12, is appended as its decimal digits.
        if (month == 10) result.append("X");
        else if (month == 11) result.append("Y");
        else if (month == 12) result.append("Z");
        else result.append(month);

        // Get cultivation year
        result.append(String.format(Locale.ENGLISH, "%d", cultivation_year % 10)).append("MY");

        // get production order
        result.append(String.format(Locale.ENGLISH, "%04d", production_order));

        // The usual length is 10 characters. It grows when the month needs two digits or the order
        // exceeds 9999; 14 bits reach 16383, and %04d then prints five digits.
        return result.toString();
    }

    /**
     * Builds debug text with page, row, both serial forms and the nine events, one per line; the
     * company ID is not included.
     */
    public String getInformation() {
        return OmronScanResponseData.class.getSimpleName() + "\n" +
                String.format(Locale.ENGLISH, "mPageInfo: %s \n" +
                                "mRowInfo: %s \n" +
                                "mUnitId: %s \n" +
                                "mSerialId: %s \n" +
                                "mTemperatureEvent: %s \n" +
                                "mRelativeHumidityEvent: %s \n" +
                                "mAmbientLightEvent: %s \n" +
                                "mUVIndexEvent: %s \n" +
                                "mPressureEvent: %s \n" +
                                "mSoundNoiseEvent: %s \n" +
                                "mDiscomfortIndexEvent: %s \n" +
                                "mHeatStrokeEvent: %s \n" +
                                "mMiscEvent: %s \n",
                        mPageInfo,
                        mRowInfo,
                        mUnitId,
                        mSerialId,
                        mTemperatureEvent,
                        mRelativeHumidityEvent,
                        mAmbientLightEvent,
                        mUVIndexEvent,
                        mPressureEvent,
                        mSoundNoiseEvent,
                        mDiscomfortIndexEvent,
                        mHeatStrokeEvent,
                        mMiscEvent);
    }

    public String getSerialId() {
        return mSerialId;
    }

    public String getUnitId() {
        return mUnitId;
    }

    /**
     * Each setter changes only its own field, so setUnitId leaves mSerialId unchanged.
     */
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

    public int getTemperatureEvent() {
        return mTemperatureEvent;
    }

    public void setTemperatureEvent(int mTemperatureEvent) {
        this.mTemperatureEvent = mTemperatureEvent;
    }

    public int getRelativeHumidityEvent() {
        return mRelativeHumidityEvent;
    }

    public void setRelativeHumidityEvent(int mRelativeHumidityEvent) {
        this.mRelativeHumidityEvent = mRelativeHumidityEvent;
    }

    public int getAmbientLightEvent() {
        return mAmbientLightEvent;
    }

    public void setAmbientLightEvent(int mAmbientLightEvent) {
        this.mAmbientLightEvent = mAmbientLightEvent;
    }

    public int getUVIndexEvent() {
        return mUVIndexEvent;
    }

    public void setUVIndexEvent(int mUVIndexEvent) {
        this.mUVIndexEvent = mUVIndexEvent;
    }

    public int getPressureEvent() {
        return mPressureEvent;
    }

    public void setPressureEvent(int mPressureEvent) {
        this.mPressureEvent = mPressureEvent;
    }

    public int getSoundNoiseEvent() {
        return mSoundNoiseEvent;
    }

    public void setSoundNoiseEvent(int mSoundNoiseEvent) {
        this.mSoundNoiseEvent = mSoundNoiseEvent;
    }

    public int getDiscomfortIndexEvent() {
        return mDiscomfortIndexEvent;
    }

    public void setDiscomfortIndexEvent(int mDiscomfortIndexEvent) {
        this.mDiscomfortIndexEvent = mDiscomfortIndexEvent;
    }

    public int getHeatStrokeEvent() {
        return mHeatStrokeEvent;
    }

    public void setHeatStrokeEvent(int mHeatStrokeEvent) {
        this.mHeatStrokeEvent = mHeatStrokeEvent;
    }

    public int getMiscEvent() {
        return mMiscEvent;
    }

    public void setMiscEvent(int mMiscEvent) {
        this.mMiscEvent = mMiscEvent;
    }
}
