/*
 * Lets the user edit the days a schedule repeats on, passing the value in and out through the
 * navigator's extras bundle under the key "polaris_schedule_repeat". buildScreen reads the
 * incoming string and fills the screen's list with it. Toolbar back and hardware back both write
 * the screen's selected days back under the same key, publish the bundle again and step back one
 * screen. The bundle is kept in a field, so any other extras it holds go back along with the
 * updated entry.
 */
package com.philips.polaris.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.philips.polaris.R;
import com.philips.polaris.ui.ScheduleRepeatScreen;

public class ScheduleRepeatFragment extends PolarisFragment implements PolarisFragment.OnToolbarBackButtonClickedListener
{
	public static final String TAG = ScheduleRepeatFragment.class.getSimpleName();

	private ScheduleRepeatScreen mScreen;
	private Bundle scheduleBundle;

	public static ScheduleRepeatFragment newInstance( )
	{
		return new ScheduleRepeatFragment();
	}

	@Override
	public int getTitle()
	{
		return R.string.fragment_schedulerepeat_title;
	}

	@Override
	protected int getLayout()
	{
		return R.layout.fragment_scheduler_repeat;
	}

	@Override
	protected void buildScreen( ViewGroup fragmentView )
	{
		mScreen = new ScheduleRepeatScreen( this );
		setOnToolbarBackButtonClickedListener( this );
		mScreen.buildScreen( fragmentView );

		// Starts as empty so the list is still filled when no extras were passed.
		String repeatDaysInput = "";
		scheduleBundle = getNavigator().getNavigationExtras();
		if( scheduleBundle != null )
		{
			repeatDaysInput = scheduleBundle.getString( "polaris_schedule_repeat", "" );
		}
		else
		{
			// A fresh bundle means onToolbarBackButtonClicked always has a non-null bundle to
			// write the result into.
			scheduleBundle = new Bundle();
			Log.wtf( TAG, "No bundle available! Very big problem!" );
		}

		mScreen.fillList( repeatDaysInput );
	}

	@Override
	public boolean handlesBackButton()
	{
		return true;
	}

	@Override
	public void onHardwareBackButtonClicked()
	{
		// Hardware back takes the same save-and-return path, because handlesBackButton returns
		// true.
		onToolbarBackButtonClicked();
	}

	@Override
	protected boolean requiresToolbarBackButton()
	{
		return true;
	}

	@Override
	protected int useBackground()
	{
		return R.drawable.background_notabs;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		getTaggingController().trackState( ScheduleRepeatFragment.class );
	}

	@Override
	public void onToolbarBackButtonClicked()
	{
		// Depends on buildScreen having already set mScreen and scheduleBundle.
		String changedRepeatDays = mScreen.getSelectedDaysString();
		scheduleBundle.putString( "polaris_schedule_repeat", changedRepeatDays );
		getNavigator().putNavigationExtras( scheduleBundle );
		getNavigator().goOneBack();
	}
}
