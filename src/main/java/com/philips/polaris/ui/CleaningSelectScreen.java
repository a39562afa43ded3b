/*
 * Builds the list of choices for either cleaning patterns or area sizes, depending on what the
 * fragment reports, and turns a tapped choice into a short code that goes back to the fragment.
 * buildScreen must store the list view before populateSelectList attaches a fresh adapter with
 * this screen as its listener. Both callbacks identify the tapped item only by its drawable id, so
 * every drawable used in prepareSettings needs a matching case in the switches below.
 */
package com.philips.polaris.ui;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;

import com.philips.polaris.R;
import com.philips.polaris.fragments.CleaningSelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * UI element representation and control of the Cleaning Select Screen related to CleaningSettings
 */

public class CleaningSelectScreen implements CleaningSelectAdapter.OnCleaningSettingSelectionListener {

    public static final String TAG = CleaningSettingsScreen.class.getSimpleName();

    private ListView mItemsList;

    protected CleaningSelectFragment mFragment;

    public CleaningSelectScreen(CleaningSelectFragment fragment) {
        mFragment = fragment;
    }

    public void buildScreen(ViewGroup fragmentView){
        mItemsList = (ListView)fragmentView.findViewById(R.id.cleaningselect_list_view);
    }

    /**
     * A new adapter is created on each call, so repeated calls replace the list rather than append
     * to it; mItemsList is null unless buildScreen ran first.
     */
    public void populateSelectList() {
        CleaningSelectAdapter adapter = new CleaningSelectAdapter(mFragment.getActivity(), R.layout.listitem_cleanselect);
        adapter.setOnCleaningSettingsSelectionListener(this);
        adapter.addAll(prepareSettings());
        mItemsList.setAdapter(adapter);
    }

    /**
     * All pattern items show the info icon and no area item does. Only the last area item uses the
     * constructor with a sub-value, so it is the one row with a second line.
     */
    private List<CleaningSelectAdapter.CleaningSelection> prepareSettings() {
        ArrayList<CleaningSelectAdapter.CleaningSelection> settings = new ArrayList<>();

        // list different if selecting for pattern or timed clean
        if (mFragment.isSelectingCleaningPattern()) {
            settings.add(new CleaningSelectAdapter.CleaningSelection(R.drawable.icon_clean_pattern_combine, R.string.cleansetting_pattern_combine_label, true));
            settings.add(new CleaningSelectAdapter.CleaningSelection(R.drawable.icon_clean_pattern_z, R.string.cleansetting_pattern_z_label, true));
            settings.add(new CleaningSelectAdapter.CleaningSelection(R.drawable.icon_clean_pattern_random, R.string.cleansetting_pattern_random_label, true));
            settings.add(new CleaningSelectAdapter.CleaningSelection(R.drawable.icon_clean_pattern_wallfollow, R.string.cleansetting_pattern_wallfollow_label, true));
            settings.add(new CleaningSelectAdapter.CleaningSelection(R.drawable.icon_clean_pattern_spiral, R.string.cleansetting_pattern_spiral_label, true));
        }
        else { // timed clean
            // add 4 area size settings to the list
            settings.add(new CleaningSelectAdapter.CleaningSelection(R.drawable.icon_areasize_half, R.string.cleansetting_area_upto20, false));
            settings.add(new CleaningSelectAdapter.CleaningSelection(R.drawable.icon_areasize_three_quarter, R.string.cleansetting_area_20to40, false));
            settings.add(new CleaningSelectAdapter.CleaningSelection(R.drawable.icon_areasize_full, R.string.cleansetting_area_40to60, false));
            settings.add(new CleaningSelectAdapter.CleaningSelection(R.drawable.icon_areasize_until_empty, R.string.cleansetting_area_60ormore,
                    R.string.cleansetting_area_60ormore_extra,false));
        }

        return settings;
    }

    /**
     * Example: tapping the icon_areasize_full row yields "60", which goes to
     * updateTimedCleanSetting when the fragment is not selecting a pattern. An unmatched drawable
     * leaves the empty string, which is still logged and passed on.
     */
    @Override
    public void onSettingSelected(CleaningSelectAdapter.CleaningSelection selection) {
        // the drawable identifies the selection and maps to a fixed setting value
        String resultValue="";
        switch(selection.getDrawableResource()){
            case R.drawable.icon_areasize_half:
                resultValue = "30";
                break;
            case R.drawable.icon_areasize_three_quarter:
                resultValue = "45";
                break;
            case R.drawable.icon_areasize_full:
                resultValue = "60";
                break;
            case R.drawable.icon_areasize_until_empty:
                resultValue = "MX";
                break;
            case R.drawable.icon_clean_pattern_combine:
                resultValue = "AT";
                break;
            case R.drawable.icon_clean_pattern_z:
                resultValue = "ZZ";
                break;
            case R.drawable.icon_clean_pattern_random:
                resultValue = "BC";
                break;
            case R.drawable.icon_clean_pattern_wallfollow:
                resultValue = "WF";
                break;
            case R.drawable.icon_clean_pattern_spiral:
                resultValue = "SP";
                break;
            default:
                // should never get here, do nothing
                break;
        }
        Log.d(TAG, "Result value after selecting: " + resultValue);

        // The mode is read from the fragment again at tap time instead of being fixed when the
        // list was built.
        if (mFragment.isSelectingCleaningPattern()){
            mFragment.updateCleaningPatternSetting(resultValue);
        } else {
            mFragment.updateTimedCleanSetting(resultValue);}
    }

    /**
     * Only the five pattern drawables have cases here, and they produce the same codes as in
     * onSettingSelected; an area item leaves the empty string, so the check below opens no dialog.
     */
    @Override
    public void onPatternInfoRequired(CleaningSelectAdapter.CleaningSelection selection) {
        String resultValue="";

        switch(selection.getDrawableResource()){
            case R.drawable.icon_clean_pattern_combine:
                resultValue = "AT";
                break;
            case R.drawable.icon_clean_pattern_z:
                resultValue = "ZZ";
                break;
            case R.drawable.icon_clean_pattern_random:
                resultValue = "BC";
                break;
            case R.drawable.icon_clean_pattern_wallfollow:
                resultValue = "WF";
                break;
            case R.drawable.icon_clean_pattern_spiral:
                resultValue = "SP";
                break;
            default:
                // should never get here, do nothing
                break;
        }
        if(!resultValue.isEmpty()){
            mFragment.showPatternInfoDialog(resultValue);
        }
    }
}
