/*
 * Serializable notification row with a type, text, date string and an icon resource id that
 * setType derives from the type. equals and hashCode use the same four fields, so instances behave
 * consistently as keys in hash-based collections.
 */
package jp.co.calralix.omron.model;

import java.io.Serializable;

import jp.co.calralix.omron.R;

public class NotifcationData implements Serializable {

    private int mType = 0;
    private String mText = "";
    private String mDate = "";
    /**
     * Stays the launcher icon until setType is given 1, 2 or 3.
     */
    private int mIconId = R.mipmap.ic_launcher;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        // Types other than 1, 2 and 3 leave the icon as it was; for example, setType(1) then
        // setType(4) keeps the warning icon with type 4.
        switch (type) {
            case 1:
                mIconId = R.drawable.ic_notification_warning;
                break;
            case 2:
                mIconId = R.drawable.ic_notification_info;
                break;
            case 3:
                mIconId = R.drawable.ic_notification_battery;
                break;
        }
        mType = type;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getDateString() {
        return mDate;
    }

    public void setDateString(String date) {
        mDate = date;
    }

    public int getIconId() {
        return mIconId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotifcationData)) {
            return false;
        }
        NotifcationData other = (NotifcationData) obj;
        // Null text or date compares equal only to null, matching the 0 that hashCode uses for
        // null.
        return mType == other.mType
                && mIconId == other.mIconId
                && (mText == null ? other.mText == null : mText.equals(other.mText))
                && (mDate == null ? other.mDate == null : mDate.equals(other.mDate));
    }

    @Override
    public int hashCode() {
        int result = mType;
        result = 31 * result + mIconId;
        result = 31 * result + (mText == null ? 0 : mText.hashCode());
        result = 31 * result + (mDate == null ? 0 : mDate.hashCode());
        return result;
    }
}
