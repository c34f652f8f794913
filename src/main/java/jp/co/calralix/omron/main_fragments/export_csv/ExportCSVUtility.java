/*
 * Holds the CSV column header labels plus two helpers: a binary search for a date among date
 * strings, and an index-checked element lookup.
 */
package jp.co.calralix.omron.main_fragments.export_csv;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.calralix.omron.utils.Utility;

public class ExportCSVUtility {
    public static final String[] HEADER = {"Date", "Temperature (degC)", "Humidity (%RH)", "Light (lx)", "UVI"
            , "Pressure (hPa)", "Noise (dB)", "Discomfort Index", "Heatstroke Risk Factor"};

    /**
     * The strings must be in ascending order in "yyyy/MM/dd HH:mm:ss" format, and they are
     * compared to the minute. The method returns the matching index, or otherwise the last
     * midpoint probed, and 0 for an empty list. It also zeroes the seconds and milliseconds of
     * searchedDate.
     */
    public static int getIndexOfDate(ArrayList<String> result, Calendar searchedDate) {
        int lo = 0, hi = result.size() - 1;
        int index = 0;
        while(lo <= hi) {
            index = (lo+hi)/2;

            //skip seconds and millisecond
            searchedDate.set(Calendar.SECOND, 0);
            searchedDate.set(Calendar.MILLISECOND, 0);

            Calendar currentDate = Utility.parseStringToDate(result.get(index), "yyyy/MM/dd HH:mm:ss");
            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MILLISECOND, 0);

            if (searchedDate.compareTo(currentDate) == -1) {
                hi = index - 1;
            } else if (searchedDate.compareTo(currentDate) == 1) {
                lo = index + 1;
            } else break;
        }

        return index;
    }

    public static String getDataFromArr(ArrayList<String> arr, int index) {
        // An index at or past the end yields an empty string instead of throwing.
        return index < arr.size() ? arr.get(index) : "";
    }
}
