/*
 * Turns the event bit fields of a sensor scan into one status and message entry per sensor kind,
 * kept in a map keyed by EventDashboard. The two-argument constructor creates the map and runs
 * InitData, and updateData swaps in a new scan and runs InitData again. InitData sends each of the
 * nine event fields through addPushEventStatus. That method decodes the field with getMessageAlert
 * and either adds a new entry or updates the existing entry in place. A back-to-normal message
 * replaces the empty one when a sensor drops from ALERT to NORMAL.
 */
package jp.co.calralix.omron.manager;

import android.content.Context;

import java.util.HashMap;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.bluetooth_data.OmronScanResponseData;

import uk.co.alt236.bluetoothlelib.util.ByteUtils;

public class NotificationMessagePush {

    /**
     * Used only to resolve string resources through getString.
     */
    private Context mActivity;
    private OmronScanResponseData mData;
    /**
     * Holds at most one entry per EventDashboard. Existing entries are updated in place, so a map
     * or entry obtained earlier through the getter shows later scans.
     */
    private HashMap<EventDashboard, InformationAlertEvent> mListInformationAlertEvents;
    /**
     * Cleared by every InitData run and set only through setUpdateFlag.
     */
    private boolean isUpdateTolocal = false;

    /**
     * Leaves the map and the scan data null. getMessageAlert works on such an instance, but
     * InitData and updateData need setListInformationAlertEvents and scan data first.
     */
    public NotificationMessagePush(AbstractActivity activity) {
        mActivity = activity;
    }

    public NotificationMessagePush(AbstractActivity activity, OmronScanResponseData data) {
        mActivity = activity;
        mData = data;
        mListInformationAlertEvents = new HashMap<>();
        // Must come after the map is created, because addPushEventStatus reads and writes it.
        InitData();

    }

    public String getString(int ref) {
        return mActivity.getString(ref);
    }

    public void updateData(OmronScanResponseData data) {
        mData = data;
        InitData();
    }

    /**
     * The BATTERY entry is decoded from the misc event field. The flag is cleared after all nine
     * entries are refreshed, so every new decode starts out not marked as updated.
     */
    public void InitData() {
        addPushEventStatus(EventDashboard.TEMPERATURE, mData.getTemperatureEvent());
        addPushEventStatus(EventDashboard.DISCOMFORT, mData.getDiscomfortIndexEvent());
        addPushEventStatus(EventDashboard.BATTERY, mData.getMiscEvent());
        addPushEventStatus(EventDashboard.HUMIDITY, mData.getRelativeHumidityEvent());
        addPushEventStatus(EventDashboard.HEAT_STROKE, mData.getHeatStrokeEvent());
        addPushEventStatus(EventDashboard.NOISE, mData.getSoundNoiseEvent());
        addPushEventStatus(EventDashboard.UV, mData.getUVIndexEvent());
        addPushEventStatus(EventDashboard.ILLUMINATE, mData.getAmbientLightEvent());
        addPushEventStatus(EventDashboard.PRESSURE, mData.getPressureEvent());
        isUpdateTolocal = false;
    }

    public HashMap<EventDashboard, InformationAlertEvent> getListInformationAlertEvents() {
        return mListInformationAlertEvents;
    }

    public void setListInformationAlertEvents(HashMap<EventDashboard, InformationAlertEvent> listInformationAlertEvents) {
        this.mListInformationAlertEvents = listInformationAlertEvents;
    }

