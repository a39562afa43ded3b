/*
 * Holds three cleaning codes (pattern, timed cleaning and fan mode) as strings and can pass them
 * through a Parcel. The parcel form is one string array in that fixed order, which the Parcel
 * constructor reads back by index. A second constructor builds the fan-mode code from two flags,
 * and isTurbo and isDryWipe decode it again; equals and hashCode both use all three codes.
 */
package com.philips.polaris.ui.cleansettings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Objects of this class represent a Dust Collector/Mopping settings.
 *
 */
public class CleanSetting implements Parcelable {
    public static final String TAG = CleanSetting.class.getSimpleName();

    private String mPattern;
    private String mTimedCln;
    private String mFanMode;


    /**
     * Recreates objects through the Parcel constructor, which expects the three-element array
     * written by writeToParcel.
     */
    public static final Creator CREATOR = new Creator() {
        public CleanSetting createFromParcel(Parcel in) {
            return new CleanSetting(in);
        }

        public CleanSetting[] newArray(int size) {
            return new CleanSetting[size];
        }
    };

    /**
     * Index 0 is the pattern, 1 the timed-cleaning code and 2 the fan mode, matching the order in
     * writeToParcel.
     */
    public CleanSetting(final Parcel in) {
        String[] data = new String[3];
        in.readStringArray(data);
        mPattern = data[0];
        mTimedCln = data[1];
        mFanMode = data[2];
    }

    public CleanSetting(String cleaningMode, String timedCleaning, String fanMode) {
        this.mPattern = cleaningMode;
        this.mTimedCln = timedCleaning;
        this.mFanMode = fanMode;
    }

    /**
     * Both flags are folded into one fan-mode code by determineFanMode.
     */
    public CleanSetting(String cleaningMode, String timedCleaning, boolean turboValue, boolean dryWipeValue) {
        this.mPattern = cleaningMode;
        this.mTimedCln = timedCleaning;
        this.mFanMode = determineFanMode(dryWipeValue, turboValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Any change to this order must also be made in the Parcel constructor.
        dest.writeStringArray(new String[]{this.mPattern, this.mTimedCln, this.mFanMode});
    }

    public String getPattern() {
        return mPattern;
    }

    public String getAreaSize() {
        return mTimedCln;
    }

    public String getFanMode() {
        return mFanMode;
    }

    /**
     * The null check lets an unset fan mode read as false.
     */
    public boolean isTurbo() {
        return (mFanMode != null && mFanMode.equals("TB"));
    }

    public boolean isDryWipe() {
        return (mFanMode != null && mFanMode.equals("OF"));
    }

    /**
     * Dry wipe takes priority, so if both flags are true the result is "OF"; turbo alone gives
     * "TB" and neither gives "NM".
     */
    private String determineFanMode(boolean dryWipeOn, boolean turboOn) {
        String retVal;
        if (dryWipeOn || turboOn) {
            if (dryWipeOn) {
                retVal = "OF";
            } else {
                retVal = "TB";
            }
        } else {
            retVal = "NM";
        }
        return retVal;
    }

    public void setAreaSize(String area) {
        this.mTimedCln = area;
    }

    public void setPattern(String pattern) {
        this.mPattern = pattern;
    }

    public void setFanMode(String fanMode) {
        this.mFanMode = fanMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CleanSetting setting = (CleanSetting) o;

        // Two settings are equal only when all three codes match as strings.
        return mPattern.equals(setting.mPattern)
                && mTimedCln.equals(setting.mTimedCln)
                && mFanMode.equals(setting.mFanMode);

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals with the usual multiply-by-31 combination, so equal
        // settings produce equal hashes.
        int result = mPattern.hashCode();
        result = 31 * result + mTimedCln.hashCode();
        result = 31 * result + mFanMode.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Pattern=" + getPattern() + ", Area=" + getAreaSize() + ", Fan=" + getFanMode();
    }
}
