/*
 * Lets a user request a password-reset email for an address typed into one field. The send button
 * stays disabled while the field is empty. On click, the address format is checked first, then
 * Google Play Services and network availability, and only then is the request sent to the NIFCLOUD
 * mobile backend in the background. The callback records the outcome on a progress dialog and
 * shows an error line on failure. On success it hides the error and returns to the login screen
 * through the hosting LoginActivity.
 */
package jp.co.calralix.omron.main_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBUser;

import jp.co.calralix.omron.LoginActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.dialog.CustomProgressDialog;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class ResetFragment extends AbstractFragment implements View.OnClickListener {

    @BindView(R.id.txtRedWarning)
    TextView txtRedWarning;
    @BindView(R.id.edtMailAddress)
    EditText edtUsername;
    @BindView(R.id.btnResetPassword)
    Button btnResetPassword;
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    private EditText addPassword;
    /**
     * Replaced with a new dialog each time showProcessDialog runs. The reset callback reads it, so
     * it must be set before the request is sent.
     */
    CustomProgressDialog loadingDialog;

    public static ResetFragment newInstance() {
        return new ResetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset, container, false);
        ButterKnife.bind(this, rootView);
        txtRedWarning.setVisibility(View.GONE);
        // Starts disabled because the field starts empty. The watcher below enables it once any
        // text is present and disables it again when the field is cleared.
        btnResetPassword.setEnabled(false);
        btnResetPassword.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        edtUsername.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean enabled = !(TextUtils.isEmpty(s));
                btnResetPassword.setEnabled(enabled);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        edtUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action hides the keyboard, but returning true consumes every
                // editor action, so none reaches the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Utility.hideInputKeyboard(mActivity);
                }
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void initTittleBar() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onClickButtonBack();
                break;
            case R.id.btnResetPassword:
                onClickButtonReset();
                break;
        }
    }

    /**
     * The cast requires the hosting activity to be LoginActivity; any other host throws
     * ClassCastException here.
     */
    void onClickButtonBack() {
        ((LoginActivity) mActivity).gotoLogin();
    }

    void onClickButtonReset() {
        String mUsername = edtUsername.getText().toString();
        // checkEmail returns 0 for an accepted address, or otherwise a string resource id that is
        // turned into the error text.
        int checkUsername = checkEmail(mUsername);
        if (checkUsername != 0) {
            showError(getString(checkUsername));
        } else if (!Utility.checkPlayServices(mActivity)) {
            Utility.showAlertMessage(mActivity, mActivity.getString(R.string.message_google_play_error));
        }
        else {
            // When checkNetWork returns false, nothing is sent from here.
            if (mActivity.checkNetWork()) {
                sendResetPassword(mUsername);
            }
        }
    }

    void sendResetPassword(String email) {
        showProcessDialog();
        NCMBUser.requestPasswordResetInBackground(email, new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                // The callback runs after the request finishes; a null exception means success.
                if (e == null) {
                    // メール送信成功
                    loadingDialog.setResult(true);
                    showError(null);
                    onClickButtonBack();
                } else {
                    loadingDialog.setResult(false);
                    String error = e.getCode();
                    ShowLog.showLogError("RESET_PWD", error);
                    // Error code E404001 gets the not-registered message; any other code gets the
                    // generic failure message.
                    if (error.equals("E404001")) {
                        showError(mActivity.getString(R.string.text_not_registered));
                    } else {
                        showError(mActivity.getString(R.string.text_fail));
                    }
                }
            }
        });
    }

    private void showError(String error) {
        // A null message hides the warning line; any other value replaces its text and shows it.
        if (error != null) {
            txtRedWarning.setText(error);
            txtRedWarning.setVisibility(View.VISIBLE);
        } else {
            txtRedWarning.setVisibility(View.GONE);
        }
    }


    public int checkEmail(String mMail) {
        // Passes on Utility.checkEmailAllFormat's code unchanged, so 0 still means the format was
        // accepted.
        int check = Utility.checkEmailAllFormat(mMail);
        if (check != 0) {
            return check;
        }
        return 0;
    }

    public void showProcessDialog() {
        loadingDialog = new CustomProgressDialog(mActivity);
        loadingDialog.setMessageLoading(getString(R.string.text_waiting));
        loadingDialog.setMessageOK(getString(R.string.text_reset_success));
        loadingDialog.setMessageFail(getString(R.string.text_fail));
        // The dialog is shown only if the activity is not finishing. It is still created and
        // assigned either way, so the callback can call setResult on it.
        if (!mActivity.isFinishing())
            loadingDialog.show();
    }

    public void hideProcessDialog() {
        // Dismisses only when a dialog has been created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
