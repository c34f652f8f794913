/*
 * Plain stand-in for the Fabric crash-reporting SDK in this app: the kit type Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
