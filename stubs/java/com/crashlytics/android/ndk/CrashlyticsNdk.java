/*
 * Plain stand-in for the Crashlytics NDK kit in this app: it reports nothing.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
