/*
 * Adds discomfort index and heat-stroke risk readings to the base sensor set for the payloads that
 * carry them. Both are scaled by 0.01 and shown with one decimal.
 */
package jp.co.calralix.omron.bluetooth_data;

import java.io.Serializable;

public class OmronBaseLatestData  extends OmronBaseData implements  Serializable{

    protected int mDiscomfortIndex;
    protected int mHeatStrokeRisk;

    /**
     * For example, raw 7250 times 0.01 gives 72.5, which is shown as "72.5".
     */
    public String getDiscomfortIndex() {
        return String.format(DefaultLocale, FORMAT_FLOAT, mDiscomfortIndex * mUnitDiscomfortIndex);
    }

    public void setDiscomfortIndex(int mDiscomfortIndex) {
        this.mDiscomfortIndex = mDiscomfortIndex;
    }

    public String getHeatStrokeRisk() {
        return String.format(DefaultLocale, FORMAT_FLOAT, mHeatStrokeRisk * mUnitHeatStrokeRisk );
    }

    public void setHeatStrokeRisk(int mHeatStrokeRisk) {
        this.mHeatStrokeRisk = mHeatStrokeRisk;
    }
}
