/*
 * Stand-in for Google Play services on the phone under Robolectric (a program of the device, not of
 * this app): GoogleApiAvailability answers with sResult, SUCCESS unless a test says otherwise.
 * Registered in src/test/resources/robolectric.properties.
 */
package jp.co.calralix.omron.stand_in;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GoogleApiAvailability.class)
public class ShadowPlayServices {

    public static int sResult = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return sResult;
    }

    @Resetter
    public static void reset() {
        sResult = ConnectionResult.SUCCESS;
    }
}
