/*
 * Plain stand-in for the MPAndroidChart 2.x chart library in this app: the legend, which it never
 * draws (the app turns it off).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
