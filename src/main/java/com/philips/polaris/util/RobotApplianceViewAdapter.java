/*
 * Shows a list of found appliances in a RecyclerView, one row per appliance with its name, and
 * passes row taps on to a registered listener. The adapter keeps the list it was given and reads
 * it on each bind, and a null list counts as zero rows. The listener is copied into each holder
 * when that holder is created, so setOnItemClickListener has to be called before rows are made for
 * their taps to be reported. Each holder registers itself as its row's click handler and reports
 * the row's adapter position at the moment of the tap.
 */
package com.philips.polaris.util;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.polaris.R;
import com.philips.polaris.appliance.PolarisAppliance;

import java.util.ArrayList;

public class RobotApplianceViewAdapter extends RecyclerView.Adapter<RobotApplianceViewAdapter.ApplianceHolder> {

    private OnItemClickListener mListener;


    public interface OnItemClickListener {
        void onItemClick(View v, int layoutPosition);
    }
    /**
     * Kept by reference, not copied, so changes the caller makes to the list show once the adapter
     * is notified.
     */
    private ArrayList<PolarisAppliance> foundAppliances = null;

    public RobotApplianceViewAdapter(ArrayList<PolarisAppliance> foundAppliances) {
        this.foundAppliances = foundAppliances;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mListener = itemClickListener;
    }

    @Override
    public ApplianceHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_found_appliances, parent, false);
        final ApplianceHolder holder = new ApplianceHolder(itemView);
        // Holders created while no listener is set keep a null listener and ignore taps, even
        // after a listener is set later.
        if (mListener != null) {
            holder.mItemClickListener = mListener;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ApplianceHolder applianceHolder, int position) {
        // With a null or empty list the holder's text is left as it was; getItemCount reports 0
        // rows in that case.
        if (foundAppliances != null && foundAppliances.size() > 0) {
            applianceHolder.textView.setText(foundAppliances.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        return foundAppliances == null ? 0 : foundAppliances.size();
    }


    public static class ApplianceHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        protected ImageView imageView;
        protected TextView textView;
        protected OnItemClickListener mItemClickListener;

        public ApplianceHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageRvc);
            textView = (TextView) itemView.findViewById(R.id.textViewRvcName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
               // getAdapterPosition gives the row's current index in the data, which can differ
               // from where it was laid out if the data changed since.
               mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
