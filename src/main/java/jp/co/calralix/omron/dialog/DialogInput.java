/*
 * Configurable dialog with a title, messages, one text input, and either a single OK button or a
 * left/right button pair. Callers set the texts and the screen type before showing it; onCreate
 * binds the views, and InitScreen applies whatever was set while unset parts keep their layout
 * defaults. A button click hides the keyboard, passes the EditText to the matching DialogCallback
 * method and dismisses the dialog.
 */
package jp.co.calralix.omron.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;

public class DialogInput extends Dialog implements android.view.View.OnClickListener {

    /**
     * These stay null until a setter runs, and InitScreen copies only non-null values to the
     * views, so setters must be called before show to take effect.
     */
    private DialogCallback callback = null;
    private String txtMessage = null;
    private String txtMessageSmall = null;
    private String txtTitle = null;
    private String txtOK = null;
    private String txtRight = null;
    private String txtLeft = null;
    private String txtInput = null;
    /**
     * TYPE_OK shows only btnOK; any other value, such as TYPE_YES_NO, shows the yes/no layout
     * instead.
     */
    private int mTypeScreen = 0;
    public static final int TYPE_OK = 0;
    public static final int TYPE_YES_NO = 1;

    public AbstractActivity mActivity;

    public DialogInput(AbstractActivity context) {
        super(context, R.style.DiaLogStyle);
        mActivity = context;
        mTypeScreen = TYPE_OK;
    }
    /**
     * Same effect as setTypeScreen: both write mTypeScreen, and both matter only before onCreate.
     */
    public void setType(int type) {
        this.mTypeScreen = type;
    }
    @BindView(R.id.btnOK)
    Button btnOK;

    @BindView(R.id.btnLeft)
    Button btnLeft;

    @BindView(R.id.btnRight)
    Button btnRight;

    @BindView(R.id.txtTitle)
    TextView dialogTitle;
    @BindView(R.id.txtMessage)
    TextView dialogMessage;
    @BindView(R.id.inputValue)
    EditText inputValue;
    @BindView(R.id.txtMessageSmall)
    TextView dialogMessageSmall;
    @BindView(R.id.okLayout)
    View okLayout;
    @BindView(R.id.yesnoLayout)
    View yesnoLayout;

    public void setMessage(String message) {
        txtMessage = message;
    }

    public void setMessageSmall(String message) {
        txtMessageSmall = message;
    }

    public void setTitle(String title) {
        txtTitle = title;
    }

    public void setOKButtonText(String txtButton) {
        txtOK = txtButton;
    }

    public void setInputText(String input) {
        txtInput = input;
    }

    public void setLeftButtonText(String leftTxt) {
        txtLeft = leftTxt;
    }

    public void setRightButtonText(String rightTxt) {
        txtRight = rightTxt;
    }

    public void setTypeScreen(int type) {
        mTypeScreen = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window uses the custom enter and exit animation.
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_input);
        ButterKnife.bind(this);
        // Unlike the progress dialog, this one can be closed with the back button, and no callback
        // is called when that happens.
        setCancelable(true);
        InitScreen();
        // Strictly greater than LOLLIPOP, so the status bar color is set only on API 22 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.green_more2));
        }
    }

    /**
     * Copies the stored fields into the bound views; it is public, but it only makes sense after
     * ButterKnife.bind in onCreate, since it reads the view fields.
     */
    public void InitScreen() {
        if (btnOK != null) {
            btnOK.setOnClickListener(this);
        }
        if (btnLeft != null) {
            btnLeft.setOnClickListener(this);
        }
        if (btnRight != null) {
            btnRight.setOnClickListener(this);
        }
        if (dialogMessage != null && txtMessage != null) {
            dialogMessage.setText(txtMessage);
            dialogMessage.setVisibility(View.VISIBLE);
        }
        if (dialogMessageSmall != null && txtMessageSmall != null) {
            dialogMessageSmall.setText(txtMessageSmall);
            dialogMessageSmall.setVisibility(View.VISIBLE);
        }
        // The title view is hidden when no title was set.
        if (dialogTitle != null && txtTitle != null) {
            dialogTitle.setText(txtTitle);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }
        if (btnOK != null && txtOK != null) {
            btnOK.setText(txtOK);
        }
        if (btnLeft != null && txtLeft != null) {
            btnLeft.setText(txtLeft);
        }
        if (btnRight != null && txtRight != null) {
            btnRight.setText(txtRight);
        }
        // The input box and its watcher are set up only when setInputText was called. Example:
        // setInputText("") disables OK until the user types a character, while setInputText("abc")
        // fills the box and enables OK. Without setInputText, OK keeps its layout state and typing
        // never changes it.
        if (inputValue != null && txtInput != null) {
            if (TextUtils.isEmpty(txtInput)) {
                btnOK.setEnabled(false);
            } else {
                inputValue.setText(txtInput);
                btnOK.setEnabled(true);
            }
            inputValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the box disables OK again, so OK cannot confirm an empty value; the
                    // left and right buttons are not affected.
                    if (TextUtils.isEmpty(s)) {
                        btnOK.setEnabled(false);
                    } else {
                        btnOK.setEnabled(true);
                    }
                }
            });
        }
        // Exactly one of the OK button and the yes/no layout is visible; okLayout itself is never
        // changed here.
        btnOK.setVisibility(mTypeScreen == TYPE_OK ? View.VISIBLE : View.GONE);
        yesnoLayout.setVisibility(mTypeScreen == TYPE_OK ? View.GONE : View.VISIBLE);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first, for every click this listener receives.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputValue.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        switch (v.getId()) {
            case R.id.btnOK:
                // validateInputText returns true, so the callback runs whenever one is set; the
                // dialog is dismissed either way.
                if (callback != null && validateInputText()) {
                    callback.onDialogConfirmOKClick(inputValue);
                }
                dismiss();
                break;
            case R.id.btnLeft:
                if (callback != null && validateInputText()) {
                    callback.onDialogLeftClick(inputValue);
                }
                dismiss();
                break;
            case R.id.btnRight:
                if (callback != null && validateInputText()) {
                    callback.onDialogRightClick(inputValue);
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

    /**
     * Each method receives the EditText itself rather than its text, and is called before dismiss.
     */
    public interface DialogCallback {

        void onDialogRightClick(EditText inputValue);

        void onDialogLeftClick(EditText inputValue);

        void onDialogConfirmOKClick(EditText inputValue);
    }
}
