/*
 * Mutable value pairing a sensor id and a date string with a page and line number. The constructor
 * takes sensorId first and date second, which differs from the field declaration order, so
 * arguments must follow the parameter list.
 */
package jp.co.calralix.omron.model;

public class HistorySensorData {

    private String mDate;
    private String mSensorId;
    private int mPage;
    private int mLine;

    public HistorySensorData(String sensorId, String date, int page, int line) {
        mSensorId = sensorId;
        mPage = page;
        mLine = line;
        mDate = date;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getSensorId() {
        return mSensorId;
    }

    public void setSensorId(String sensorId) {
        mSensorId = sensorId;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        mLine = line;
    }
}
