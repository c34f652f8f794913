/*
 * Holds the raw advertisement bytes and a declared data length for subclasses that parse them;
 * mType and mFlag are never set here.
 */
package jp.co.calralix.omron.bluetooth_data;

public class AbvertiseBaseData {


    protected byte[] value;
    protected int mLenghtData;
    protected int mType;
    protected int mFlag;






    public AbvertiseBaseData(byte[] value, int lenghtData) {
        this.value = value;
        this.mLenghtData = lenghtData;
    }
}
