/*
 * Holds the choices one setting offers in a picker: parallel arrays of display labels and stored
 * values for a left column, plus a right column that only the temperature types fill. The
 * constructor fills them according to SettingType, generating numeric ranges for temperature and
 * humidity and loading paired string-array resources for the other types. The lookup methods
 * translate between a stored value, its label and its array index. mValueSetting holds the
 * selected key, and getColumnSetting tells the picker how many columns to show.
 */
package jp.co.calralix.omron.model.setting_model;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;

public class SettingObject implements Serializable {

    /**
     * Stored values; index i pairs with label i in mStringValueDisplayLeft, which
     * getDisplayValueFromId relies on.
     */
    private String[] mValueLeftColumn;
    private String[] mValueRightColumn;

    private String[] mStringValueDisplayLeft;
    private String[] mStringValueDisplayRight;

    /**
     * Null when the constructor got a null type; getColumnSetting then reports one column.
     */
    private SettingType mType;

    public String mNameDisplay;
    public int mValueSetting;

    /**
     * Returns the left value array, not the labels.
     */
    public Object[] getValue() {

        return mValueLeftColumn;
    }

    public void setValue(String[] mValue) {
        this.mValueLeftColumn = mValue;
    }

    public String[] getStringValueDisplay() {
        return mStringValueDisplayLeft;
    }

    public void setStringValueDisplay(String[] mStringValueDisplay) {
        this.mStringValueDisplayLeft = mStringValueDisplay;
    }

