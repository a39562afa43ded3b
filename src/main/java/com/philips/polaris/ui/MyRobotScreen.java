/*
 * Runs the robot overview screen for its fragment. buildScreen looks up the buttons, texts and
 * edit panel in the given root view, registers this object as their click handler and shows the
 * toolbar edit button. onClick sends each click either to a fragment action or to a switch between
 * normal mode and edit mode. Edit mode hides the normal controls and shows the name editor, and it
 * ends in setRVCName once the reported name matches the one just saved. The other public methods
 * use view fields that buildScreen assigns, so it has to run first.
 */
package com.philips.polaris.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.polaris.R;
import com.philips.polaris.fragments.MyRobotFragment;
import com.philips.polaris.ui.statuscircle.StatusCircle;

public class MyRobotScreen implements View.OnClickListener {
    /**
     * Supplies the toolbar, activity, context and every action that this screen triggers.
     */
    private MyRobotFragment mFragment;
    private Button mPostOnWeChatBtn;
    private LinearLayout mTimesCleanedLayout;
    private Button mMaintenanceBtn;
    private Button mFindMyBtn;

    private TextView mMyRobotNameTextViewName;
    /**
     * Stays null until showToolbarItem runs, which is why hideToolbarItem checks it before use.
     */
    private ImageButton mRobotToolbarEditButton = null;

    private RelativeLayout mEditView;
    private EditText mEditNameField;
    /**
     * Holds the name last returned by updateApplianceName, and is null before any save. setRVCName
     * resets it to "" after every name update, so only the first update after a save can end edit
     * mode.
     */
    private String newRVCname;


    private TextView mRobotTimesCleanedTextView;
    private TextView mMyRobotStatusTextView;
    private TextView mMyRobotCleaningTextView;

    public MyRobotScreen(MyRobotFragment myRobotFragment) {
        mFragment = myRobotFragment;
    }

    /** The entry point for the MyRobotFragment to build the robot screen.
     * @param rootView The root view of the screen
     * */

    public void buildScreen(View rootView ) {
        // The edit button is looked up in the fragment's toolbar, not in rootView, so getToolbar
        // must already hold a view with that id.
        showToolbarItem();

        mPostOnWeChatBtn = (Button)rootView.findViewById(R.id.myrobot_poston_wechat_button);
        mPostOnWeChatBtn.setOnClickListener(this);

        mFindMyBtn = (Button)rootView.findViewById(R.id.myrobot_find_button);
        mFindMyBtn.setOnClickListener(this);

        mMaintenanceBtn = (Button)rootView.findViewById(R.id.myrobot_maintaince_button);
        mMaintenanceBtn.setOnClickListener(this);
        rootView.findViewById(R.id.myrobot_statistics_button).setOnClickListener(this);

        StatusCircle statusCircle = (StatusCircle)rootView.findViewById(R.id.myrobot_statuscircle_view);
        statusCircle.setProgressPercentage(1,1);

        mEditView = (RelativeLayout) rootView.findViewById(R.id.myrobot_include_editview);
        // The save button is not kept in a field, because onClick only needs its id to recognise
        // it.
        rootView.findViewById(R.id.myrobot_save_btn).setOnClickListener(this);
        mEditNameField = (EditText) rootView.findViewById(R.id.myrobot_editText);

        mMyRobotNameTextViewName = (TextView)rootView.findViewById(R.id.myrobot_device_title);
        mRobotTimesCleanedTextView = (TextView)rootView.findViewById(R.id.myrobot_times_cleaned);
        mMyRobotStatusTextView = (TextView)rootView.findViewById(R.id.myrobot_device_status);
        mMyRobotCleaningTextView = (TextView)rootView.findViewById(R.id.myrobot_text_cleanings);

        mTimesCleanedLayout = (LinearLayout)rootView.findViewById(R.id.myrobot_linear_layout);
        mTimesCleanedLayout.setOnClickListener(this);
    }

    /**
     * hides the toolbar pencil button
     */

    public void hideToolbarItem(){
        if(mRobotToolbarEditButton!=null){
            mRobotToolbarEditButton.setVisibility(View.GONE);
            mRobotToolbarEditButton.setOnClickListener(null);
        }
    }

