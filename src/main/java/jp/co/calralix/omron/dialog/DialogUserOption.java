/*
 * Shows a cancellable options menu over an AbstractActivity. onCreate inflates the layout and
 * binds its views through ButterKnife, then InitScreen routes button clicks to the single onClick
 * switch. The two profile-change options go to the DialogCallback, but only when the activity
 * reports a network connection. Logout and log history are called directly on the activity when it
 * is a MainPageActivity. Every handled button closes the dialog after its action, and the log row
 * is wired only when Constant.BUILD_DEBUG is set.
 */
package jp.co.calralix.omron.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.MainPageActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.commonlib.Constant;

public class DialogUserOption extends Dialog implements View.OnClickListener {

    @BindView(R.id.btnOption1)
    Button btnOption1;

    @BindView(R.id.btnOption2)
    Button btnOption2;

    @BindView(R.id.btnOption3)
    Button btnOption3;

    @BindView(R.id.btnOption4)
    Button btnOption4;

    @BindView(R.id.btnOptionLog)
    Button btnOptionLog;

    @BindView(R.id.btnExportCSV)
    Button btnExportCSV;

    @BindView(R.id.lnOpenLogHistory)
    LinearLayout lnOpenLogHistory;

    private DialogCallback callback = null;

    private boolean showLogDebug = false;

    public AbstractActivity mActivity;

    /**
     * The activity is both the dialog's context and the object that onClick asks for network
     * state, logout and log history.
     */
    public DialogUserOption(AbstractActivity activity) {
        super(activity, R.style.DiaLogStyle);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The animation is set on the window attributes before any content is set, so it applies
        // when the dialog first appears.
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_user_option);
        // Binding must follow setContentView because the binder looks up views in the window's
        // decor view. InitScreen reads the fields that this call fills.
        ButterKnife.bind(this);

        setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        InitScreen();
    }

    public void InitScreen() {

        if (btnOption1 != null) {
            btnOption1.setOnClickListener(this);
        }

        if (btnOption2 != null) {
            btnOption2.setOnClickListener(this);
        }

        if (btnOption3 != null) {
            btnOption3.setOnClickListener(this);
        }

        if (btnOption4 != null) {
            btnOption4.setOnClickListener(this);
        }

        // Outside debug builds the log row keeps the visibility set in its layout, and its two
        // buttons get no listener, so they never reach onClick.
        if (Constant.BUILD_DEBUG) {
            lnOpenLogHistory.setVisibility(View.VISIBLE);
            if (btnOptionLog != null) {
                btnOptionLog.setOnClickListener(this);
            }

            if (btnExportCSV != null) {
                btnExportCSV.setOnClickListener(this);
            }
        }
    }

    /**
     * Call this before the user taps. With no callback, the first two options only close the
     * dialog.
     */
    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public interface DialogCallback {

        void onGotoUserNameChange();

        void onGotoPassChange();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOption1:
                // With a callback set but checkNetWork returning false, nothing is forwarded and
                // the dialog still closes.
                if (callback != null) {
                    if (mActivity.checkNetWork()) {
                        callback.onGotoUserNameChange();
                    }
                }
                dismiss();
                break;

            case R.id.btnOption2:
                if (callback != null) {
                    if (mActivity.checkNetWork()) {
                        callback.onGotoPassChange();
                    }
                }
                dismiss();
                break;

            case R.id.btnOption3:
                // For any other activity type, this option only closes the dialog.
                if (mActivity instanceof MainPageActivity) {
                    ((MainPageActivity) mActivity).logOut();
                }
                dismiss();
                break;

            // Both ids fall through to the same branch, which only closes the dialog.
            case R.id.btnExportCSV:
            case R.id.btnOption4:
                dismiss();
                break;

            case R.id.btnOptionLog:
                if (mActivity instanceof MainPageActivity) {
                    ((MainPageActivity) mActivity).showLogHistory();
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    private boolean validateInputText() {
        return true;
    }
}
