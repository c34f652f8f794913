/*
 * Reads a characteristic value as version text and derives an integer revision from it by scaling
 * by 100. A value that cannot be parsed leaves the revision at 0.
 */
package jp.co.calralix.omron.bluetooth_data;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;
import java.util.Locale;

public class OmronDeviceInfo implements Serializable {

    private int mRevision = 0;
    private String mVersion ;

    public OmronDeviceInfo(BluetoothGattCharacteristic characteristic) {
        // The bytes are decoded with the platform default charset. For example, the text "1.05"
        // parses to 1.05, times 100 gives 105.
        try {
            mVersion    =   new String(characteristic.getValue());
            // The cast truncates any fraction. If the text is not a number, the catch leaves
            // mRevision at 0 while mVersion keeps the decoded text.
            mRevision   =   (int)(Double.parseDouble(mVersion) * 100);

        } catch (Exception e) {
        }
    }



    /**
     * All three lines print mRevision under the same label.
     */
    public String getInformation() {
        return  OmronDeviceInfo.class.getSimpleName() + "\n" +
                String.format(
                        Locale.ENGLISH,
                        "mValue: %s \n" +
                                "mValue: %s \n" +
                                "mValue: %s \n",
                        mRevision,
                        mRevision,
                        mRevision

                );
    }

    public int getRevision() {
        return mRevision;
    }


    public String getSensorVersion(){
        return mVersion;
    }
}
