/* Stand-in for the MPAndroidChart v2.1.6 LineData. */
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, LineDataSet dataSet) {
        // This singletonList cannot grow, unlike the library's modifiable list.
        super(xVals, Collections.singletonList(dataSet));
    }
}