    /**
     * private method to show edit button on the toolbar
     */
    private void showToolbarItem() {
        mRobotToolbarEditButton = (ImageButton) mFragment.getToolbar().findViewById(R.id.myrobot_edit_button);
        mRobotToolbarEditButton.setVisibility(View.VISIBLE);
        mRobotToolbarEditButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One listener serves the toolbar button and the screen's views, so each click is told
        // apart by the clicked view's id.
        switch(v.getId()) {
            case R.id.myrobot_edit_button:
                showEditRobotLayout();
                /* Prefill the field with the current name */
                String newName = mFragment.getRvcName();
                mEditNameField.setText(newName);
                break;

            case R.id.myrobot_find_button:
                mFragment.findMyRobot();
                break;
            case R.id.myrobot_maintaince_button:
                // The edit button lives in the shared toolbar rather than in rootView, so it is
                // hidden and unhooked before this screen is left.
                hideToolbarItem();
                mFragment.navigateToMaintenance();
                break;
            case R.id.myrobot_statistics_button:
                hideToolbarItem();
                mFragment.goToStatistics();
                break;

            case R.id.myrobot_poston_wechat_button:
                mFragment.openWeChatApp();
                break;

            case R.id.myrobot_save_btn:
                // The name that updateApplianceName saves (trimmed, without '%') is remembered, so
                // that setRVCName can tell when the appliance confirms it and leave edit mode.
                newRVCname = mFragment.updateApplianceName(mEditNameField.getText().toString());
                // The field shows that name, which may differ from what was typed.
                mEditNameField.setText(newRVCname);
                break;
        }
    }

    /**
     * show edit rvcName layout
     */
    public void showEditRobotLayout() {
        // This only hides the toolbar button and keeps its listener, unlike hideToolbarItem, and
        // it needs showToolbarItem to have set the field.
        mRobotToolbarEditButton.setVisibility(View.GONE);
        mPostOnWeChatBtn.setVisibility(View.GONE);
        mFindMyBtn.setVisibility(View.GONE);
        mMaintenanceBtn.setVisibility(View.GONE);
        mMyRobotNameTextViewName.setVisibility(View.GONE);
        mMyRobotStatusTextView.setVisibility(View.GONE);
        mTimesCleanedLayout.setVisibility(View.GONE);
        mEditView.setVisibility(View.VISIBLE);
        // The fragment is told that edit mode is now on. hideEditRobotLayout passes false for the
        // reverse switch.
        mFragment.onLayoutChanged(true);
    }


    /**
     * hides the RVC Edit layout and shows the regular view elements again
     */
    public void hideEditRobotLayout(){
        mRobotToolbarEditButton.setVisibility(View.VISIBLE);
        mPostOnWeChatBtn.setVisibility(View.VISIBLE);
        mFindMyBtn.setVisibility(View.VISIBLE);
        mMaintenanceBtn.setVisibility(View.VISIBLE);
        mMyRobotNameTextViewName.setVisibility(View.VISIBLE);
        mMyRobotStatusTextView.setVisibility(View.VISIBLE);
        mTimesCleanedLayout.setVisibility(View.VISIBLE);
        mEditView.setVisibility(View.GONE);
        mFragment.onLayoutChanged(false);
    }

    public boolean isEditMode() {
        // There is no separate flag, so edit mode is simply the visibility of the edit panel.
        return (mEditView.getVisibility() == View.VISIBLE);
    }
    /**
     * sets the mMyRobotNameTextViewName to the given name and leaves edit mode
     * when it matches the name just saved
     */
    public void setRVCName(String updatedName) {
        mMyRobotNameTextViewName.setText(updatedName);
        // If the saved name was "Robo", an update of "Robo" leaves edit mode. An update of "Old"
        // stays in edit mode, and because the saved name is cleared below, a later "Robo" no
        // longer leaves it either. updatedName must not be null.
        if (updatedName.equals(newRVCname)) {
            hideEditRobotLayout();
        }
        newRVCname = "";
    }
    /**
     * Sets the mRobotTimesCleanedTextView
     */

    public void setTimesCleaned(String timesCleaned) {
        // A null value keeps the text shown before.
        if (timesCleaned != null) {
            mRobotTimesCleanedTextView.setText(timesCleaned);
        }
    }

    public void setCleaningsText(String cleaningsText) {
        // As with the times-cleaned count, a null value keeps the previous text.
        if (cleaningsText != null) {
            mMyRobotCleaningTextView.setText(cleaningsText);
        }
    }
    /**
     * Sets the mMyRobotStatusTextView from a string resource
     */
    public void setDeviceStatus(int status){
       // The status must be a string resource id, since this TextView.setText overload looks the
       // text up by resource id.
       mMyRobotStatusTextView.setText(status);
    }

    /**
     * Hides the Softkeyboard
     */

    public void hideKeyboard(){
        // When no view has focus, getCurrentFocus returns null and the keyboard is left alone.
        // Otherwise the focused view's window token picks the window whose input is closed.
        View view = mFragment.getActivity().getCurrentFocus();
        if(view != null){
            InputMethodManager inputManager = (InputMethodManager) mFragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

}
