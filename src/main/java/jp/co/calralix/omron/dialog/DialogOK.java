/*
 * Shows a single-button message dialog. Callers store the title, message and button text through
 * the setters, and onCreate inflates the layout, binds the views and copies those strings onto
 * them in InitScreen. The setters only store fields, and the views read them once InitScreen runs,
 * so texts set after the dialog is created need another InitScreen call. Pressing the button runs
 * the optional callback and then dismisses the dialog.
 */
package jp.co.calralix.omron.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;

public class DialogOK extends Dialog implements
        android.view.View.OnClickListener {

    @BindView(R.id.txtTitle)
    TextView dialogTitle;
    @BindView(R.id.txtMessage)
    TextView dialogMessage;
    @BindView(R.id.btnOK)
    Button btnOK;

    public AbstractActivity mActivity;
    private DialogCallback callback = null;
    private String txtMessage = null;
    private String txtTitle = null; // tiêu đề
    private String txtOK = null; // yes
    private int mTypeScreen = 0;

    public void setMessage(String title) {
        txtMessage = title;
    }

    public void setTitle(String title) {
        txtTitle = title;
    }

    public void setOKButtonText(String text) {
        txtOK = text;
    }

    public void setTypeScreen(int type) {
        mTypeScreen = type;
    }

    public DialogOK(AbstractActivity a) {
        // Uses the DiaLogStyle theme and keeps the activity in mActivity for callers.
        super(a, R.style.DiaLogStyle);
        this.mActivity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the animation style the window uses when it is shown and hidden.
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_ok);
        // Binding has to follow setContentView so that the bound views exist in the window when
        // they are looked up.
        ButterKnife.bind(this);
        setCancelable(true);

        InitScreen();
    }

    /**
     * Hàm khởi tạo
     */
    public void InitScreen() {
        // Null checks skip any view that is not bound. A null string leaves the text defined in
        // the layout.
        if (btnOK != null) {
            btnOK.setOnClickListener(this);
        }
        if (dialogMessage != null && txtMessage != null) {
            dialogMessage.setText(txtMessage);
        }
        if (dialogTitle != null && txtTitle != null) {
            dialogTitle.setText(txtTitle);
        }

        if (btnOK != null && txtOK != null) {
            btnOK.setText(txtOK);
        }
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
            case R.id.btnOK:
                // The callback runs before dismiss, so the listener still sees the dialog showing.
                // With no callback the button only closes the dialog.
                if (callback != null) {
                    callback.onDialogConfirmOKClick();
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    public interface DialogCallback {
        void onDialogConfirmOKClick();
    }
}
