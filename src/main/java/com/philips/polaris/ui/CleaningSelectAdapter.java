/*
 * Shows each CleaningSelection as a list row with an icon, an HTML-formatted label, an optional
 * second line and an optional info button, and reports taps to a single listener. getView stores
 * the row's position as the tag on both the row and its info button. onClick reads that tag back
 * to find the item and uses the clicked view's id to choose between a selection and an info
 * request. Items hold only resource ids, which are resolved against the adapter's context on every
 * bind.
 */
package com.philips.polaris.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.polaris.R;

/**
 * Array Adapter for the data that needs to be displayed in a list of Cleaning Settings
 * to select a particular Cleaning setting for example Area Size (to be cleaned) or Cleaning Pattern
 */

public class CleaningSelectAdapter extends ArrayAdapter<CleaningSelectAdapter.CleaningSelection> implements View.OnClickListener {

    public static final String TAG = CleaningSelectAdapter.class.getSimpleName();

    public static interface OnCleaningSettingSelectionListener {
        public void onSettingSelected(CleaningSelection selection);
        public void onPatternInfoRequired(CleaningSelection selection);
    }

    /**
     * Holds resource ids rather than resolved text or images, so the same item can be bound to any
     * recycled row.
     */
    public static class CleaningSelection {
        private int mDrawableRes;
        private int mSettingValueRes;
        private int mSettingSubValueRes = 0;
        private boolean mShowInfoIcon;

        public CleaningSelection(int drawableRes, int settingValueRes, int settingSubValueRes, boolean showInfo) {
            mDrawableRes = drawableRes;
            mSettingValueRes = settingValueRes;
            mSettingSubValueRes = settingSubValueRes;
            mShowInfoIcon = showInfo;
        }

        /**
         * Leaves the sub-value id at 0, so showSubValue returns false and the row hides its second
         * line.
         */
        public CleaningSelection(int drawableRes, int settingValueRes, boolean showInfo) {
            mDrawableRes = drawableRes;
            mSettingValueRes = settingValueRes;
            mShowInfoIcon = showInfo;
        }
        public int getDrawableResource(){
            return mDrawableRes;
        }
        public int getSettingValueResource(){
            return mSettingValueRes;
        }
        public int getSettingSubValueResource(){return mSettingSubValueRes;}
        /**
         * Any id above 0 counts as present; 0, the default, means the item has no sub-value.
         */
        public boolean showSubValue(){return mSettingSubValueRes > 0;}
        public boolean showInfoIcon(){return mShowInfoIcon;}
    }

    private OnCleaningSettingSelectionListener mListener;

    public CleaningSelectAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * A null argument is ignored, so once a listener is set this method cannot clear it.
     */
    public void setOnCleaningSettingsSelectionListener(OnCleaningSettingSelectionListener listener){
        if(listener!=null) {
            mListener = listener;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.listitem_cleanselect, parent, false);
        }

        // Tags are rewritten on every bind because convertView may be a recycled row that still
        // carries an older position, and onClick depends on these tags.
        v.setTag(position);
        v.setOnClickListener(this);

        ImageView iconView = (ImageView)v.findViewById(R.id.listitem_cleanselect_iconview);
        TextView valueView = (TextView)v.findViewById(R.id.listitem_cleanselect_settingvalue);
        TextView valueSubView = (TextView)v.findViewById(R.id.listitem_cleanselect_setting_subvalue);
        ImageButton infoView = (ImageButton)v.findViewById(R.id.listitem_cleanselect_infoview);

        // getItem is the CleaningSelection for the position
        CleaningSelection cs = getItem(position);

        // load drawable
        Drawable settingIcon = ContextCompat.getDrawable(getContext(), cs.getDrawableResource());
        // Labels go through Html.fromHtml, so the string resources may contain markup.
        Spanned settingValue = Html.fromHtml(getContext().getString(cs.getSettingValueResource()));

        int infoVisibility;
        if (cs.showInfoIcon()){
            infoVisibility = View.VISIBLE;
        }else{
            infoVisibility = View.GONE;
        }

        // set up views
        iconView.setImageDrawable(settingIcon);
        valueView.setText(settingValue);
        infoView.setVisibility(infoVisibility);
        // The info button gets its own listener and tag, so a tap on it reaches onClick with its
        // own id instead of the row's.
        infoView.setOnClickListener(this);
        infoView.setTag(position);
        // The sub-value view is shown or hidden on every bind; otherwise a recycled row would keep
        // the previous item's visibility and text.
        if(cs.showSubValue()) {
            Spanned settingSubValue = Html.fromHtml(getContext().getString(cs.getSettingSubValueResource()));
            valueSubView.setText(settingSubValue);
            valueSubView.setVisibility(View.VISIBLE);
        }else{
            valueSubView.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getView; the cast fails if this listener is
        // attached to a view that has no such tag.
        int viewPosition = (Integer)v.getTag();
        CleaningSelection item = getItem(viewPosition);
        // With no listener registered, taps are dropped without any effect.
        if(mListener!=null) {
            if(v.getId() == R.id.listitem_cleanselect_infoview) {
                mListener.onPatternInfoRequired(item);
            }else{
                mListener.onSettingSelected(item);
            }
        }
    }
}
