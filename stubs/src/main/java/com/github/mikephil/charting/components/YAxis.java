/* Stand-in for the MPAndroidChart v2.1.6 YAxis: value labels beside the plot. */
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
