/*
 * Holds one threshold setting read from a GATT characteristic: a flag byte at offset 0, an
 * unsigned 16-bit maximum at offset 9 and a minimum at offset 11. When flag bit 4 is clear the
 * maximum counts as default, and when bit 5 is clear the minimum does; the string getters then
 * return null. getByteMinValue and getByteMaxValue rewrite the flag byte and the matching
 * threshold bytes in the stored value array and return that same array, so mByteEvent and the
 * array change together. An unset type scales the thresholds by 1, so setType is needed first for
 * the 0.01 scale.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;
import java.util.Locale;

import uk.co.alt236.bluetoothlelib.util.ByteUtils;

public class OmronSetting implements Serializable {

    private int mByteEvent;
    private int mSimpleThresholdMax;
    private int mSimpleThresholdMin;

    private TypeOmronSetting mType;

    private byte[] mValueByte;

    public OmronSetting(BluetoothGattCharacteristic characteristic) {

        // The value must hold at least 13 bytes for the reads below, which reach offsets 9 to 12.
        mValueByte = characteristic.getValue();

        mByteEvent = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        mSimpleThresholdMax = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 9);

        mSimpleThresholdMin = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 11);
    }

    public String getInformation() {
        return OmronSetting.class.getSimpleName() + "\n" +
                String.format(Locale.ENGLISH, "mValue: %s \n" +
                                "mValue: %s \n" +
                                "mValue: %s \n",
                        mByteEvent,
                        mSimpleThresholdMax,
                        mSimpleThresholdMin);
    }

    public boolean isDefaultMinValue() {
        return getBit(mByteEvent, 5) == 0;
    }

    public boolean isDefaultMaxValue() {
        return getBit(mByteEvent, 4) == 0;
    }

    /**
     * result is mValueByte itself, so each call edits the stored array, and a later
     * getByteMaxValue builds on these changes. Bytes 11 and 12 are the ones the constructor read
     * the minimum from. setMin does not touch this array, and the byte order of the value comes
     * from ByteUtils.
     */
    public byte[] getByteMinValue(int value, boolean defaul) {
        byte byteSettinng = ByteUtils.convertIntegerTo1ByteSimple(getMinValueFlag(defaul));
        byte byteValue[] = ByteUtils.convertIntegerTo2Byte(value);
        byte[] result = mValueByte;
        result[0] = byteSettinng;
        result[11] = byteValue[0];
        result[12] = byteValue[1];
        return result;
    }

    public byte[] getByteMaxValue(int value, boolean defaul) {
        byte byteSettinng = ByteUtils.convertIntegerTo1ByteSimple(getMaxValueFlag(defaul));
        byte byteValue[] = ByteUtils.convertIntegerTo2Byte(value);
        byte[] result = mValueByte;
        result[0] = byteSettinng;
        result[9] = byteValue[0];
        result[10] = byteValue[1];
        return result;
    }

    /**
     * Also stores the result in mByteEvent. 0x2A is bits 1, 3 and 5; OR sets them and AND with
     * the complement clears them.
     */
    public int getMinValueFlag(boolean defaul) {
        if (!defaul) {
            // With defaul false, bit 5 ends up set, so isDefaultMinValue returns false afterwards.
            mByteEvent = mByteEvent | 0x2A;
        } else {
            mByteEvent = mByteEvent & ~0x2A;
        }
        return mByteEvent;
    }

    /**
     * 0x15 sets or clears bits 0, 2 and 4; bit 4 is the one isDefaultMaxValue tests. For example,
     * mByteEvent 0 with defaul false gives 0x15 (21).
     */
    public int getMaxValueFlag(boolean defaul) {
        if (!defaul) {
            mByteEvent = mByteEvent | 0x15;
        } else {
            mByteEvent = mByteEvent & ~0x15;
        }
        return mByteEvent;
    }

    public String getSimpleThresholdMax() {
        if (isDefaultMaxValue()) {
            return null;
        } else {
            // For example, TEMPERATURE with a raw value of 2550 gives "25.5"; %.1f rounds to one
            // decimal.
            return String.format(Locale.ENGLISH, "%.1f", mSimpleThresholdMax * getUnited());
        }
    }

    public int getMax() {
        return mSimpleThresholdMax;
    }

    public int getMin() {
        return mSimpleThresholdMin;
    }

    public void setMax(int mSimpleThresholdMax) {
        this.mSimpleThresholdMax = mSimpleThresholdMax;
    }

    public void setMin(int mSimpleThresholdMin) {
        this.mSimpleThresholdMin = mSimpleThresholdMin;
    }

    /**
     * The six listed types are stored in hundredths; any other type, including a null mType, gets
     * a factor of 1.
     */
    public float getUnited() {
        return (mType == TypeOmronSetting.TEMPERATURE ||
                mType == TypeOmronSetting.HUMIDITY ||
                mType == TypeOmronSetting.SOUND ||
                mType == TypeOmronSetting.UV ||
                mType == TypeOmronSetting.DISCOMFORT ||
                mType == TypeOmronSetting.HEAT_STROKE) ? 0.01f : 1f;
    }

    public void setmSimpleThresholdMax(int mSimpleThresholdMax) {
        this.mSimpleThresholdMax = mSimpleThresholdMax;
    }

    public String getSimpleThresholdMin() {
        if (isDefaultMinValue()) {
            return null;
        } else {
            return String.format(Locale.ENGLISH, "%.1f", mSimpleThresholdMin * getUnited());
        }
    }

    public void setmSimpleThresholdMin(int mSimpleThresholdMin) {
        this.mSimpleThresholdMin = mSimpleThresholdMin;
    }

    public TypeOmronSetting getType() {
        return mType;
    }

    public void setType(TypeOmronSetting mType) {
        this.mType = mType;
    }

    public byte[] getValueByte() {
        return mValueByte;
    }

    public void setValueByte(byte[] mValueByte) {
        this.mValueByte = mValueByte;
    }

    /**
     * Counts positions from the least significant bit; getBit(0x20, 5) returns 1.
     */
    int getBit(int value, int position) {
        return ((value) >> (position)) & 1;
    }

    /**
     * The type only selects the scale factor used by getUnited.
     */
    public enum TypeOmronSetting {
        TEMPERATURE,
        HUMIDITY,
        SOUND,
        UV,
        DISCOMFORT,
        HEAT_STROKE
    }
}
