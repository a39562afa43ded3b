/*
 * Orders schedule port records by ascending schedule number, returning -1, 0 or 1; records with
 * equal numbers compare as equal.
 */
package com.philips.polaris.util;

import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;

import java.util.Comparator;

public class ScheduleSortComparator implements Comparator<ScheduleListPortInfo> {

    @Override public int compare(ScheduleListPortInfo lhs, ScheduleListPortInfo rhs) {
        int a = lhs.getScheduleNumber();
        int b = rhs.getScheduleNumber();
        return a > b ? 1 : a < b ? -1 : 0;
    }
}
