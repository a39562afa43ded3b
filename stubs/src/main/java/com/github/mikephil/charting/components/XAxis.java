/* Stand-in for the MPAndroidChart v2.1.6 XAxis: the x labels, drawn below the plot. */
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private int mSpaceBetweenLabels = 4;

    /**
     * Only BOTTOM exists: the labels are always drawn below the plot.
     */
    public void setPosition(XAxisPosition position) {
    }

    /**
     * @param characters the least free room between two labels, in characters; labels that would come closer are skipped
     */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
