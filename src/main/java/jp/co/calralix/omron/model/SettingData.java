/*
 * Serializable row for a settings list, where a TYPE_ constant chooses the row kind. The other
 * fields hold text, a display name, an icon id, a value, a numeric id, enabled and selected state,
 * a new flag and a version string. Each field has a plain getter and setter, and nothing is
 * derived.
 */
package jp.co.calralix.omron.model;

import java.io.Serializable;

public class SettingData implements Serializable {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_SWITCH = 3;
    public static final int TYPE_BUTTON = 4;
    public static final int TYPE_BUTTON_RED = 5;

    /**
     * 0 matches none of the TYPE_ constants, so every row needs setType before use as one of those
     * kinds.
     */
    private int mType = 0;
    private String mText = "";
    private String mNameDisplay = "";
    /**
     * Stays -1 until setIconId is called; mID below uses -1 the same way until setID.
     */
    private int mIconId = -1;
    /**
     * Null until setValue is called, unlike mText, mNameDisplay and mVersion, which start as empty
     * strings.
     */
    private String mValue;
    private int mID = -1;
    /**
     * Both flags start false.
     */
    private boolean mEnable;
    private boolean mIsSelected;
    private boolean mIsNew = false;
    private String mVersion = "";

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getNameDisplay() {
        return mNameDisplay;
    }

    public void setNameDisplay(String nameDisplay) {
        mNameDisplay = nameDisplay;
    }

    public int getIconId() {
        return mIconId;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        mID = ID;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isIsSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setIsNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }
}