    /**
     * Changes only the message and leaves the status as it is. ILLUMINATE and PRESSURE have no
     * case, but getMessageAlert never gives them ALERT, so they never reach this method.
     */
    public void updateAlertToNormalMessage(EventDashboard mType, InformationAlertEvent data) {
        switch (mType) {
            case TEMPERATURE:
                data.message = getString(R.string.message_push_event_temperature_alert_normal);
                break;
            case DISCOMFORT:
                data.message = getString(R.string.message_push_event_discomfort_alert_normal);
                break;
            case BATTERY:
                data.message = getString(R.string.message_push_event_battery_alert_normal);
                break;
            case HUMIDITY:
                data.message = getString(R.string.message_push_event_humidity_alert_normal);
                break;
            case HEAT_STROKE:
                data.message = getString(R.string.message_push_event_heat_stoke_alert_normal);
                break;
            case NOISE:
                data.message = getString(R.string.message_push_event_noise_alert_normal);
                break;
            case UV:
                data.message = getString(R.string.message_push_event_uv_alert_normal);
                break;
        }
    }

    /**
     * Keeps the stored object and its type and time, and copies only status and message into it.
     * For example, if the stored status is ALERT and the new value is 0, the result is NORMAL and
     * the message becomes the back-to-normal string. A change from NOTE to NORMAL leaves the
     * message empty.
     */
    public void addPushEventStatus(EventDashboard mType, int value) {
        InformationAlertEvent eventAlert = getMessageAlert(value, mType);
        if (mListInformationAlertEvents.containsKey(mType)) {
            StatusEvent mStatusEvent = mListInformationAlertEvents.get(mType).mStatusEvent;
            if (eventAlert.mStatusEvent == StatusEvent.NORMAL && mStatusEvent == StatusEvent.ALERT) {
                updateAlertToNormalMessage(mType, eventAlert);
            }
            mListInformationAlertEvents.get(mType).mStatusEvent = eventAlert.mStatusEvent;
            mListInformationAlertEvents.get(mType).message = eventAlert.message;
        } else {
            mListInformationAlertEvents.put(mType, eventAlert);
        }
    }

