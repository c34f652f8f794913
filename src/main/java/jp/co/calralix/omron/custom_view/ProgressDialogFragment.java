/*
 * Dialog fragment that builds its dialog from the argument bundle in onCreateDialog. Later
 * progress and message updates are copied back into that bundle, so a dialog rebuilt from the same
 * arguments starts from the latest progress. Cancellation goes to an OnCancelListener, which is
 * either set directly or taken from the hosting activity when it implements the interface.
 */
package jp.co.calralix.omron.custom_view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.calralix.omron.R;

/**
 * Dialog fragment wrapping a {@link ProgressDialog} whose indeterminate flag,
 * style, maximum, progress and cancellable flag are read from the argument bundle.
 */
public class ProgressDialogFragment extends DialogFragment {

    // Keys to obtain values from argument bundles
    public static final String ARG_TITLE       = "ProgressDialogFragment.TITLE";
    public static final String ARG_TITLE_CANCEL = "ProgressDialogFragment.CANCEL";
    public static final String ARG_MSG         = "ProgressDialogFragment.MSG";
    public static final String ARG_MAX         = "ProgressDialogFragment.MAX";
    public static final String ARG_PROGRESS = "ProgressDialogFragment.PROGRESS";
    public static final String ARG_PROGRESS_STYLE = "ProgressDialogFragment.PROGRESS_STYLE";
    public static final String ARG_CANCELLABLE = "ProgressDialogFragment.CANCELLABLE";
    public static final String ARG_INDETERMINATE = "jProgressDialogFragment.INDETERMINATE";

    /**
     * Callback that receives this fragment when its dialog is cancelled.
     */
    public interface OnCancelListener {
        void onCancel(ProgressDialogFragment dialogFragment);
    }

    private OnCancelListener mOnCancelListener;
    /**
     * This setter and attaching to an activity that implements OnCancelListener each overwrite the
     * listener, so whichever runs last wins.
     */
    public void setOnCancelListener(OnCancelListener l) {
        mOnCancelListener = l;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mOnCancelListener == null)
            return;
        mOnCancelListener.onCancel(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must not be null, because every setting is read from it. Missing keys
        // fall back to horizontal style, max 100, progress 0 and cancellable; indeterminate
        // defaults to false.
        Bundle args = getArguments();
        ProgressDialog myDialog = new ProgressDialog(getActivity());
        myDialog.setContentView(R.layout.custom_progress_dialog);
        myDialog.setIndeterminate(args.getBoolean(ARG_INDETERMINATE));
        myDialog.setProgressStyle(args.getInt(ARG_PROGRESS_STYLE, ProgressDialog.STYLE_HORIZONTAL));
        myDialog.setMax(args.getInt(ARG_MAX, 100));
        myDialog.setProgress(args.getInt(ARG_PROGRESS, 0));
        myDialog.setCancelable(args.getBoolean(ARG_CANCELLABLE, true));
        // The fragment's own cancelable flag is set to the same value as the dialog's, so the two
        // agree.
        setCancelable(args.getBoolean(ARG_CANCELLABLE, true));
        return myDialog;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        if (!(a instanceof OnCancelListener))
            return;
        mOnCancelListener = (OnCancelListener) a;
    }

    /**
     * Does nothing until the dialog exists; the stored ARG_PROGRESS is what onCreateDialog reads
     * when the dialog is built again.
     */
    public void updateProgress(int progress) {
        final ProgressDialog pd = (ProgressDialog) getDialog();
        // Do nothing here if we don't have a dialog to work with.
        if (pd == null)
            return;
        pd.setProgress(progress);
        getArguments().putInt(ARG_PROGRESS, progress);
    }

    public void incrementProgressBy(int diff) {
        final ProgressDialog pd = (ProgressDialog) getDialog();
        // Do nothing if we don't have a ProgressDialog
        if (pd == null)
            return;
        pd.incrementProgressBy(diff);
        // Stores the dialog's resulting progress rather than the diff, so the bundle holds the
        // absolute value.
        getArguments().putInt(ARG_PROGRESS, pd.getProgress());
    }

    public void updateMessage(String message) {
        final ProgressDialog pd = (ProgressDialog) getDialog();
        if (pd == null) return;
        pd.setMessage(message);
        getArguments().putString(ARG_MSG, message);
    }
}
