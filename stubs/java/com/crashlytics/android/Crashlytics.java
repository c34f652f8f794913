/*
 * Plain stand-in for the Crashlytics kit in this app: it reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
