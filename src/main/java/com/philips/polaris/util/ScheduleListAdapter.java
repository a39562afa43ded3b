/*
 * Shows the schedules in a RecyclerView, each row with name, time and an on/off switch, and
 * reports row taps and switch changes to a ScheduleListItemListener. The adapter itself is the
 * click and checked-change handler for every row: on bind it stores the row position as the row
 * view's tag, and both handlers read that tag back to pick the ScheduleItem from the shared list.
 * Handlers are attached when a row enters the window and removed when it leaves. Binding sets the
 * switch while its handler is off, so showing a row does not count as a user change.
 */
package com.philips.polaris.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.cdp.uikit.customviews.PuiSwitch;
import com.philips.polaris.R;

import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleItemHolder> implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Used only to resolve colors while binding.
     */
    private Context mContext;
    private ScheduleListItemListener mListener;
    /**
     * Held by reference; the handlers index into it with the bound position, so it must match what
     * the RecyclerView was last told.
     */
    private List<ScheduleItem> mItems;

    public ScheduleListAdapter(Context context, ScheduleListItemListener listener, List<ScheduleItem> items) {
        super();
        mContext = context;
        mListener = listener;
        mItems = items;
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch's direct parent must be the RelativeLayout row that carries the position tag;
        // any other parent type fails this cast.
        RelativeLayout parent = (RelativeLayout) buttonView.getParent();
        // The tag is the position stored in onBindViewHolder, unboxed from Integer.
        int pos = (int)parent.getTag();
        ScheduleItem item = mItems.get(pos);
        if(mListener != null) {
            mListener.onScheduleActivatedChanged(item, isChecked);
        }
    }

    @Override public void onClick(View v) {
        // Clicks come only from row containers, which are the item views themselves, so the
        // clicked view holds the tag.
        RelativeLayout parent = (RelativeLayout)v;
        int pos = (int)parent.getTag();
        ScheduleItem item = mItems.get(pos);
        if(mListener != null) {
            mListener.onItemClick(item);
        }
    }

    @Override
    public ScheduleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_schedule, parent, false);
        final ScheduleItemHolder holder = new ScheduleItemHolder(itemView);
        holder.mScheduleNameView = (TextView) itemView.findViewById(R.id.item_notificationgroup_name);
        holder.mScheduleTimeView = (TextView) itemView.findViewById(R.id.item_schedule_time);
        holder.mScheduleSwitch = (PuiSwitch) itemView.findViewById(R.id.item_notificationgroup_switch);
        return holder;
    }

    @Override
    public void onBindViewHolder(ScheduleItemHolder holder, int position) {
        ScheduleItem item = mItems.get(position);
        // Saving the position on the row lets the shared handlers map a click or switch change
        // back to its item.
        holder.setTag(position);
        // Inactive schedules draw both texts in a dimmed color and active ones in white.
        int colorRes = item.isItemActive() ? android.R.color.white : R.color.polaris_scheduler_inactive_text;

        // Appends a space and a fixed marker character to the name, so "Weekly" shows as "Weekly"
        // followed by the marker.
        String itemNameText = String.format("%s%s", item.getDisplayName(), " \u203A");
        holder.mScheduleNameView.setText(itemNameText);
        holder.mScheduleNameView.setTextColor(ContextCompat.getColor(mContext, colorRes));
        holder.mScheduleTimeView.setText(item.getTime());
        holder.mScheduleTimeView.setTextColor(ContextCompat.getColor(mContext, colorRes));
        // Done while the switch listener is off, so binding does not report a change; a row that
        // is rebound on screen gets it back.
        holder.mScheduleSwitch.setOnCheckedChangeListener(null);
        holder.mScheduleSwitch.setChecked(item.isItemActive());
        // A row that is not yet attached gets its handler later, in onViewAttachedToWindow.
        if (ViewCompat.isAttachedToWindow(holder.itemView)) {
            holder.mScheduleSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onViewAttachedToWindow(ScheduleItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Pairs with onViewDetachedFromWindow so that only rows on screen send events.
        holder.mScheduleSwitch.setOnCheckedChangeListener(this);
        holder.mContainer.setOnClickListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(ScheduleItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Removing the handlers on detach keeps rows that are off screen or being recycled from
        // reporting events.
        holder.mScheduleSwitch.setOnCheckedChangeListener(null);
        holder.mContainer.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The text and switch fields are filled in by onCreateViewHolder after construction;
     * mContainer is the item view itself.
     */
    public static class ScheduleItemHolder extends RecyclerView.ViewHolder {

        public TextView mScheduleNameView;
        public PuiSwitch mScheduleSwitch;
        public TextView mScheduleTimeView;
        public View mContainer;

        public ScheduleItemHolder(View itemView) {
            super(itemView);
            this.mContainer = itemView;
        }

        /**
         * The tag goes on the item view, which is the view onClick reads and the switch parent
         * onCheckedChanged reads.
         */
        public void setTag(int pos) {
            mContainer.setTag(pos);
        }
    }

    /**
     * onItemClick is called for a row tap, and onScheduleActivatedChanged with the switch's new
     * checked state.
     */
    public interface ScheduleListItemListener {
        void onItemClick(ScheduleItem item);
        void onScheduleActivatedChanged(ScheduleItem item, boolean isActivated);
    }

}
