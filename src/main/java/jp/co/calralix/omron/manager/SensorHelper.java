/*
 * Static helpers for sensor data: sorting, lenient number parsing, copying a cloud threshold
 * record into a DBDeviceSetting, finding insertion points in ascending time-string lists, and
 * building half-hour graph series. For graphs, createListGraphMesureDateLong builds 48 slot times.
 * getListPosGraph then maps ascending reading times onto those slots as SumClass index ranges, and
 * calculatorGraphFollowListPos averages the matching values per slot. Time comparisons use
 * String.compareTo, so they follow chronology only when all strings share one fixed-width layout.
 */
package jp.co.calralix.omron.manager;

import android.text.TextUtils;

import com.nifcloud.mbaas.core.NCMBObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import jp.co.calralix.omron.bluetooth_data.OmronResponseData;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.model.CloudModel.CloudThresholdData;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

/**
 * 各センサに関連するユーティリティクラス
 *
 */
public class SensorHelper {

    public static String TAG = SensorHelper.class.getSimpleName();

    /**
     * データのソートを実施する
     */
    public static void sortDistance(ArrayList<OmronResponseData> lstData) {
        // Sorts in place by getLineNumber, ascending. The three-way comparison cannot overflow as
        // int subtraction could, and Collections.sort is stable, so equal line numbers keep their
        // relative order.
        Collections.sort(lstData, new Comparator<OmronResponseData>() {
            @Override
            public int compare(OmronResponseData s1, OmronResponseData s2) {
                if (s1.getLineNumber() > s2.getLineNumber()) {
                    return 1;
                } else if (s1.getLineNumber() == s2.getLineNumber()) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });
    }

    /**
     * データのソートを実施する
     */
    public static void sortDistanceMesure(ArrayList<String> lstData) {
        // Lexicographic ascending sort in place; a null element makes compareTo throw.
        Collections.sort(lstData, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
    }

    /**
     * Null or empty gives 0, as does any text Integer.parseInt rejects, such as "12a", " 5" or
     * "3000000000", so a 0 result cannot be told apart from a real "0".
     */
    public static int parseInteger(String s1) {
        if (TextUtils.isEmpty(s1)) {
            return 0;
        }
        try {
            return Integer.parseInt(s1);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Same rule via Float.parseFloat, which ignores surrounding whitespace: " 1.5 " gives 1.5,
     * while "abc" gives 0.
     */
    public static float parseFloat(String s1) {
        if (TextUtils.isEmpty(s1)) {
            return 0;
        }
        try {
            return Float.parseFloat(s1);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * utility to convert data from Cloud model to DB model.
     *
     * @param item item to converted.
     */
    public static DBDeviceSetting convertCloudItemToDBDeviceSetting(NCMBObject item) {
        DBDeviceSetting itemToDB = new DBDeviceSetting();
        CloudThresholdData itemCloud = new CloudThresholdData(item);
        itemToDB.setAcl(itemCloud.getAcl());
        itemToDB.setObjectId(itemCloud.getObjectID());
        itemToDB.setSensorId(itemCloud.getSensorId());
        itemToDB.setDeviceName(itemCloud.getDeviceName());
        // This value is not taken from the cloud record, so every converted setting starts with
        // event notification off.
        itemToDB.setEventNotification(false);
        itemToDB.setUserId(itemCloud.getUserId());
        itemToDB.setCreateDate(itemCloud.getCreateDate());
        itemToDB.setUpdateDate(itemCloud.getUpdateDate());
        itemToDB.setTemperatureMax(itemCloud.getTemperatureMax());
        itemToDB.setTemperatureMin(itemCloud.getTemperatureMin());
        itemToDB.setHumidityMax(itemCloud.getHumidityMax());
        itemToDB.setHumidityMin(itemCloud.getHumidityMin());
        itemToDB.setIlluminance(itemCloud.getIlluminace());
        itemToDB.setNoise(itemCloud.getNoise());
        itemToDB.setUvMax(itemCloud.getUVmax());
        itemToDB.setAirPressureMax(itemCloud.getAirPressMax());
        itemToDB.setAirPressureMin(itemCloud.getAirPressMin());
        itemToDB.setTemperatureHumidityMax(itemCloud.getTemperHumidityMax());
        itemToDB.setTemperatureHumidityMin(itemCloud.getTemperHumidityMin());
        itemToDB.setHeatStroke(itemCloud.getHeatStroke());
        itemToDB.setNormalTimeImage(itemCloud.getSensorImageNormal());
        itemToDB.setWarningTimeImage(itemCloud.getSensorImageAlert());
        itemToDB.setMeasurementInterval(itemCloud.getMeasureInterval());
        itemToDB.setPageLine(itemCloud.getLineNumber());
        itemToDB.setPageNumber(itemCloud.getPageNumber());
        return itemToDB;
    }

    /**
     * lấy vị trí chèn phần tử vào mảng và có sắp xếp
     * trả về -1 khi phần tử đó ms có vị trí chèn
     */
    public static int findIndexDateInsertWithMeasureTime(String time, ArrayList<String> lstTime) {
        // Linear scan of ascending lstTime. It gives 0 for an empty list or when time precedes the
        // first entry, i+1 when time falls strictly between entries i and i+1, size() when it is
        // past the last entry, and -1 when an equal entry exists. Example with
        // ["10:00","10:30","11:00"]: "10:15" gives 1, "11:30" gives 3 and "10:30" gives -1.
        int ret = -1;
        if (lstTime.size() == 0) {
            ret = 0;
        } else {
            for (int i = 0; i < lstTime.size(); i++) {
                String tmp = lstTime.get(i);
                if (time.compareTo(tmp) < 0) {
                    if (i == 0) {
                        ret = 0;
                        break;
                    }
                } else if (time.compareTo(tmp) == 0) {
                    ret = -1;
                    break;
                } else if (time.compareTo(tmp) > 0) {
                    if (i == lstTime.size() - 1) {
                        ret = i + 1;
                        break;
                    } else {
                        // If time equals the next entry, nothing ends the loop here; the next pass
                        // hits the equal case and returns -1.
                        if (time.compareTo(lstTime.get(i + 1)) < 0) {
                            ret = i + 1;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * lấy vị trí chèn phần tử vào mảng và có sắp xếp
     * trả về -1 khi phần tử đó ms có vị trí chèn
     */
    public static int findIndexDateInsertWithMeasureTimeWithIndex(String time, ArrayList<String> lstTime, int indexCurrent) {
        // Binary search over indices indexCurrent..size()-1 of ascending lstTime. It gives 0 for
        // an empty list and -1 for an equal entry, and also -1 when indexCurrent is past the end,
        // since the loop never runs. Example with ["a","c","e"] from index 0: "d" compares with
        // "c", moves right and returns 2 because "d" < "e"; "b" moves left and returns 1 because
        // "b" > "a".
        int ret;
        int rangeFirst = indexCurrent;
        int rangeLast = lstTime.size() - 1;
        int lengthA = lstTime.size();
        if (lengthA == 0) {
            ret = 0;
        } else {
            ret = -1;
            while (rangeFirst <= rangeLast) {
                // The unsigned shift gives the right midpoint even if the int sum overflows.
                int middle = (rangeFirst + rangeLast) >>> 1;
                String midVal = lstTime.get(middle);
                if (time.compareTo(midVal) > 0) {
                    rangeFirst = ++middle;
                    if (rangeFirst == lengthA) {
                        ret = middle;
                        break;
                    } else {
                        if (time.compareTo(lstTime.get(rangeFirst)) < 0) {
                            ret = middle;
                            break;
                        }
                    }
                } else if (time.compareTo(midVal) < 0) {
                    rangeLast = middle - 1;
                    // Here time precedes every entry from indexCurrent on, and the result is 0 in
                    // that case.
                    if (rangeLast < indexCurrent) {
                        ret = 0;
                        break;
                    }
                    // rangeLast is middle - 1, so time lies strictly between the two entries and
                    // goes at middle.
                    if (time.compareTo(lstTime.get(rangeLast)) > 0) {
                        ret = middle;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Object dùng để lưu kết quả tìm vị trí trong mảng
     */
    public static class PositionScanResult {
        public int posInserted = -1;
        public int posDuplicated = -1;
    }

    /**
     * lấy vị trí chèn phần tử vào mảng và có sắp xếp
     * trả về -1 khi phần tử đó ms có vị trí chèn
     */
    public static PositionScanResult findIndexObjectInsertWithMeasureTime(String time, ArrayList<String> lstTime) {
        // Uses the same scan and posInserted values as findIndexDateInsertWithMeasureTime. When an
        // equal entry stops the scan, posInserted stays -1.
        PositionScanResult result = new PositionScanResult();
        if (lstTime.size() == 0) {
            result.posInserted = 0;
        } else {
            for (int i = 0; i < lstTime.size(); i++) {
                String tmp = lstTime.get(i);
                if (time.compareTo(tmp) < 0) {
                    if (i == 0) {
                        result.posInserted = 0;
                        break;
                    }
                    // Stored without breaking; the scan goes on to the next element.
                    result.posDuplicated = i;
                } else if (time.compareTo(tmp) == 0) {
                    break;
                } else if (time.compareTo(tmp) > 0) {
                    if (i == lstTime.size() - 1) {
                        result.posInserted = i + 1;
                        break;
                    } else {
                        if (time.compareTo(lstTime.get(i + 1)) < 0) {
                            result.posInserted = i + 1;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds 48 strings 30 minutes apart on the date part, which is the first ten characters of
     * mesureDate; shorter input makes substring throw. Seconds are always "00". With
     * isTwoHourSensor true the times run 00:00 to 23:30. With false they start at 00:30 and the
     * last is built with h = 24 and m = 0, since 00:30 plus 47 half-hours is 24:00.
     */
    public static ArrayList<String> createListGraphMesureDateLong(String mesureDate, boolean isTwoHourSensor) {
        // You want to replace true for isTwoHourSensor if you want sensor TWO_HOUR
        long t = System.currentTimeMillis();
        ArrayList<String> lst = new ArrayList<>();
        String sMesureDate = mesureDate.substring(0, 10);

        int h = 0;
        int m = isTwoHourSensor ? 0 : 30;
        String tm;
        for (int i = 0; i < 48; i++) {
            if(i == 0){
                tm = String.format(Locale.ENGLISH, "%s %s:%s:%s", sMesureDate, Utility.get2Number(h), Utility.get2Number(m), "00");
            }else {
                m += 30;
                if (m >= 60) {
                    m = 0;
                    h++;
                }
                tm = String.format(Locale.ENGLISH, "%s %s:%s:%s", sMesureDate, Utility.get2Number(h), Utility.get2Number(m), "00");
            }
            lst.add(tm);
        }
        ShowLog.showLogDebug("DevUser", "create createListGraphMesureDateLong end: " + String.valueOf(System.currentTimeMillis() - t));
        return lst;
    }

    /**
     * Returns one SumClass per lstDate slot, in slot order with pos equal to the list index. Each
     * holds the inclusive index range of the lstResultDate readings in that slot, or -1 when there
     * are none. Both lists must be ascending, and an empty lstDate makes get(0) throw. lstDate is
     * altered during the call and restored before return.
     */
    public static ArrayList<SumClass> getListPosGraph(ArrayList<String> lstResultDate, ArrayList<String> lstDate) {
        long t = System.currentTimeMillis();
        ArrayList<SumClass> data = new ArrayList<>();
        SumClass tmp = new SumClass();
        tmp.setPos(0);
        String fistDate = Utility.getDataFromFormatyyyyMMdd(lstDate.get(0));
        fistDate += " 00:00:00"; // bắt đầu trong ngày là 00:00
        boolean isAddDate = false;
        // If the slots do not start at midnight, midnight is put in front, so each original slot k
        // collects readings in [slot k-1, slot k) and the first slot collects from midnight.
        // Example: slots 00:30 and 01:00 with readings 00:10, 00:20 and 00:40 give ranges 0..1 and
        // 2..2.
        if (lstDate.get(0).compareTo(fistDate) != 0) {
            lstDate.add(0, fistDate);
            isAddDate = true;
        }

        int posCurrent = 0;
        int i = 0;
        while (i < lstResultDate.size()) {
            String datePos = lstResultDate.get(i);
            String midDate = lstDate.get(posCurrent);
            String endDate;
            if (posCurrent < lstDate.size() - 1) {
                endDate = lstDate.get(posCurrent + 1);
            } else {
                endDate = "0";
            }
            // && binds tighter than ||, so once the last slot is reached it takes every remaining
            // reading, whatever endDate holds.
            if (datePos.compareTo(midDate) >= 0 && datePos.compareTo(endDate) < 0 || posCurrent == lstDate.size() - 1) {
                // Trong 1 khoang thoi gian
                if (tmp.getStartPos() == -1) {
                    tmp.setStartPos(i);
                }
                if (tmp.getEndPos() < i) {
                    tmp.setEndPos(i);
                }
                // The last reading closes the open slot, because the loop exits before the else
                // branch would add it.
                if (i == lstResultDate.size() - 1) {
                    data.add(tmp);
                }
                i++;
            } else {
                // The reading lies outside this slot: store the slot, possibly empty, and retry
                // the same reading on the next slot.
                data.add(tmp);
                posCurrent++;
                tmp = new SumClass();
                tmp.setPos(posCurrent);
            }
        }

        // Slots after the last reading get empty entries; an empty lstResultDate yields only
        // these.
        if (data.size() < lstDate.size()) {
            for (int j = data.size(); j < lstDate.size(); j++) {
                tmp = new SumClass();
                tmp.setPos(j);
                data.add(tmp);
            }
        }
        // Undoes the midnight insertion and drops the final entry, leaving one entry per original
        // slot. Readings in the dropped last slot are not counted.
        if (isAddDate) {
            lstDate.remove(0);
            data.remove(data.size() - 1);
        }
        ShowLog.showLogDebug("DevUser", "getListPosGraph: " + String.valueOf(System.currentTimeMillis() - t));
        return data;

    }

    /**
     * Tính toán vị trí để show lên biểu đồ theo giờ
     */
    public static String calculatorGraphFollowListPos(ArrayList<SumClass> itemCalculator, ArrayList<String> lstResult) {
        // Maps each SumClass to Constant.VALUE_ERROR_STRING when it is empty, otherwise to the
        // mean of lstResult[startPos..endPos] formatted by Utility.format2Decimal. lstResult must
        // be indexed like the reading list given to getListPosGraph. Example: "20.0" and "22.0"
        // give 42 / 2 = 21. Unlike parseFloat above, Float.parseFloat here throws on non-numeric
        // text. Utility.convertArrayToString produces the returned string.
        ArrayList<String> result = new ArrayList<>();
        for (SumClass tmp : itemCalculator) {
            if (tmp.startPos == -1) {
                // không có giá trị cho vị trí này thì chèn giá trị lỗi: không có dữ liệu
                result.add(Constant.VALUE_ERROR_STRING);
            } else {
                int startPos = tmp.startPos;
                int endPos = tmp.endPos;
                float sum = 0f;
                for (int i = startPos; i <= endPos; i++) {
                    sum += Float.parseFloat(lstResult.get(i));
                }
                sum = sum / (endPos - startPos + 1);
                result.add(Utility.format2Decimal(sum));
            }
        }
        return Utility.convertArrayToString(result);
    }

    /**
     * Bucket from getListPosGraph: pos is the slot index, and startPos and endPos are an inclusive
     * range into the reading list, with -1 meaning no readings.
     */
    public static class SumClass {
        private int pos = -1;
        private int endPos = -1;
        private int startPos = -1;

        public int getStartPos() {
            return startPos;
        }

        public void setStartPos(int startPos) {
            this.startPos = startPos;
        }

        public int getEndPos() {
            return endPos;
        }

        public void setEndPos(int endPos) {
            this.endPos = endPos;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }
}
