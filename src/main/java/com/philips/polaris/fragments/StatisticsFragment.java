/*
 * Statistics screen with a toolbar back button that steps back one screen. getStatisticData
 * fetches the list of statistic entries from the RVC controller.
 */
package com.philips.polaris.fragments;

import android.view.ViewGroup;

import com.philips.polaris.R;
import com.philips.polaris.ui.StatisticsScreen;
import com.philips.polaris.util.StatisticDataEntry;

import java.util.List;

public class StatisticsFragment extends PolarisFragment implements PolarisFragment.OnToolbarBackButtonClickedListener
{
	public static StatisticsFragment newInstance( )
	{
		return new StatisticsFragment();
	}

	@Override
	public int getTitle()
	{
		return R.string.statistics_name;
	}

	@Override
	protected int getLayout()
	{
		return R.layout.fragment_statistics;
	}

	@Override
	protected void buildScreen( ViewGroup rootview )
	{
		// The listener is set before the screen is built, so toolbar back is handled from the
		// start.
		setOnToolbarBackButtonClickedListener( this );
		StatisticsScreen screen = new StatisticsScreen( this );
		screen.buildScreen( rootview );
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
	public void onToolbarBackButtonClicked()
	{
		// Plain back; no navigation extras are written, unlike the schedule repeat screen.
		getNavigator().goOneBack();
	}

	/*
     * Gets the statistic data from the RVC controller
     */
	public List<StatisticDataEntry> getStatisticData()
	{
		// Fetched from the controller on every call; nothing is cached in the fragment.
		return getRVCController().getStatistics();
	}
}
