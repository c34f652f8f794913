/*
 * Shows a tutorial layout as a cancelable dialog that closes when its background frame is tapped.
 * InitScreen must run after binding, because it attaches the click listener to the bound frame.
 */
package jp.co.calralix.omron.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.R;

public class DialogTutorial extends Dialog implements
        android.view.View.OnClickListener {

    @BindView(R.id.frm_bg_main)
    FrameLayout mFrm_bg_main;

    public FragmentActivity mActivity;
    private CallBackListener mDelegate;

    public DialogTutorial(FragmentActivity a) {
        super(a, R.style.DiaLogStyle);
        this.mActivity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_tutorial);
        ButterKnife.bind(this);
        setCancelable(true);

        InitScreen();
    }

    /**
     * Hàm khởi tạo
     */
    public void InitScreen() {
        // The frame is unbound before onCreate binds it, so this call depends on that order.
        mFrm_bg_main.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the background frame closes the dialog, and because setCancelable(true) is
            // set, the back key closes it too.
            case R.id.frm_bg_main:
                dismiss();
                break;

            default:
                break;
        }
    }

    public interface CallBackListener {
        void callBackFunction();
    }

}
