/*
 * Shows a two-button confirmation dialog whose message, title, icon and button labels are set
 * through setters that only store values. After onCreate inflates the layout and binds the views,
 * InitScreen copies the stored values into them. Apart from setMessage's hiding of the title,
 * setters called after onCreate change only fields, not the views. A left or right tap is passed
 * to the DialogCallback, if one is set, and then closes the dialog.
 */
package jp.co.calralix.omron.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;

public class DialogYesNo extends Dialog implements View.OnClickListener {

    @BindView(R.id.btnLeft)
    Button btnLeft;

    @BindView(R.id.btnRight)
    Button btnRight;

    @BindView(R.id.imageIcon)
    ImageView imageIcon;

    @BindView(R.id.txtTitle)
    TextView dialogTitle;

    @BindView(R.id.txtMessage)
    TextView dialogMessage;

    @BindView(R.id.titleLine)
    View titleLine;

    private DialogCallback callback = null;
    private String txtMessage = null;
    private String txtTitle = null;
    private String txtLeft = null;
    private String txtRight = null;
    /**
     * Zero means no icon. Any other value is passed to setImageResource as a drawable id.
     */
    private int iconID = 0;
    private int mTypeScreen = 0;
    /**
     * Only setMessage changes this flag. Both setMessage and InitScreen read it to hide the title
     * and the divider.
     */
    private boolean hideTitle = false;

    public AbstractActivity mActivity;

    public DialogYesNo(AbstractActivity activity) {
        super(activity, R.style.DiaLogStyle);
        this.mActivity = activity;
    }

    /**
     * A null or empty message hides the title and its divider line. Before onCreate this is
     * applied by InitScreen.
     */
    public void setMessage(String message) {
        txtMessage = message;
        // For example, "" gives true, while a single space gives false because its length is 1.
        hideTitle = txtMessage == null || (txtMessage != null && txtMessage.length() == 0);

        // The views stay null until onCreate binds them, so this branch acts only when setMessage
        // is called on a dialog that is already created.
        if (hideTitle && titleLine != null && dialogTitle != null) {
            titleLine.setVisibility(View.GONE);
            dialogTitle.setVisibility(View.GONE);
        }

    }

    public void setTitle(String title) {
        txtTitle = title;
    }

    public void setIconId(int id) {
        iconID = id;
    }

    public void setLeftButtonText(String id) {
        txtLeft = id;
    }

    public void setRightButtonText(String id) {
        txtRight = id;
    }

    public void setTypeScreen(int type) {
        this.mTypeScreen = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_yes_no);
        ButterKnife.bind(this);

        setCancelable(true);
        InitScreen();
    }

    public void InitScreen() {

        if (btnLeft != null) {
            btnLeft.setOnClickListener(this);
        }

        if (btnRight != null) {
            btnRight.setOnClickListener(this);
        }

        // A null stored value leaves the layout's own text in place. This applies to the title and
        // both button labels too.
        if (dialogMessage != null && txtMessage != null) {
            dialogMessage.setText(txtMessage);
        }

        if (dialogTitle != null && txtTitle != null) {
            dialogTitle.setText(txtTitle);
        }

        if (hideTitle && titleLine != null && dialogTitle != null) {
            titleLine.setVisibility(View.GONE);
            dialogTitle.setVisibility(View.GONE);
        }

        if (btnLeft != null && txtLeft != null) {
            btnLeft.setText(txtLeft);
        }

        if (btnRight != null && txtRight != null) {
            btnRight.setText(txtRight);
        }

        // With an icon, the message is left-aligned beside it. Without one, the icon's visibility
        // and the message's gravity come from the layout.
        if (iconID != 0) {
            imageIcon.setVisibility(View.VISIBLE);
            imageIcon.setImageResource(iconID);
            dialogMessage.setGravity(Gravity.LEFT);
        }
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public interface DialogCallback {

        void onDialogConfirmLeftClick();

        void onDialogConfirmRightClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                // The callback runs before dismiss, so it sees the dialog still showing.
                if (callback != null) callback.onDialogConfirmLeftClick();
                dismiss();
                break;

            case R.id.btnRight:
                if (callback != null) callback.onDialogConfirmRightClick();
                dismiss();
                break;
            default:
                break;
        }
    }
}
