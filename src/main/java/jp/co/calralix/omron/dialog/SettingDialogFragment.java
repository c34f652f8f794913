/*
 * Shows a single-choice list from a SettingObject passed in the fragment arguments, with a title
 * and a preselected row. A pick reports the value and display text at that position to the
 * delegate and dismisses the fragment. Cancel has an empty handler and relies on AlertDialog's
 * default close. Its listener interface is a separate nested type from ListDialogFragment's, so a
 * delegate must implement this class's interface.
 */
package jp.co.calralix.omron.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.model.setting_model.SettingObject;

public class SettingDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private SettingObject mSettingData;
    public static final int TYPE_DEFAULT = 0;
    /**
     * -1 means no row is checked unless getStateData finds a match.
     */
    private int mDialogIndex = -1;
    private String mSelectedKey;
    private String mDialogTitle;

    private OnCloseListDialogListener _delegate;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, because onCreateDialog uses mSettingData and mSelectedKey
        // without null checks. A missing title becomes "".
        if (getArguments() != null) {
            mSettingData = (SettingObject) getArguments().getSerializable("key_dialog_data");
            mSelectedKey = getArguments().getString("key_dialog_selected_id");
            mDialogTitle = getArguments().getString("key_dialog_title", "");
        }
        setCancelable(true);

        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        setStyle(style, theme);
    }

    public void setDelegate(OnCloseListDialogListener closeListener) {
        _delegate = closeListener;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mDialogTitle);

        // This sets mDialogIndex, which must be known before the list is built.
        getStateData();

        builder.setNegativeButton(getContext().getString(R.string.cancel),this);

        builder.setSingleChoiceItems(mSettingData.getStringValueDisplay(), mDialogIndex, new SingleChoiceListener());

        return builder.create();
    }

    private void getStateData() {
        // The match uses display text, ignoring case, and later matches overwrite earlier ones.
        // For example, {"Low","LOW"} with key "low" checks index 1.
        for (int i = 0; i < mSettingData.getStringValueDisplay().length; i++) {
            if (mSelectedKey.equalsIgnoreCase(mSettingData.getStringValueDisplay()[i])) {
                mDialogIndex = i;
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    private class SingleChoiceListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int item) {
            if (_delegate != null) {
                // The value and the display text come from the same position in two arrays, so
                // they must be aligned and at least as long as the list shown.
                _delegate.onDialogListSelection(mSettingData.getValue()[(item)].toString(), mSettingData.getStringValueDisplay()[(item)]);
            }
            SettingDialogFragment.this.dismiss();
        }
    }

    public interface OnCloseListDialogListener {
        void onDialogListSelection(String selectedValue, String valueDisplay);
    }

}
