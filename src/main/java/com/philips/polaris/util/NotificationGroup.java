/*
 * Named on/off setting for one group of notifications; equality and ordering both use only the
 * group name, while the enabled flag can be changed.
 */
package com.philips.polaris.util;

public class NotificationGroup implements Comparable {
    private String mGroupName;
    private boolean mIsEnabled;

    public NotificationGroup(String name, boolean enabled) {
        super();
        mGroupName = name;
        mIsEnabled = enabled;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public String getGroupName() {
        return mGroupName;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof NotificationGroup && ((NotificationGroup) other).getGroupName().equals(this.getGroupName()));
    }

    public void setEnabled(boolean active) {
        mIsEnabled = active;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof NotificationGroup) {
            // Compares the other group's name to this one, so sorting puts names in descending
            // order, for example B before A; an argument that is not a group gives 1.
            return ((NotificationGroup) another).getGroupName().compareTo(this.getGroupName());
        } else return 1;
    }
}
