/*
 * Pager adapter that builds one MaintenanceInstructionFragment per instruction step from a pair of
 * image and text resource ids at the same index.
 */
package com.philips.polaris.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.philips.polaris.fragments.MaintenanceInstructionFragment;

public class MaintenanceInstructionsAdapter extends FragmentPagerAdapter {

    private int[] images;
    private int[] texts;

    public MaintenanceInstructionsAdapter(FragmentManager fm, int[] instructionImages, int[] dialogTexts) {
        super(fm);
        images = instructionImages;
        texts = dialogTexts;
    }

    @Override
    public Fragment getItem(int pos) {
        // The page count comes from images, so texts needs at least as many entries; the modulo
        // maps pos back into range, for example pos 4 with 3 images picks index 1.
        int imgRes = images[pos % getCount()];
        int textRes = texts[pos % getCount()];
        return MaintenanceInstructionFragment.newInstance(imgRes, textRes);
    }

    @Override
    public int getCount() {
        return images.length;
    }
}
