package com.philips.polaris.fragments;

import android.os.Bundle;
import android.view.ViewGroup;

import com.philips.polaris.R;
import com.philips.polaris.ui.CleaningSelectScreen;
import com.philips.polaris.ui.cleansettings.CleanSetting;
import com.philips.polaris.ui.dialogs.PolarisBlurDialog;
import com.philips.polaris.ui.dialogs.PolarisPatternInfoDialog;

public class CleaningSelectFragment extends PolarisFragment
        implements PolarisFragment.OnToolbarBackButtonClickedListener, PolarisBlurDialog.OnDialogDismissListener {
    public static final String TAG = CleaningSelectFragment.class.getSimpleName();

    protected CleaningSelectScreen mScreen;

    private boolean mDialogVisible;
    private CleanSetting mCleanSettings;
    private boolean mIsSelectingCleaningPattern;
    private Bundle mExtras;

    public static CleaningSelectFragment newInstance() {
        return new CleaningSelectFragment();
    }

    @Override
    public void onToolbarBackButtonClicked() {
        String cleanSettingProperty;
        if (mIsSelectingCleaningPattern) {
            cleanSettingProperty = "ClnMode";
        } else {
            cleanSettingProperty = "TimedCln";
        }
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putString("polaris_cleansettings_property", cleanSettingProperty);
        navigateBack(mExtras);
    }

    @Override
    public void onResume() {
        super.onResume();
        String trackingKey = isSelectingCleaningPattern() ? "pattern" : "area_size";
        getTaggingController().trackState(CleaningSelectFragment.class, trackingKey);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_cleaning_select;
    }

    @Override
    public int getTitle() {
        return isSelectingCleaningPattern() ? R.string.cleanselect_toolbartitle_pattern
                : R.string.cleanselect_toolbartitle_area;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        mScreen = new CleaningSelectScreen(this);
        setOnToolbarBackButtonClickedListener(this);
        mScreen.buildScreen(fragmentView);

        mExtras = getNavigator().getNavigationExtras();
        if (mExtras != null) {
            mCleanSettings = mExtras.getParcelable("polaris_cleansettings");
            mIsSelectingCleaningPattern = mExtras.getString("polaris_cleansettings_property", "")
                    .equals("ClnMode");
            mScreen.populateSelectList();
        }
        if (mCleanSettings == null) {
            mCleanSettings = new CleanSetting("AT", "60", "NM");
        }
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return true;
    }

    @Override
    protected int useBackground() {
        return R.drawable.background_notabs;
    }

    public void updateTimedCleanSetting(String value) {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        if (value != null && !value.isEmpty()) {
            getCleanSettings().setAreaSize(value);
            mExtras.putParcelable("polaris_cleansettings", getCleanSettings());
            navigateBack(mExtras);
        }
    }

    protected CleanSetting getCleanSettings() {
        return mCleanSettings;
    }

    public void updateCleaningPatternSetting(String pattern) {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        if (pattern != null && !pattern.isEmpty()) {
            getCleanSettings().setPattern(pattern);
            mExtras.putParcelable("polaris_cleansettings", getCleanSettings());
            navigateBack(mExtras);
        }
    }

    private void navigateBack(Bundle bundle) {
        getNavigator().putNavigationExtras(bundle);
        getNavigator().goOneBack();
    }

    public boolean isSelectingCleaningPattern() {
        return mIsSelectingCleaningPattern;
    }

    public void showPatternInfoDialog(String pattern) {
        if (mDialogVisible)
            return;

        int resTitle;
        int resMessage;
        int resImage;
        switch (pattern) {
        case "AT":
            resTitle = R.string.dialog_patterninfo_at_title;
            resMessage = R.string.dialog_patterninfo_at_message;
            resImage = -1;
            break;

        case "BC":
            resTitle = R.string.dialog_patterninfo_bc_title;
            resMessage = R.string.dialog_patterninfo_bc_message;
            resImage = R.drawable.patterninfo_random;
            break;

        case "SP":
            resTitle = R.string.dialog_patterninfo_sp_title;
            resMessage = R.string.dialog_patterninfo_sp_message;
            resImage = R.drawable.patterninfo_spiral;
            break;

        case "ZZ":
            resTitle = R.string.dialog_patterninfo_zz_title;
            resMessage = R.string.dialog_patterninfo_zz_message;
            resImage = R.drawable.patterninfo_zigzag;
            break;

        case "WF":
            resTitle = R.string.dialog_patterninfo_wf_title;
            resMessage = R.string.dialog_patterninfo_wf_message;
            resImage = R.drawable.patterninfo_wallfollow;
            break;

        default:
            resTitle = R.string.dialog_patterninfo_notitle;
            resMessage = R.string.dialog_patterninfo_nomessage;
            resImage = -1;
            break;
        }

        getTaggingController().trackOpenDialogAction("pattern_info");

        PolarisBlurDialog dialog = PolarisPatternInfoDialog.newInstance(resTitle, resMessage, resImage);
        dialog.setOnDialogDismissListener(this);
        mDialogVisible = true;
        dialog.show(getChildFragmentManager());
    }

    @Override
    public void onDialogDismiss() {
        mDialogVisible = false;
    }

    @Override
    public boolean handlesBackButton() {
        return true;
    }

    @Override
    public void onHardwareBackButtonClicked() {
        onToolbarBackButtonClicked();
    }

}
