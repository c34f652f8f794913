package jp.co.calralix.omron.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The service that performs the DFU process.
 */
public class DfuService extends DfuBaseService {

    /**
     * This activity opens when the user taps the DFU progress notification.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
