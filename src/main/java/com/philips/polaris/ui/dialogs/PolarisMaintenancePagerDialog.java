/*
 * Multi-page instruction popup for brush replacement, with a title, a ViewPager of image and text
 * pages, and a dot indicator. newInstance stores the title, the two id arrays and a tag parameter
 * in the arguments, and buildDialog builds the adapter from them and registers this class as
 * page-change and dismiss listener. Through OnTaggingEventListener it reports the open event in
 * show, page 0 in buildDialog, each later page selection, and the close event after dismissal, all
 * with the same tag parameter; the tagging listener has to be set before show for all of these to
 * be reported.
 */
package com.philips.polaris.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.cdp.uikit.customviews.CircleIndicator;
import com.philips.polaris.R;
import com.philips.polaris.util.MaintenanceInstructionsAdapter;

/**
 * Page to show instructions before brush replacement.
 */
public class PolarisMaintenancePagerDialog extends PolarisBlurDialog implements
        ViewPager.OnPageChangeListener, View.OnClickListener, PolarisBlurDialog.OnDialogDismissListener {

    private OnTaggingEventListener mListener;
    private ImageView mCloseButton;

    private String mTaggingParam;

    public static PolarisMaintenancePagerDialog newInstance(String taggingParam, int dialogTitle, int[] dialogImageIds, int[] dialogTextIds) {
        Bundle args = new Bundle();
        args.putIntArray("pagerDialogImages", dialogImageIds);
        args.putIntArray("pagerDialogTexts", dialogTextIds);
        args.putString("pagerTaggingParam", taggingParam);
        args.putInt("pagerDialogTitle", dialogTitle);

        PolarisMaintenancePagerDialog fragment = new PolarisMaintenancePagerDialog();
        fragment.setArguments(args);
        // Known before show, which reports the open event with it.
        fragment.mTaggingParam = taggingParam;
        return fragment;
    }

    @Override
    public void onPageSelected(final int position) {
        if (null != mListener) {
            mListener.onTaggingEvent(mTaggingParam, position);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    int getDialogLayout() {
        return R.layout.polaris_dialog_maintenance;
    }

    @Override
    void buildDialog(final View v, final Bundle arguments) {
        mCloseButton = (ImageView) v.findViewById(R.id.dialog_maintenance_button_close);

        // Missing arrays become empty, giving an adapter with no pages rather than a null
        // argument.
        int[] dialogImages = extractArguments(arguments, "pagerDialogImages");
        int[] dialogTexts = extractArguments(arguments, "pagerDialogTexts");
        mTaggingParam = arguments.getString("pagerTaggingParam");
        int dialogTitle = arguments.getInt("pagerDialogTitle");

        final TextView title = (TextView) v.findViewById(R.id.dialog_maintenance_title);
        title.setText(dialogTitle);

        MaintenanceInstructionsAdapter adapter = new MaintenanceInstructionsAdapter(getChildFragmentManager(), dialogImages, dialogTexts);
        ViewPager pager = (ViewPager) v.findViewById(R.id.dialog_maintenance_view_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        CircleIndicator indicator = (CircleIndicator) v.findViewById(R.id.dialog_maintenance_dot_indicator);
        indicator.setViewPager(pager);

        // Registers itself as the base class's only dismiss listener, replacing any listener a
        // caller set earlier, so the close event is reported from here.
        setOnDialogDismissListener(this);

        //Fire initial page:
        if (null != mListener) {
            // ViewPager does not report the initially shown page through onPageSelected, so page 0
            // is sent here by hand.
            mListener.onTaggingEvent(mTaggingParam, 0);
        }
    }

    @Override
    boolean dismissOnTouchOutside() {
        return true;
    }

    @Override
    int getDismissView() {
        return R.id.dialog_maintenance_button_close;
    }

    @Override
    ImageView getCrossView() {
        return mCloseButton;
    }

    /**
     * Returns an empty array instead of null when the Bundle or the key is absent; for example,
     * extractArguments(null, key) gives int[0].
     */
    private int[] extractArguments(final Bundle arguments, final String key) {
        int[] array;
        if (null == arguments) {
            array = new int[0];
        } else {
            array = arguments.getIntArray(key);
            if (null == array) {
                array = new int[0];
            }
        }

        return array;
    }

    //The following methods are not used.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    public void setOnTaggingEventListener(OnTaggingEventListener listener) {
        mListener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        if (null != mListener) {
            mListener.onInstructionDialogOpen(mTaggingParam);
        }
        super.show(manager);
    }

    @Override
    public void onDialogDismiss() {
        if (null != mListener) {
            mListener.onInstructionDialogClosed(mTaggingParam);
        }
    }
}
