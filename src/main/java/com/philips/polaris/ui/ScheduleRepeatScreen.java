/*
 * Lists the seven weekdays in a RecyclerView and tracks which ones are checked in mCheckMap, keyed
 * by day 0 to 6. fillList fills the map from a digit string and then attaches an adapter. The
 * adapter reads isDaySelected and reports taps to onItemClick, which flips the entry and restyles
 * the tapped row. getSelectedDaysString turns the map back into a digit string in ascending order.
 */
package com.philips.polaris.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.polaris.R;
import com.philips.polaris.fragments.ScheduleRepeatFragment;
import com.philips.polaris.util.ScheduleRepeatAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScheduleRepeatScreen implements ScheduleRepeatAdapter.DaysRepeatListener {

    public static final String TAG = ScheduleRepeatScreen.class.getSimpleName();

    private RecyclerView mRecyclerListView;
    /**
     * Day number to checked state; the adapter's row positions are used directly as keys.
     */
    private Map<Integer, Boolean> mCheckMap;

    private ScheduleRepeatFragment mFragment;

    public ScheduleRepeatScreen(ScheduleRepeatFragment frag) {
        mFragment = frag;
        mCheckMap = new HashMap<>();
    }

    public void buildScreen(ViewGroup root) {
        mRecyclerListView = (RecyclerView) root.findViewById(R.id.scheduler_repeat_days_list);
        LinearLayoutManager llm = new LinearLayoutManager(mFragment.getActivity());
        mRecyclerListView.setLayoutManager(llm);
        mRecyclerListView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerListView.setHasFixedSize(true);
    }

    public void fillList(String input) {

        // Each day is checked by whether its digit appears anywhere in the input, so "035" marks
        // days 0, 3 and 5. A null input throws.
        for (int i = 1; i <= 7; i++) {
            int day = i - 1;
            boolean isActive = input.contains(Integer.toString(day));
            mCheckMap.put(day, isActive);
        }

        final ScheduleRepeatAdapter adapter = new ScheduleRepeatAdapter(mFragment.getActivity(), this);
        // The map is complete before the adapter is attached, and the attach is run on the UI
        // thread, so fillList may be called from another thread.
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecyclerListView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onItemClick(View selectedItemView, int position) {
        // Unboxing needs an entry for this position, which exists only after fillList has run.
        boolean oldValue = mCheckMap.get(position);
        mCheckMap.put(position, !oldValue);
        boolean isNowSelected = isDaySelected(position);

        // The tapped row is restyled in place with one of two glyph strings and colours chosen
        // from the new state; the adapter is not notified.
        String valStr = isNowSelected ? "\ue600" : "\ue611";
        int colorId = isNowSelected ? android.R.color.white : R.color.polaris_scheduler_inactive_text;

        TextView textView = (TextView) selectedItemView.findViewById(R.id.item_weekday_name);
        TextView iconView = (TextView) selectedItemView.findViewById(R.id.item_weekday_selected);
        textView.setTextColor(ContextCompat.getColor(mFragment.getActivity(), colorId));
        iconView.setText(valStr);
        iconView.setTextColor(ContextCompat.getColor(mFragment.getActivity(), colorId));

    }

    @Override
    public boolean isDaySelected(int index) {
        return mCheckMap.get(index);
    }

    public String getSelectedDaysString() {
        String changedValue = "";

        //in a Map, the keys are not ordered, so we need to fetch the keys to an array and sort them
        Integer[] keyArray = new Integer[mCheckMap.size()];
        mCheckMap.keySet().toArray(keyArray);
        Arrays.sort(keyArray);

        // Only checked days are appended, so {0 true, 1 false, 3 true} gives "03".
        for (Integer key : keyArray) {
            boolean value = mCheckMap.get(key);
            if (value) {
                changedValue += Integer.toString(key);
            }
        }
        return changedValue;
    }

}
