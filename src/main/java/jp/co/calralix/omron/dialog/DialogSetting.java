/*
 * Lets the user pick a setting value with one or two number pickers, and returns the chosen label
 * and value through DialogCallback when the right button is pressed; the left button only
 * dismisses. A SettingObject supplies the column count, the display strings and the values for
 * each picker position. onCreate binds the views and InitScreen applies the texts; initValue then
 * positions the pickers from mSeletedValue, which must be set before the dialog is shown.
 * NumberCallBack tracks the picker indexes and, in two-column mode, rebuilds the combined value
 * and its label and shows the label in the title view.
 */
package jp.co.calralix.omron.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.custom_view.MaterialNumberPicker;
import jp.co.calralix.omron.model.setting_model.SettingObject;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class DialogSetting extends Dialog implements
        android.view.View.OnClickListener {

    @BindView(R.id.txtTitle)
    TextView dialogTitle;

    @BindView(R.id.pkLeft)
    MaterialNumberPicker mPkleft;

    @BindView(R.id.pkRight)
    MaterialNumberPicker mPkRight;

    @BindView(R.id.btnLeft)
    Button btnLeft;

    @BindView(R.id.btnRight)
    Button btnRight;

    public AbstractActivity mActivity;
    private DialogCallback callback = null;
    /**
     * Source of picker labels and values. Each constructor creates it, so it is set from
     * construction on.
     */
    private SettingObject mSettingData;
    /**
     * Preselected value text. Only initValue reads it, so it has to be set before onCreate.
     */
    private String mSeletedValue;

    /**
     * Picker indexes, not values: mLeftValue indexes the left lists and mRightvalue the right
     * lists.
     */
    private int mLeftValue = 0;
    private int mRightvalue = 0;

    private String txtMessage = null;
    private String txtTitle = null; // tiêu đề
    private String txtLeft = null; // yes
    private String txtRight = null; //no
    private int iconID = 0; // icon hiển thị trong popup
    private int mTypeScreen = 0;

    /**
     * In two-column mode these hold the combined numeric value as text and its formatted label,
     * and both are passed to the callback on confirm.
     */
    private String mRightValue = "";
    private String mRighName = "";

    public DialogSetting(AbstractActivity a, SettingObject.SettingType type) {
        super(a, R.style.viewPopup);
        this.mActivity = a;
        // The lists for the given setting type come from SettingObject.
        mSettingData = new SettingObject(type, a);
    }

    public DialogSetting(AbstractActivity a, String[] listName, String[] listValue) {
        super(a, R.style.viewPopup);
        this.mActivity = a;
        // Custom lists: the type is passed as null, and the same value array backs both the left
        // values and the general value list.
        mSettingData = new SettingObject(null, a);
        mSettingData.setStringValueDisplayLeft(listName);
        mSettingData.setValueLeft(listValue);
        mSettingData.setValue(listValue);
    }

    /**
     * Set lại giá trị của message (nếu cần)
     */
    public void setMessage(String title) {
        txtMessage = title;
        // A null or empty message hides the title view. dialogTitle is bound only in onCreate, so
        // this call needs the dialog to be created already.
        if (title == null
                || (title != null && title.length() == 0)) {
            dialogTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Set lại giá trị của title (nếu cần)
     */
    public void setTitle(String title) {
        txtTitle = title;
    }

    /**
     * set icon hiển thị trong dialog
     */
    public void setIconId(int icon) {
        iconID = icon;
    }

    /**
     * Set lại giá trị của button left (nếu cần)
     */
    public void setLeftButtonText(String text) {
        txtLeft = text;
    }

    /**
     * Set lại giá trị của button right (nếu cần)
     */
    public void setRightButtonText(String text){
        txtRight = text;
    }


    /**
     * Set lại kiểu hiển thị màn hình
     */
    public void setTypeScreen(int typescreen) {
        mTypeScreen = typescreen;
    }

    /**
     * Hàm khởi tạo
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_setting);
        ButterKnife.bind(this);
        setCancelable(true);

        InitScreen();
    }

    /**
     * Hàm khởi tạo
     */
    public void InitScreen() {
        if (btnLeft != null) {
            btnLeft.setOnClickListener(this);
        }
        if (btnRight != null) {
            btnRight.setOnClickListener(this);
        }
        if (dialogTitle != null && txtTitle != null) {
            dialogTitle.setText(txtTitle);
        }
        if (btnLeft != null && txtLeft != null) {
            btnLeft.setText(txtLeft);
        }
        if (btnRight != null && txtRight != null) {
            btnRight.setText(txtRight);
        }

        // Both constructors assign mSettingData, so the pickers are set up on every creation.
        if(mSettingData != null){
            initValue();
        }
    }

    public String getSeletedValue() {
        return mSeletedValue;
    }

    public void setSeletedValue(String mSeletedValue) {
        this.mSeletedValue = mSeletedValue;
    }

    private void initValue() {
        // The column count decides the layout. At 2 the right picker is shown and the preselected
        // text is split between the pickers; any other count uses only the left picker.
        int column = mSettingData.getColumnSetting();

        mPkRight.setVisibility(column == 2 ? View.VISIBLE : View.GONE);
        int positionLeft = 0;
        if (column == 2) {
            int positionRight = 0;
            if (!TextUtils.isEmpty(mSeletedValue)) {
                // Example: if the stripped text is "36.5", first is "36." and last is "0.5". These
                // parse to 36.0 and 0.5, so mRightValue becomes "36.5", and each part is looked up
                // for its picker position.
                String rimoveSpace = Utility.removeABCLetter(mSeletedValue);
                if (!TextUtils.isEmpty(rimoveSpace)) {
                    String first = rimoveSpace.substring(0, rimoveSpace.length() - 1);
                    String last = "0." + rimoveSpace.substring((rimoveSpace.length() - 1), rimoveSpace.length());
                    positionLeft = mSettingData.getNameLeftValueAt(first);
                    positionRight = mSettingData.getNameRightValueAt(last);
                    mRightValue = String.valueOf(Float.parseFloat(first) + Float.parseFloat(last));
                }
            }

            // settingDefaultValue clears mRighName, so mRighName is reassigned after it.
            // mLeftValue is read back from the picker so that it matches the position actually
            // shown.
            settingDefault2Column(positionLeft, positionRight);
            mLeftValue = mPkleft.getValue();
            mRighName = mSeletedValue;
        } else {
            if (!TextUtils.isEmpty(mSeletedValue)) {
                // The name lookup gives the index directly. A result of -1 makes
                // settingDefaultValue show position 0.
                positionLeft = mSettingData.getNameLeftValueAt(mSeletedValue);
                mLeftValue = positionLeft;
            }
            settingDefaultValue(mPkleft, mSettingData.getStringValueDisplayLeft(), positionLeft);
        }
    }

    private void settingDefault2Column(int left, int right) {
        settingDefaultValue(mPkleft, mSettingData.getStringValueDisplayLeft(), left);

        mPkRight.setMinValue(0);
        // When the left picker is on its first or last entry, the right picker is limited to index
        // 0, so only its first label can be chosen. Otherwise it spans the whole right list.
        if(mPkleft.getValue() == 0 || mPkleft.getValue() == mSettingData.getStringValueDisplayLeft().length - 1){
            mPkRight.setMaxValue(0);
            mPkRight.setDisplayedValues(mSettingData.getStringValueDisplayRight());
            mPkRight.setOnValueChangedListener(new NumberCallBack());
            mPkRight.setValue(right);
            return;
        }

        mPkRight.setMinValue(0);
        mPkRight.setMaxValue(mSettingData.getStringValueDisplayRight().length - 1);
        mPkRight.setDisplayedValues(mSettingData.getStringValueDisplayRight());
        mPkRight.setOnValueChangedListener(new NumberCallBack());
        mPkRight.setValue(right);
    }

    private void settingDefaultValue(MaterialNumberPicker item, String[] listName, int sel) {
        // -1 means no preselection and maps to the first entry.
        if (sel == -1) {
            sel = 0;
        }
        item.setMinValue(0);
        item.setDisplayedValues(listName);
        item.setMaxValue(listName.length - 1);
        item.setOnValueChangedListener(new NumberCallBack());
        item.setValue(sel);

        // Every call also resets the right index and label, including calls made for the left
        // picker.
        mRightvalue = 0;
        mRighName = "";
    }

    /**
     * Collapses a picker to a single entry and clears the right index and label without setting
     * the picker value.
     */
    private void resetValue(MaterialNumberPicker item, String[] listName) {
        item.setMinValue(0);
        item.setMaxValue(0);
        item.setDisplayedValues(listName);
        mRightvalue = 0;
        mRighName = "";
    }

    /**
     * Set callback for other screen
     */
    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                dismiss();
                break;

            case R.id.btnRight:
                if (callback != null) {
                    // One column returns the label and value at the left index. Two columns return
                    // the label and combined value built by NumberCallBack or initValue, and fall
                    // back to the first left label when the label is empty.
                    if (mSettingData.getColumnSetting() == 1) {
                        callback.onDialogConfirmLeftClick(mSettingData.getLeftNameValueAt(mLeftValue), mSettingData.getValueLeft(mLeftValue));
                    } else {
                        if (TextUtils.isEmpty(mRighName)) {
                            mRighName = mSettingData.getStringValueDisplayLeft()[0];
                        }
                        callback.onDialogConfirmLeftClick(mRighName, mRightValue);
                    }
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    public interface DialogCallback {
        void onDialogConfirmLeftClick(String nameValue, String value);
    }

    /**
     * A single listener serves both pickers and tells them apart by view id.
     */
    private class NumberCallBack implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (picker.getId() == mPkleft.getId()) {
                // For the temperature types, moving the left picker to either end collapses the
                // right picker to its first label. Any other position restores the full right list
                // at index 0.
                if (mSettingData.getType() == SettingObject.SettingType.TEMPERATURE_MAX
                        || mSettingData.getType() == SettingObject.SettingType.TEMPERATURE_MIN) {
                    if (newVal == 0 || newVal == mSettingData.getStringValueDisplayLeft().length - 1) {
                        resetValue(mPkRight, new String[]{mSettingData.getStringValueDisplayRight()[0]});
                    } else {
                        settingDefaultValue(mPkRight, mSettingData.getStringValueDisplayRight(), -1);
                    }
                }

                mLeftValue = newVal;
            } else {
                mRightvalue = newVal;
            }

            // Example: a left value of "36" and a right value of "0.5" give mRightValue "36.5",
            // which is formatted with the temperature string resource and shown as the title.
            // Empty values count as 0.
            if (mSettingData.getColumnSetting() == 2) {
                float currentSettingLeft = 0;
                float currentSettingRight = 0;
                if (!TextUtils.isEmpty(mSettingData.getValueLeft(mLeftValue))) {
                    currentSettingLeft = Float.parseFloat(mSettingData.getValueLeft(mLeftValue));
                }
                if (!TextUtils.isEmpty(mSettingData.getValueRight(mRightvalue))) {
                    currentSettingRight = Float.parseFloat(mSettingData.getValueRight(mRightvalue));
                    // Both values at zero with the left picker at index 0 count as no selection,
                    // so the value and label are cleared and the title is blanked.
                    if (currentSettingLeft == 0 && currentSettingRight == 0 && mLeftValue == 0) {
                        mRightValue = "";
                        mRighName = "";
                        dialogTitle.setText(mRighName);
                        return;
                    }
                }

                mRightValue = String.valueOf(currentSettingLeft + currentSettingRight);
                mRighName = String.format(Locale.ENGLISH, getContext().getString(R.string.text_temperature_value_and_unit), mRightValue  );
                dialogTitle.setText(mRighName);
            }

            ShowLog.showLogDebug("DialogSetting", "Number: " + newVal);
        }
    }

    /**
     * Records only the right index and builds no combined value or label.
     */
    private class NumberCallBackRight implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mRightvalue = newVal;
            ShowLog.showLogDebug("DialogSetting", "Number: " + newVal);
        }
    }

}
