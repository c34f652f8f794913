/*
 * Initializes the NCMB backend with the activity and two keys, then returns true.
 */
package jp.co.calralix.omron.utils;

import android.app.Activity;

import com.nifcloud.mbaas.core.NCMB;

public class NiftyPushHelper {
    static boolean bool_result;
    
    public static boolean init(final Activity mActivity) {
        NCMB.initialize(mActivity, "YOUR_NCMB_APPLICATION_KEY", "YOUR_NCMB_CLIENT_KEY");

        return true;
    }
}
