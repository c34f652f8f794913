/*
 * Dialog fragment that builds an AlertDialog from its argument bundle and forwards button clicks
 * to an OnSelectListener. Callers put the title, message, cancellable flag and up to three button
 * labels under the ARG_ keys before showing it, and a button appears only when its label is
 * non-null. The listener is either set directly or found on attach, with a parent fragment
 * preferred over the host context. show commits allowing state loss and drops an
 * IllegalStateException.
 */
package jp.co.calralix.omron.main_fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.TextView;

public class AlertDialogFragment extends DialogFragment {

    public static final String ARG_TITLE = "AlertDialogFragment.TITLE";
    public static final String ARG_MSG = "AlertDialogFragment.MSG";
    public static final String ARG_CANCELLABLE = "AlertDialogFragment.CANCELLABLE";
    public static final String ARG_TITLE_NEUTRAL = "AlertDialogFragment.NEUTRAL";
    public static final String ARG_TITLE_NEGATIVE = "AlertDialogFragment.NEGATIVE";
    public static final String ARG_TITLE_POSITIVE = "AlertDialogFragment.POSITIVE";

    public interface OnSelectListener {
        void onSelect(AlertDialogFragment dialogFragment, int which);
    }

    private OnSelectListener mOnSelectListener;

    /**
     * One listener serves all three buttons; which is DialogInterface.BUTTON_POSITIVE,
     * BUTTON_NEUTRAL or BUTTON_NEGATIVE, so the receiver can tell them apart.
     */
    private final DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(AlertDialogFragment.this, which);
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must have been set; a null bundle throws NullPointerException on the next
        // calls.
        Bundle arg = getArguments();

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(arg.getString(ARG_TITLE));
        dialog.setMessage(arg.getString(ARG_MSG));
        // The dialog is cancellable when the key is absent.
        dialog.setCancelable(arg.getBoolean(ARG_CANCELLABLE, true));

        String posTitle = arg.getString(ARG_TITLE_POSITIVE);
        String neuTitle = arg.getString(ARG_TITLE_NEUTRAL);
        String negTitle = arg.getString(ARG_TITLE_NEGATIVE);

        if (posTitle != null) {
            dialog.setPositiveButton(posTitle, mOnClickListener);
        }

        if (neuTitle != null) {
            dialog.setNeutralButton(neuTitle, mOnClickListener);
        }

        if (negTitle != null) {
            dialog.setNegativeButton(negTitle, mOnClickListener);
        }

        return dialog.create();
    }

    // for API 22 or older
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // attachSet returns early once a listener exists, so also running it from
        // onAttach(Context) changes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachSet(activity);
        }

    }

    // for API 23 or newer
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachSet(context);
    }

    private void attachSet(Context context) {
        // A listener given through setOnSelectListener before attach is kept, not replaced.
        if (mOnSelectListener != null) return;

        // The parent is checked first, so a dialog shown from a fragment's child manager reports
        // to that fragment even when the activity also implements OnSelectListener.
        Fragment parent = getParentFragment();
        if (parent instanceof OnSelectListener) {
            mOnSelectListener = (OnSelectListener) parent;
        } else if (context instanceof OnSelectListener) {
            mOnSelectListener = (OnSelectListener) context;
        }
    }

    /**
     * The listener lives only in this field; after the fragment is recreated, only attachSet can
     * restore it.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    private boolean isCenterTextMessage;

    @Override
    public void onStart() {
        super.onStart();

        // After super.onStart the dialog is showing, so its message TextView can be found.
        if (isCenterTextMessage) {
            TextView textView = (TextView) getDialog().findViewById(android.R.id.message);
            if (textView != null) textView.setGravity(Gravity.CENTER);
        }
    }

    public void setCenterMessage() {
        // Must be called before the dialog starts; the flag is not saved and resets if the
        // fragment is recreated.
        isCenterTextMessage = true;
    }

    /**
     * Commits allowing state loss so that showing after the state is saved does not throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // If an IllegalStateException is thrown, it is dropped and the dialog is simply not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();

        } catch (IllegalStateException e) {
        }
    }
}
