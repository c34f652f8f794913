package jp.co.calralix.omron.custom;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.Locale;

import jp.co.calralix.omron.bluetooth_data.OmronBaseData;

/**
 * Left axis labels with two decimals, the resolution the UV index is shown with.
 */
public class CustomizeYAxisFormater implements YAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return String.format(Locale.ENGLISH, OmronBaseData.FORMAT_FLOAT_2F, value);
    }
}
