/*
 * Holds a date text and a count of cleans, set once in the constructor and read back through
 * getDay and getNumberOfCleans.
 */
package com.philips.polaris.util;

public class StatisticDataEntry {

    private String mDate;
    private int mNumberOfCleans;

    public StatisticDataEntry(String dateEntry, int numberOfCleansEntry) {
        this.mDate = dateEntry;
        this.mNumberOfCleans = numberOfCleansEntry;
    }

    public String getDay() {
        return mDate;
    }

    public int getNumberOfCleans() {
        return mNumberOfCleans;
    }
}
