package com.philips.polaris.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisMaintenancePortProperties;
import com.philips.polaris.fragments.MaintenanceFragment;
import com.philips.polaris.ui.dialogs.PolarisConfirmDialog;
import com.philips.polaris.ui.dialogs.PolarisMaintenancePagerDialog;
import com.philips.polaris.ui.maintenance.SparePartView;

/**
 * Screen handler for the maintenance page. It only binds views and forwards clicks to the
 * fragment; buildScreen must run before any update or set method, because every view field stays
 * null until then.
 */
public class MaintenanceScreen implements SparePartView.SparePartEventListener {

    private final MaintenanceFragment mFragment;

    private TextView mFirmwareVersion;
    private TextView mName;
    private TextView mMyEui64;
    private TextView mRVCEui64;
    private TextView mConnType;

    private SparePartView mSpareFilter;
    private SparePartView mGeneralMaintenance;

    /**
     * Create the ui screen handler
     * @param fragment The fragment managing the screen
     */
    public MaintenanceScreen(MaintenanceFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Finds the firmware views and both spare part views, then gives the spare parts their titles,
     * a "-" minutes placeholder and a 100/0 bar until real data arrives. Listeners are attached
     * last, so no click can reach this handler before the views are set up.
     */
    public void buildScreen(ViewGroup rootView){
        //Firmware Component
        mFirmwareVersion = (TextView)rootView.findViewById(R.id.maintenance_firmware_version);
        mName = (TextView)rootView.findViewById(R.id.maintenance_firmware_name);
        mMyEui64 = (TextView)rootView.findViewById(R.id.maintenance_firmware_myeui);
        mRVCEui64 = (TextView)rootView.findViewById(R.id.maintenance_firmware_rvceui);
        mConnType = (TextView)rootView.findViewById(R.id.maintenance_firmware_conn);

        //Filter component
        mSpareFilter = (SparePartView) rootView.findViewById(R.id.maintenance_spare_filter);
        //set initial values
        mSpareFilter.setTitle(R.string.maintenance_component_filter);
        mSpareFilter.setText(R.string.maintenance_filter_status_normal);
        //Maintenance Component
        mGeneralMaintenance = (SparePartView) rootView.findViewById(R.id.maintenance_spare_general);
        //set initial values
        mGeneralMaintenance.setTitle(R.string.maintenance_component_general);
        mGeneralMaintenance.setText(R.string.maintenance_filter_status_normal);
        //Set default values
        mSpareFilter.setStatus("-", mFragment.getString(R.string.maintenance_component_minutes));
        mSpareFilter.setStatusPercentage(100, 0);
        mGeneralMaintenance.setStatus("-", mFragment.getString(R.string.maintenance_component_minutes));
        mGeneralMaintenance.setStatusPercentage(100, 0);

        //set listeners
        mSpareFilter.setSparePartListener(this);
        mGeneralMaintenance.setSparePartListener(this);
    }

    /**
     * This method is called when the instructions of a spare part are clicked.
     */
    @Override
    public void onInstructionsClick(View v) {
        int titleId;
        int[] arrayImageId;
        int[] arrayTextId;
        String tagEvent;


        // Any view other than the filter part gets the general maintenance instructions. This
        // assumes only those two spare part views report clicks here.
        if (v.getId() == R.id.maintenance_spare_filter) {
            titleId = R.string.maintenance_instrdialog_filter_title;
            // The image and text arrays are paired by index, one page per pair, so both arrays
            // must keep the same length and order (six filter pages here, three general pages
            // below).
            arrayImageId = new int[] {
                    R.drawable.maintenance_filter_img1,
                    R.drawable.maintenance_filter_img2,
                    R.drawable.maintenance_filter_img3,
                    R.drawable.maintenance_filter_img4,
                    R.drawable.maintenance_filter_img5,
                    R.drawable.maintenance_filter_img6};
            arrayTextId = new int[] {
                    R.string.maintenance_filter_text1,
                    R.string.maintenance_filter_text2,
                    R.string.maintenance_filter_text3,
                    R.string.maintenance_filter_text4,
                    R.string.maintenance_filter_text5,
                    R.string.maintenance_filter_text6};
            // The tag is passed to the pager dialog along with the fragment as the tagging
            // listener, so these strings identify the event and should stay stable.
            tagEvent = "instructions_filter";

        } else {
            titleId = R.string.maintenance_instrdialog_general_title;
            arrayImageId = new int[]{
                    R.drawable.maintenance_general_img1,
                    R.drawable.maintenance_general_img2,
                    R.drawable.maintenance_general_img3
            };
            arrayTextId = new int[]{
                    R.string.maintenance_general_text1,
                    R.string.maintenance_general_text2,
                    R.string.maintenance_general_text3
            };
            tagEvent = "instructions_general";
        }

        final PolarisMaintenancePagerDialog pagerDialog = PolarisMaintenancePagerDialog.newInstance(
                tagEvent,
                titleId,
                arrayImageId,
                arrayTextId);

        // The fragment receives the dialog's tagging events.
        pagerDialog.setOnTaggingEventListener(mFragment);

        // Shown through the child fragment manager, so the dialog belongs to the maintenance
        // fragment rather than the activity.
        pagerDialog.show(mFragment.getChildFragmentManager());
    }

    /**
     * This method is called when a spare part buy now button is clicked
     */
    @Override
    public void onBuyNowClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()){
            case R.id.maintenance_spare_filter:
                mFragment.openLinkFilter();
                break;
            case R.id.maintenance_spare_general:
                mFragment.openLinkGeneral();
                break;
        }

    }

    /**
     * This method is called when a spare part reset button is clicked
     */
    @Override
    public void onResetClick(View v) {
        final PolarisConfirmDialog dialog;

        // As in onInstructionsClick, anything other than the filter view gets the general reset
        // message.
        if (v.getId() == R.id.maintenance_spare_filter){
            dialog = PolarisConfirmDialog.newInstance(
                    R.string.maintenance_dialogreset_title,
                    R.string.maintenance_dialogreset_message_filter,
                    PolarisConfirmDialog.PolarisConfirmDialogButtons.OKCANCEL);
        }else{
            dialog = PolarisConfirmDialog.newInstance(
                    R.string.maintenance_dialogreset_title,
                    R.string.maintenance_dialogreset_message_general,
                    PolarisConfirmDialog.PolarisConfirmDialogButtons.OKCANCEL);
        }
        dialog.setConfirmListener(new PolarisConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirmClicked(PolarisConfirmDialog dialog) {
                // The view id is checked again when the user confirms, using the view captured
                // when the dialog was built. An unknown id resets nothing, even though the dialog
                // was still shown.
                switch (v.getId()){
                    case R.id.maintenance_spare_filter:
                        mFragment.resetFilterHours();
                        break;
                    case R.id.maintenance_spare_general:
                        mFragment.resetGeneralMaintenance();
                        break;
                }
            }
        });
        dialog.show(mFragment.getChildFragmentManager());
    }

    /**
     * Update the status of the firmware component
     * @param wifiFirmwareVersion Wi-Fi firmware version shown after the slash
     * @param rvcFirmwareVersion Robot firmware version shown before the slash
     * @param applianceName Name of the appliance
     */
    public void updateFirmwareComponent(String wifiFirmwareVersion,
                                        String rvcFirmwareVersion,
                                        String applianceName) {
        // The robot version comes first and the Wi-Fi version second, e.g. "2" and "1.4" show as
        // "2 / 1.4". A null argument is formatted as the text "null".
        String strFirmwareVersion = String.format("%s / %s", rvcFirmwareVersion, wifiFirmwareVersion);
        mFirmwareVersion.setText(strFirmwareVersion);

        // Both null and empty become "", so setText never receives null.
        String strName = applianceName == null || applianceName.isEmpty() ? "" : applianceName;
        mName.setText(strName);
    }

    /**
     * Update the filter component status
     * @param minutes The amount of minutes using the filter
     * @param filterStatus The status of the filter
     */
    public void updateFilterComponent(int minutes, PolarisMaintenancePortProperties.FilterStatuses filterStatus){
        int resText;

        switch (filterStatus){
            // The default case falls through to Normal, so an unhandled status shows the normal
            // text.
            default:
            case Normal:
                resText = R.string.maintenance_filter_status_normal;
                break;
            case Remind:
                resText = R.string.maintenance_filter_status_remind;
                break;
            case Replace:
                resText = R.string.maintenance_filter_status_replace;
                break;
        }

        int max = mFragment.getResources().getInteger(R.integer.maintenance_minutes_filter);
        // The minutes are capped at the resource maximum for the bar only; the label still shows
        // the raw minutes. For example, with a max of 100 and 130 minutes, the label reads 130 and
        // the bar is full.
        int valMinutes = minutes > max ? max : minutes;
        mSpareFilter.setStatus(Integer.toString(minutes), mFragment.getString(R.string.maintenance_component_minutes));
        mSpareFilter.setStatusPercentage(max, valMinutes);
        mSpareFilter.setText(mFragment.getString(resText));

    }

    /**
     * Update the status of the maintenance component
     * @param minutes The amount of minutes using the rvc
     * @param rvcClean The flag if it has been cleaned
     */
    public void updateMaintenanceComponent(int minutes, boolean rvcClean){
        // Unlike the filter, this component has only two states: cleaned or not cleaned.
        int resText = rvcClean ? R.string.maintenance_general_status_clean : R.string.maintenance_general_status_noclean;

        int valMinutes = minutes;
        int max = mFragment.getResources().getInteger(R.integer.maintenance_minutes_general);

        // Same cap as the filter: the bar stops at max while the label keeps the raw value.
        if (valMinutes > max) valMinutes = max;
        mGeneralMaintenance.setStatus(Integer.toString(minutes), mFragment.getString(R.string.maintenance_component_minutes));
        mGeneralMaintenance.setStatusPercentage(max, valMinutes);
        mGeneralMaintenance.setText(mFragment.getString(resText));

    }

    /**
     * Set the info of the EUIs
     * @param rvcEUI64 EUI64 of the appliance
     * @param myEUI64 EUI64 of this device
     */
    public void setInfoEUI64(String rvcEUI64, String myEUI64){
        mMyEui64.setText(myEUI64);
        mRVCEui64.setText(rvcEUI64);
    }

    /**
     * Set the info for the connection type
     * @param res String resource of the connection type, ignored if not positive
     */
    public void setConnectionType(int res){
        // Zero or negative means no resource, and the previous connection text is kept.
        if(res > 0) {
            mConnType.setText(res);
        }
    }

}
