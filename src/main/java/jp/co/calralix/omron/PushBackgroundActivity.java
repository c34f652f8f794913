/*
 * On creation, asks NCMB for the device token in the background and saves it on the current
 * installation. The activity closes itself once the user picks any button in a dialog it hosts. A
 * static helper shows a centered message dialog with OK and Cancel labels on any AbstractActivity.
 */
package jp.co.calralix.omron;

import android.os.Bundle;

import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.TokenCallback;

import jp.co.calralix.omron.main_fragments.AlertDialogFragment;

/**
 * The type Push background activity.
 */
public class PushBackgroundActivity extends AbstractActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        final NCMBInstallation installation = NCMBInstallation.getCurrentInstallation();
        // The callback runs later; only a token delivered without an error is stored, and a
        // failing save is ignored.
        installation.getDeviceTokenInBackground(new TokenCallback() {
            @Override
            public void done(String deviceToken, NCMBException e) {
                if (e == null) {
                    try {
                        installation.setDeviceToken(deviceToken);
                        installation.save();
                    } catch (NCMBException ignored) {
                    }
                }
            }
        });
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onSelect(AlertDialogFragment dialog, int which) {
        // Finishes no matter which button was chosen.
        super.onSelect(dialog, which);
        finish();
    }

    /**
     * Show push message.
     *
     * @param activity the activity
     * @param message  the message
     * @param tag      the tag
     */
    public static void showPushMessage(AbstractActivity activity, String message, String tag) {
        // The message and both button labels travel as fragment arguments under these keys; the
        // tag names the fragment in the activity's fragment manager.
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", message);
        bundle.putString("AlertDialogFragment.POSITIVE", activity.getString(R.string.text_ok));
        bundle.putString("AlertDialogFragment.NEGATIVE", activity.getString(R.string.cancel));
        fragment.setArguments(bundle);
        fragment.setCenterMessage();
        fragment.show(activity.getSupportFragmentManager(), tag);
    }
}
