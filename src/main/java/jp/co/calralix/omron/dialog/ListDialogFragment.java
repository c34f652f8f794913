/*
 * Shows a single-choice list built from a SettingObject read from the fragment arguments, together
 * with a title and a preselected entry. Choosing an entry sends the value and the display text at
 * that position to the delegate, then dismisses the fragment. The Cancel button has an empty
 * handler and relies on AlertDialog closing the dialog after a button press.
 */
package jp.co.calralix.omron.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.model.setting_model.SettingObject;

public class ListDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private SettingObject mSettingData;
    public static final int TYPE_DEFAULT = 0;
    /**
     * -1 leaves no row checked when the selected key matches no entry.
     */
    private int mDialogIndex = -1;
    private String mSelectedKey;
    private String mDialogTitle;

    private OnCloseListDialogListener _delegate;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateDialog reads mSettingData and mSelectedKey without null checks, so the arguments
        // must be supplied. The title falls back to "" when its key is absent.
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

        // This must run before setSingleChoiceItems so that the checked index is known when the
        // list is built.
        getStateData();

        builder.setNegativeButton(getContext().getString(R.string.cancel),this);

        builder.setSingleChoiceItems(mSettingData.getStringValueDisplay(), mDialogIndex, new SingleChoiceListener());

        return builder.create();
    }

    private void getStateData() {
        // The key is compared against display strings, ignoring case, and the last match wins. For
        // example, {"On","OFF","off"} with key "off" gives index 2.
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
                // The same position indexes both getValue and getStringValueDisplay, so the two
                // arrays must line up entry for entry.
                _delegate.onDialogListSelection(mSettingData.getValue()[(item)].toString(), mSettingData.getStringValueDisplay()[(item)]);
            }
            ListDialogFragment.this.dismiss();
        }
    }

    public interface OnCloseListDialogListener {
        void onDialogListSelection(String selectedValue, String valueDisplay);
    }

}
