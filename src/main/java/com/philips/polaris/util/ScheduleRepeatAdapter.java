/*
 * Shows the seven days of the week in a RecyclerView for choosing the days on which a schedule
 * repeats. The DaysRepeatListener owns the selection state, which the adapter asks for on each
 * bind, and it also receives row taps through each holder. Rows are indexed 0 to 6 and map to
 * Calendar day constants by adding one, so position 0 is Sunday. The adapter keeps no selection of
 * its own, so after the listener changes a day's state that row has to be rebound to show it.
 */
package com.philips.polaris.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.polaris.R;

import java.util.Calendar;

public class ScheduleRepeatAdapter extends RecyclerView.Adapter<ScheduleRepeatAdapter.WeekDayHolder> {
    private static final String TAG = ScheduleRepeatAdapter.class.getSimpleName();
    private DaysRepeatListener mListener;
    private Context mContext;

    public ScheduleRepeatAdapter(Context context, DaysRepeatListener listener) {
        super();
        mContext = context;
        mListener = listener;
    }

    @Override
    public WeekDayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_weekday, parent, false);
        final WeekDayHolder holder = new WeekDayHolder(itemView);

        // Each holder gets the listener when it is made and then calls it directly on a tap.
        if (mListener != null) {
            holder.mItemClickListener = mListener;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(WeekDayHolder holder, int position) {
        int dayNameRes = findDayResource(position);

        // The listener is called here without a null check, so binding requires a non-null
        // listener.
        boolean isDaySelected = mListener.isDaySelected(position);
        // One glyph with white text marks a selected day; the other glyph with the dimmed color
        // marks an unselected one.
        String glyph = isDaySelected ? "\uE600" : "\uE611";
        int colorRes = isDaySelected ? android.R.color.white : R.color.polaris_scheduler_inactive_text;

        holder.mDayNameView.setText(dayNameRes);
        holder.mDayNameView.setTextColor(ContextCompat.getColor(mContext, colorRes));
        holder.mSelectedView.setText(glyph);
        holder.mSelectedView.setTextColor(ContextCompat.getColor(mContext, colorRes));
    }

    /**
     * Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, so position + 1 picks the day:
     * position 0 gives 1, Sunday, and position 6 gives 7, Saturday. Any other position falls
     * through to the unknown-day string.
     */
    private int findDayResource(int day) {
        int res = R.string.dayofweek_unknown;
        switch (day + 1) {
            case Calendar.SUNDAY:
                res = R.string.dayofweek_sunday;
                break;
            case Calendar.MONDAY:
                res = R.string.dayofweek_monday;
                break;
            case Calendar.TUESDAY:
                res = R.string.dayofweek_tuesday;
                break;
            case Calendar.WEDNESDAY:
                res = R.string.dayofweek_wednesday;
                break;
            case Calendar.THURSDAY:
                res = R.string.dayofweek_thursday;
                break;
            case Calendar.FRIDAY:
                res = R.string.dayofweek_friday;
                break;
            case Calendar.SATURDAY:
                res = R.string.dayofweek_saturday;
                break;
        }
        return res;
    }

    @Override
    public int getItemCount() {
        // Fixed at seven, matching the positions 0 to 6 that findDayResource maps to named days.
        return 7;
    }

    /**
     * isDaySelected takes the same 0-based position that the rows and onItemClick use.
     */
    public interface DaysRepeatListener {
        void onItemClick(View v, int layoutPosition);

        boolean isDaySelected(int day);
    }

    public static class WeekDayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected DaysRepeatListener mItemClickListener;
        public View mContainer;
        public TextView mDayNameView;
        public TextView mSelectedView;
        public boolean mIsDaySelected = false;

        public WeekDayHolder(View itemView) {
            super(itemView);
            this.mContainer = itemView;
            mContainer.setOnClickListener(this);
            mDayNameView = (TextView) itemView.findViewById(R.id.item_weekday_name);
            mSelectedView = (TextView) itemView.findViewById(R.id.item_weekday_selected);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Passes the row's current adapter position, the same index that isDaySelected
                // takes.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}