    /**
     * Rounds half-up on the float's decimal text rather than its binary value: round(2.345f, 2)
     * gives 2.35.
     */
    public static float round(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    public SettingObject(SettingType type, AbstractActivity activity) {
        // A null type leaves every array null, so the lookup methods cannot be used on such an
        // object.
        if (type == null) return;

        mType = type;

        String defaultValue = activity.getString(R.string.text_setting_config_none);
        String defaultErrorValue = activity.getString(R.string.defaultValueError);

        int LOW = 1; // index 0 holds the "none" entry, so values start from index 1
        int HIGH = 52;
        switch (type) {
            case TEMPERATURE_MIN:
            case TEMPERATURE_MAX:
                // 42 entries: index 0 is the none label with an empty value, and indexes 1 to 41
                // show and store 0 to 40.
                mStringValueDisplayLeft = new String[42]; // add "無し"
                mValueLeftColumn = new String[42]; // add "無し"

                mStringValueDisplayLeft[0] = activity.getString(R.string.text_setting_config_none);
                mValueLeftColumn[0] = "";
                for (int i = LOW; i < mStringValueDisplayLeft.length; i++) {
                    int index = i - LOW;
                    mStringValueDisplayLeft[i] = String.valueOf(index);
                    mValueLeftColumn[i] = String.valueOf(index);
                }

                // The right column's values are the labels themselves.
                mStringValueDisplayRight = activity.getResources().getStringArray(R.array.array_setting_temperatureRight);
                mValueRightColumn = mStringValueDisplayRight;
                break;

            case HUMIDITY_MIN:
            case HUMIDITY_MAX:
                // 52 entries: index 0 is the none label stored as the error string, then i = 1 to
                // 51 gives i + 34, so values 35 to 85, each label formatted from the same number.
                mStringValueDisplayLeft = new String[HIGH]; // add "無し"
                mValueLeftColumn = new String[HIGH]; // add "無し"

                mStringValueDisplayLeft[0] = defaultValue; // add "No"
                mValueLeftColumn[0] = defaultErrorValue;

                for (int i = LOW; i < HIGH; i++) {
                    int index = i + 33 + LOW;
                    mStringValueDisplayLeft[i] = String.format(Locale.ENGLISH, activity.getString(R.string.text_temperature_value_and_humidity), String.valueOf(index));
                    mValueLeftColumn[i] = String.valueOf(index);
                }
                break;

            case UV_INDEX:
                // For the resource-backed types the label and value arrays must match in length
                // and order, since both are read by the same index.
                mStringValueDisplayLeft = activity.getResources().getStringArray(R.array.array_setting_uv);
                mValueLeftColumn = activity.getResources().getStringArray(R.array.array_setting_uv_value);
                break;
            case NOISE:
                mStringValueDisplayLeft = activity.getResources().getStringArray(R.array.array_setting_noise);
                mValueLeftColumn = activity.getResources().getStringArray(R.array.array_setting_noise_value);
                break;
            case UNCOMFORTABLE_MIN:
                mStringValueDisplayLeft = activity.getResources().getStringArray(R.array.array_setting_uncomfortable_min);
                mValueLeftColumn = activity.getResources().getStringArray(R.array.array_setting_uncomfortable_min_value);
                break;
            case DISCOMFORT_MIN:
                // Uses the same arrays as UNCOMFORTABLE_MIN.
                mStringValueDisplayLeft = activity.getResources().getStringArray(R.array.array_setting_uncomfortable_min);
                mValueLeftColumn = activity.getResources().getStringArray(R.array.array_setting_uncomfortable_min_value);
                break;
            case DISCOMFORT_MAX:
                mStringValueDisplayLeft = activity.getResources().getStringArray(R.array.array_setting_uncomfortable_max);
                mValueLeftColumn = activity.getResources().getStringArray(R.array.array_setting_uncomfortable_max_value);
                break;
            case MEASURE_INTERVAL:
                mStringValueDisplayLeft = activity.getResources().getStringArray(R.array.array_setting_measure);
                mValueLeftColumn = activity.getResources().getStringArray(R.array.array_setting_measure_value);
                break;
            case HEAT_STROKE:
                mStringValueDisplayLeft = activity.getResources().getStringArray(R.array.array_setting_heat_stroke);
                mValueLeftColumn = activity.getResources().getStringArray(R.array.array_setting_heat_stroke_value);
                break;
        }
    }

    /**
     * Finds the label for a stored value by numeric comparison, so "35.0" matches the value "35";
     * empty input gives the label at index 0, and an unmatched value comes back unchanged. The
     * input and every non-empty stored value must parse as a float.
     */
    public String getDisplayValueFromId(String index) {
        String result = index;

        if (TextUtils.isEmpty(index)) {
            return mStringValueDisplayLeft[0];
        }
        float currentValue = Float.parseFloat(String.valueOf(index));
        for (int i = 0; i < mValueLeftColumn.length; i++) {
            if (!TextUtils.isEmpty(mValueLeftColumn[i])) {
                float value = Float.parseFloat(mValueLeftColumn[i]);

                if (Float.compare(value, currentValue) == 0) {
                    result = mStringValueDisplayLeft[i];
                    break;
                }
            }

        }
        return result;
    }

    public int getSelectedKey() {
        return mValueSetting;
    }

    /**
     * key is an array index here, not a stored value.
     */
    public String getLeftNameValueAt(int key){
        return mStringValueDisplayLeft[key];
    }

    /**
     * Needs an exact label match; an unknown label gives 0, which is the none slot for temperature
     * and humidity.
     */
    public int getNameLeftValueAt(String key) {
        for (int index = 0; index < mStringValueDisplayLeft.length; index++) {
            if (TextUtils.equals(key, mStringValueDisplayLeft[index])) {
                return index;
            }
        }

        return 0;
    }

    /**
     * Only the temperature types fill the right column; for the other types it is null.
     */
    public int getNameRightValueAt(String key) {
        for (int index = 0; index < mStringValueDisplayRight.length; index++) {
            if (TextUtils.equals(key, mStringValueDisplayRight[index])) {
                return index;
            }
        }

        return 0;
    }

    public String getNameRightValueAt(int key) {
        return mStringValueDisplayRight[key];
    }

    public String getValueLeft(int index) {
        return mValueLeftColumn[index];
    }

    public String getValueRight(int index) {
        return mValueRightColumn[index];
    }

    public void setSelectedKey(int mSelectedKey) {
        this.mValueSetting = mSelectedKey;
    }

    /**
     * Only the temperature types use two columns, the left value plus the right column; every
     * other type, and a null type, uses one.
     */
    public int getColumnSetting() {
        if (mType == null) return 1;
        int column = 1;
        switch (mType) {
            default:
            case UNCOMFORTABLE_MIN:
            case MEASURE_INTERVAL:
            case NOISE:
            case UV_INDEX:
                column = 1;
                break;
            case TEMPERATURE_MIN:
            case TEMPERATURE_MAX:
                column = 2;
                break;
            case HUMIDITY_MIN:
            case HUMIDITY_MAX:
                column = 1;
                break;
        }

        return column;
    }

    public enum SettingType {
        TEMPERATURE_MAX,
        TEMPERATURE_MIN,
        HUMIDITY_MAX,
        HUMIDITY_MIN,
        UV_INDEX,
        NOISE,
        UNCOMFORTABLE_MIN,
        DISCOMFORT_MAX,
        DISCOMFORT_MIN,
        HEAT_STROKE,
        MEASURE_INTERVAL
    }

    public String[] getStringValueDisplayLeft() {
        return mStringValueDisplayLeft;
    }

    public void setStringValueDisplayLeft(String[] mStringValueDisplayLeft) {
        this.mStringValueDisplayLeft = mStringValueDisplayLeft;
    }

    public String[] getmValueRightColumn() {
        return mValueRightColumn;
    }

    public void setValueLeft(String[] mValueLeft) {
        this.mValueLeftColumn = mValueLeft;
    }

    public String[] getStringValueDisplayRight() {
        return mStringValueDisplayRight;
    }

    public void setmStringValueDisplayRight(String[] mStringValueDisplayRight) {
        this.mStringValueDisplayRight = mStringValueDisplayRight;
    }

    public SettingType getType() {
        return mType;
    }

    public void setType(SettingType type) {
        this.mType = type;
    }
}