    /**
     * Reads bits 0 to 5 of value. In most sensor kinds bits 4 and 5 mean ALERT, with bit 4 checked
     * first. Only when both are clear do bits 0 to 3 give a NOTE message, picked in the order 0,
     * 1, 2, 3. Higher bits are ignored. For example, value 64 passes the zero check but matches no
     * bit, so it returns NORMAL with an empty message.
     */
    public InformationAlertEvent getMessageAlert(int value, EventDashboard mType) {
        InformationAlertEvent alertEvent = new InformationAlertEvent();
        alertEvent.mType = mType;
        StatusEvent status = StatusEvent.NORMAL;
        // Zero returns at once with the defaults: NORMAL status and an empty message.
        if (value == 0) {
            return alertEvent;
        }

        String message = "";
        int alert_ch_back = ByteUtils.getBit(value, 0);
        int alert_ch_forward = ByteUtils.getBit(value, 1);
        int caution_ch_back = ByteUtils.getBit(value, 2);
        int caution_ch_forward = ByteUtils.getBit(value, 3);
        int alert_low = ByteUtils.getBit(value, 4);
        int alert_high = ByteUtils.getBit(value, 5);
        switch (mType) {
            case TEMPERATURE:
                // For TEMPERATURE, 0x30 returns ALERT with the alert_increase message because bit
                // 4 is checked first. 0x05 has bits 4 and 5 clear, so bit 0 gives the
                // note1_increase message with NOTE status.
                if (alert_low == 1) {
                    message = getString(R.string.message_push_event_temperature_normal_alert_increase);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 1) {
                    message = getString(R.string.message_push_event_temperature_normal_alert_decrease);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 0 && alert_low == 0) {

                    if (alert_ch_back == 1) {
                        message = getString(R.string.message_push_event_temperature_normal_note1_increase);
                    } else if (alert_ch_forward == 1) {
                        message = getString(R.string.message_push_event_temperature_normal_note1_decrease);
                    } else if (caution_ch_back == 1) {
                        message = getString(R.string.message_push_event_temperature_normal_note2_increase);
                    } else if (caution_ch_forward == 1) {
                        message = getString(R.string.message_push_event_temperature_normal_note2_decrease);
                    }

                    // Any one of bits 0 to 3 gives NOTE, even though only the first set bit picks
                    // the message.
                    if ((alert_ch_back == 1) || (alert_ch_forward == 1) || (caution_ch_back == 1) || (caution_ch_forward == 1)) {
                        status = StatusEvent.NOTE;
                    }
                }
                break;
            case DISCOMFORT:
                if (alert_low == 1) {
                    message = getString(R.string.message_push_event_discomfort_normal_alert_increase);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 1) {
                    message = getString(R.string.message_push_event_discomfort_normal_alert_decrease);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 0 && alert_low == 0) {
                    if (alert_ch_back == 1) {
                        message = getString(R.string.message_push_event_discomfort_normal_note1_increase);
                    } else if (alert_ch_forward == 1) {
                        message = getString(R.string.message_push_event_discomfort_normal_note1_decrease);
                    } else if (caution_ch_back == 1) {
                        message = getString(R.string.message_push_event_discomfort_normal_note2_increase);
                    } else if (caution_ch_forward == 1) {
                        message = getString(R.string.message_push_event_discomfort_normal_note2_decrease);
                    }
                    if ((alert_ch_back == 1) || (alert_ch_forward == 1) || (caution_ch_back == 1) || (caution_ch_forward == 1)) {
                        status = StatusEvent.NOTE;
                    }
                }
                break;
            case BATTERY:
                // Only bit 0 counts here, and it gives ALERT with the low-battery message. All
                // other bits leave NORMAL.
                if (alert_ch_back == 1) {
                    status = StatusEvent.ALERT;
                    message = getString(R.string.message_push_event_low_battery);
                }
                break;
            case HUMIDITY:
                if (alert_low == 1) {
                    message = getString(R.string.message_push_event_humidity_normal_alert_increase);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 1) {
                    message = getString(R.string.message_push_event_humidity_normal_alert_decrease);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 0 && alert_low == 0) {
                    if (alert_ch_back == 1) {
                        message = getString(R.string.message_push_event_humidity_normal_note1_increase);
                    } else if (alert_ch_forward == 1) {
                        message = getString(R.string.message_push_event_humidity_normal_note1_decrease);
                    } else if (caution_ch_back == 1) {
                        message = getString(R.string.message_push_event_humidity_normal_note2_increase);
                    } else if (caution_ch_forward == 1) {
                        message = getString(R.string.message_push_event_humidity_normal_note2_decrease);
                    }
                    if ((alert_ch_back == 1) || (alert_ch_forward == 1) || (caution_ch_back == 1) || (caution_ch_forward == 1)) {
                        status = StatusEvent.NOTE;
                    }
                }
                break;
            // HEAT_STROKE, NOISE and UV use one message for both bit 4 and bit 5. Only bits 0 and
            // 2 give NOTE, so a value with only bit 1 or bit 3 set stays NORMAL with an empty
            // message.
            case HEAT_STROKE:
                if (alert_low == 1) {
                    message = getString(R.string.message_push_event_heat_stoke_normal_alert);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 1) {
                    message = getString(R.string.message_push_event_heat_stoke_normal_alert);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 0 && alert_low == 0) {
                    if (alert_ch_back == 1) {
                        message = getString(R.string.message_push_event_heat_stoke_normal_note1_increase);
                    } else if (caution_ch_back == 1) {
                        message = getString(R.string.message_push_event_heat_stoke_normal_note2_increase);
                    }
                    if ((alert_ch_back == 1) || (caution_ch_back == 1)) {
                        status = StatusEvent.NOTE;
                    }
                }
                break;
            case NOISE:
                if (alert_low == 1) {
                    message = getString(R.string.message_push_event_noise_normal_alert);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 1) {
                    message = getString(R.string.message_push_event_noise_normal_alert);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 0 && alert_low == 0) {
                    if (alert_ch_back == 1) {
                        message = getString(R.string.message_push_event_noise_normal_note1_increase);
                    } else if (caution_ch_back == 1) {
                        message = getString(R.string.message_push_event_noise_normal_note2_increase);
                    }
                    if ((alert_ch_back == 1) || (caution_ch_back == 1)) {
                        status = StatusEvent.NOTE;
                    }
                }
                break;
            case UV:
                if (alert_low == 1) {
                    message = getString(R.string.message_push_event_uv_normal_alert);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 1) {
                    message = getString(R.string.message_push_event_uv_normal_alert);
                    status = StatusEvent.ALERT;
                } else if (alert_high == 0 && alert_low == 0) {
                    if (alert_ch_back == 1) {
                        message = getString(R.string.message_push_event_uv_normal_note1_increase);
                    } else if (caution_ch_back == 1) {
                        message = getString(R.string.message_push_event_uv_normal_note2_increase);
                    }
                    if ((alert_ch_back == 1) || (caution_ch_back == 1)) {
                        status = StatusEvent.NOTE;
                    }
                }
                break;
            // ILLUMINATE and PRESSURE never give ALERT. If bit 4 or 5 is set, the result is NORMAL
            // with an empty message, whatever bits 0 to 3 hold.
            case ILLUMINATE:
                if (alert_high == 0 && alert_low == 0) {
                    if (alert_ch_back == 1) {
                        message = getString(R.string.message_push_event_light_normal_note1_increase);
                    } else if (alert_ch_forward == 1) {
                        message = getString(R.string.message_push_event_light_normal_note1_decrease);
                    } else if (caution_ch_back == 1) {
                        message = getString(R.string.message_push_event_light_normal_note2_increase);
                    } else if (caution_ch_forward == 1) {
                        message = getString(R.string.message_push_event_light_normal_note2_decrease);
                    }
                    if ((alert_ch_back == 1) || (alert_ch_forward == 1) || (caution_ch_back == 1) || (caution_ch_forward == 1)) {
                        status = StatusEvent.NOTE;
                    }
                }
                break;
            case PRESSURE:
                if (alert_high == 0 && alert_low == 0) {
                    if (alert_ch_back == 1) {
                        message = getString(R.string.message_push_event_pressure_normal_note1_increase);
                    } else if (alert_ch_forward == 1) {
                        message = getString(R.string.message_push_event_pressure_normal_note1_decrease);
                    } else if (caution_ch_back == 1) {
                        message = getString(R.string.message_push_event_pressure_normal_note2_increase);
                    } else if (caution_ch_forward == 1) {
                        message = getString(R.string.message_push_event_pressure_normal_note2_decrease);
                    }
                    if ((alert_ch_back == 1) || (alert_ch_forward == 1) || (caution_ch_back == 1) || (caution_ch_forward == 1)) {
                        status = StatusEvent.NOTE;
                    }
                }
                break;
        }
        alertEvent.message = message;
        alertEvent.mStatusEvent = status;
        return alertEvent;
    }

    public OmronScanResponseData getScanData() {
        return mData;
    }

    public boolean isUpdated() {
        return isUpdateTolocal;
    }

    public void setUpdateFlag(boolean value) {
        isUpdateTolocal = value;
    }

    /**
     * Unlike updateData, this replaces the scan without decoding it again, so the map keeps the
     * old statuses until InitData runs.
     */
    public void setScanData(OmronScanResponseData mData) {
        this.mData = mData;
    }

    /**
     * ALERT is the only state that triggers the back-to-normal message in addPushEventStatus.
     */
    public enum StatusEvent {
        NORMAL, NOTE, ALERT
    }

    public enum EventDashboard {
        TEMPERATURE, HUMIDITY, UV, NOISE, ILLUMINATE, DISCOMFORT, HEAT_STROKE, PRESSURE, BATTERY
    }

    /**
     * getMessageAlert sets mType. Status and message default to NORMAL and an empty string, and
     * time is never assigned in this class.
     */
    public static class InformationAlertEvent {
        public EventDashboard mType;
        public StatusEvent mStatusEvent = StatusEvent.NORMAL;
        public String message = "";
        public String time;
    }
}
