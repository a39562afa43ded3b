/* Stand-in for the MPAndroidChart v2.1.6 BarDataSet. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private float mBarSpace = 0.15f;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /**
     * @param percent gap between bars as a percentage of each bar slot
     */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    /**
     * @return the gap between bars as a fraction of each bar slot
     */
    public float getBarSpace() {
        return mBarSpace;
    }
}
