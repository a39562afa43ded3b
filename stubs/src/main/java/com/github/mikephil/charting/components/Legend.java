/* Stand-in for the MPAndroidChart v2.1.6 Legend: a colour box and the label of each data set, below the chart. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
