/*
 * RecyclerView adapter that shows each NotificationGroup as a row with its name and a switch,
 * styled by whether the group is enabled. Binding stores the row position as the row view's tag;
 * when a switch is toggled, onCheckedChanged reads that tag back from the switch's parent to find
 * the group and reports it to an OnNotificationGroupListener. The switch listener is attached only
 * while a row is on screen. The adapter reads the list it was given but never changes a group's
 * enabled flag itself.
 */
package com.philips.polaris.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class NotificationGroupsAdapter
        extends RecyclerView.Adapter<NotificationGroupsAdapter.NotificationGroupHolder>
        implements CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private List<NotificationGroup> mItems;
    /**
     * Optional; when it is null, toggles are not reported.
     */
    private OnNotificationGroupListener mListener;

    public NotificationGroupsAdapter(Context context, List<NotificationGroup> notificationGroups) {
        this.mContext = context;
        this.mItems = notificationGroups;
    }

    public void setOnNotificationGroupListener(NotificationGroupsAdapter.OnNotificationGroupListener listener) {
        this.mListener = listener;
    }

    @Override
    public NotificationGroupsAdapter.NotificationGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.listitem_notification_group, parent, false);
        NotificationGroupsAdapter.NotificationGroupHolder holder = new NotificationGroupsAdapter.NotificationGroupHolder(itemView);

        holder.mGroupNameView = (TextView) itemView.findViewById(R.id.item_notificationgroup_name);
        holder.mEnabledSwitch = (PuiSwitch) itemView.findViewById(R.id.item_notificationgroup_switch);
        return holder;
    }

    @Override
    public void onBindViewHolder(NotificationGroupsAdapter.NotificationGroupHolder holder, int position) {
        NotificationGroup item = mItems.get(position);
        // The position tag is what onCheckedChanged uses to map a toggled switch back to its
        // group.
        holder.setTag(position);
        // Enabled rows get white text and the active background, while disabled rows get the
        // inactive text color and background.
        int textColor = (item.isEnabled() ? android.R.color.white : R.color.polaris_scheduler_inactive_text);
        int backgroundRes = (item.isEnabled() ? R.drawable.listitem_scheduler_active : R.drawable.listitem_scheduler_inactive);

        holder.mContainer.setBackgroundResource(backgroundRes);
        holder.mGroupNameView.setText(item.getGroupName());
        holder.mGroupNameView.setTextColor(ContextCompat.getColor(mContext, textColor));
        // On a row that is not attached, the switch has no listener, so this setChecked is not
        // reported as a toggle.
        holder.mEnabledSwitch.setChecked(item.isEnabled());
    }

    @Override
    public void onViewAttachedToWindow(NotificationGroupsAdapter.NotificationGroupHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Paired with onViewDetachedFromWindow: rows that are off screen keep no listener, so a
        // state set during rebinding is not reported.
        holder.mEnabledSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(NotificationGroupsAdapter.NotificationGroupHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.mEnabledSwitch.setOnCheckedChangeListener(null);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Assumes the switch's direct parent is the row view carrying the position tag, for
        // example tag 2 selects mItems.get(2).
        RelativeLayout parent = (RelativeLayout) buttonView.getParent();
        int pos = (Integer) parent.getTag();
        NotificationGroup item = mItems.get(pos);

        if (mListener != null)
            mListener.onNotificationGroupActiveChanged(item, isChecked);
    }

    public static class NotificationGroupHolder extends RecyclerView.ViewHolder {
        public TextView mGroupNameView;
        public PuiSwitch mEnabledSwitch;
        private View mContainer;

        public NotificationGroupHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
        }

        public void setTag(int position) {
            mContainer.setTag(position);
        }
    }

    public interface OnNotificationGroupListener {
        void onNotificationGroupActiveChanged(NotificationGroup group, boolean isActive);
    }
}
