// Local replacement of the NIFCLOUD mbaas SDK for this app: keys and context (the store is NCMBStore).
package com.nifcloud.mbaas.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class NCMB {

    static Context context;
    static String applicationKey;
    static String clientKey;

    /** Records the keys (also in the store's "device" part); may be called again. One store serves every key. */
    public static void initialize(Context context, String applicationKey, String clientKey) {
        Context app = context.getApplicationContext();
        NCMB.context = app != null ? app : context;
        NCMB.applicationKey = applicationKey;
        NCMB.clientKey = clientKey;
        try {
            NCMBStore.setDevice("applicationKey", applicationKey, "clientKey", clientKey);
        } catch (NCMBException e) {
            Log.w("NCMB", e.getMessage());
        }
    }

    /** Callbacks of the *InBackground methods arrive on the main looper. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
