/*
 * Non-cancelable dialog holding a progress bar, which callers update through setProgress once the
 * dialog has been created and bound.
 */
package jp.co.calralix.omron.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.R;

public class DialogPercentage extends Dialog {

    @BindView(R.id.dialog_percentage_progress)
    ProgressBar progressDialog;

    public DialogPercentage(Context a) {
        super(a, R.style.DiaLogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_percentage_progress_bar);
        ButterKnife.bind(this);
        // The back key and outside taps cannot close it, so the owner must dismiss it.
        setCancelable(false);
    }

    public void setProgress(int progress){
        // Before onCreate the bar is unbound, and the value is dropped rather than stored.
        if(progressDialog != null){
            progressDialog.setProgress(progress);
        }
    }
}
