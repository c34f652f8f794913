/*
 * Keeps raw integer sensor readings in device units and turns them into display strings by
 * multiplying by a fixed scale factor and formatting with a fixed locale. Subclasses fill the
 * protected fields from characteristic bytes in their constructors. The setters let callers
 * replace a raw value, and the getters always rescale from the raw int.
 */
package jp.co.calralix.omron.bluetooth_data;

import java.io.Serializable;
import java.util.Locale;

public class OmronBaseData implements Serializable {

    public final static String FORMAT_FLOAT     = "%.1f";
    public final static String FORMAT_FLOAT_2F  = "%.2f";

    /**
     * These are the scale factors from raw counts to display units. For example, a raw temperature
     * of 2534 times 0.01 gives 25.34, which "%.1f" shows as "25.3".
     */
    public final static float mUnitTemperature = 0.01f;
    public final static float mUnitRelativeHumidity = 0.01f;
    public final static float mUnitUV = 0.01f;
    /**
     * Pressure uses a tenth instead of a hundredth: raw 10132 times 0.1 gives about 1013.2.
     */
    public final static float mUnitAtmosphericPressure  = 0.1f;
    public final static float mUnitNoise  = 0.01f;
    public final static float mUnitHeatStrokeRisk   = 0.01f;
    public final static float mUnitDiscomfortIndex   = 0.01f;

    /**
     * An English locale keeps the decimal separator a period, so the output reads "25.3" and not
     * "25,3" under locales that use commas.
     */
    protected static final Locale DefaultLocale = Locale.ENGLISH;


    protected int mTemperature;
    protected int mRelativeHumidity;
    protected int mIlluminance;
    protected int mUV;
    protected int mAtmosphericPressure;
    protected int mNoise;
    protected int mBatteryVoltage;

    public String getTemperature() {
        return String.format(DefaultLocale, FORMAT_FLOAT, mTemperature * mUnitTemperature);
    }

    public void setTemperature(int mTemperature) {
        this.mTemperature = mTemperature;
    }

    public String getRelativeHumidity() {
        return String.format(DefaultLocale, FORMAT_FLOAT, mRelativeHumidity * mUnitRelativeHumidity);
    }

    public void setRelativeHumidity(int mRelativeHumidity) {
        this.mRelativeHumidity = mRelativeHumidity;
    }

    /**
     * UV is the only reading shown with two decimals. For example, raw 5 times 0.01 is shown as
     * "0.05", which one decimal would round to "0.1".
     */
    public String getUV() {
        return String.format(DefaultLocale, FORMAT_FLOAT_2F, mUV * mUnitUV);
    }

    public void setUV(int mUV) {
        this.mUV = mUV;
    }

    public String getAtmosphericPressure() {
        return String.format(DefaultLocale, FORMAT_FLOAT, mAtmosphericPressure * mUnitAtmosphericPressure);
    }

    public void setAtmosphericPressure(int mAtmosphericPressure) {
        this.mAtmosphericPressure = mAtmosphericPressure;
    }

    public String getNoise() {
        return String.format(DefaultLocale, FORMAT_FLOAT,  mNoise * mUnitNoise);
    }

    public void setNoise(int mNoise) {
        this.mNoise = mNoise;
    }

    /**
     * Illuminance has no scale factor; the raw integer is returned as text unchanged.
     */
    public String getIlluminance() {
        return mIlluminance + "";
    }

    public void setIlluminance(int mIlluminance) {
        this.mIlluminance = mIlluminance;
    }

    /**
     * Battery voltage is returned as the raw int, with no scaling or formatting.
     */
    public int getBatteryVoltage() {
        return mBatteryVoltage;
    }

    public void setBatteryVoltage(int mBatteryVoltage) {
        this.mBatteryVoltage = mBatteryVoltage;
    }

}
