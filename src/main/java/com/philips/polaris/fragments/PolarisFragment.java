/*
 * Base class for the app's screens that fixes the fragment lifecycle into a template. onAttach
 * caches the hosting MainActivity together with the navigator and controllers it provides.
 * onCreateView inflates the subclass layout and calls buildScreen. onViewCreated then reads
 * arguments and applies the background, toolbar colour, up arrow and title from subclass hooks.
 * The lifecycle methods are final, so subclasses customise behaviour only through the abstract and
 * overridable hooks. The toolbar's home item is routed to a listener that a subclass may register.
 */
package com.philips.polaris.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.philips.polaris.R;
import com.philips.polaris.activity.MainActivity;
import com.philips.polaris.communication.RVCController;
import com.philips.polaris.communication.TaggingController;
import com.philips.polaris.util.Navigator;

public abstract class PolarisFragment extends Fragment {
    private MainActivity mActivity = null;
    private Navigator mNavigator = null;
    private RVCController mRvcController = null;
    private OnToolbarBackButtonClickedListener mToolbarListener;
    private TaggingController mTaggingController = null;

    @CallSuper
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; attaching to any other activity throws
        // ClassCastException here.
        mActivity = (MainActivity) context;
        mNavigator = mActivity.getNavigator();
        mRvcController = mActivity.getRVCController();
        mTaggingController = mActivity.getTaggingController();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the inflated view for the framework to attach.
        // buildScreen runs here, before onViewCreated, so a subclass screen is built before
        // readArguments sees any arguments.
        ViewGroup rootView = (ViewGroup) inflater.inflate(getLayout(), container, false);
        buildScreen(rootView);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read arguments, then update the background and the toolbar
        if (getArguments() != null) {
            readArguments(getArguments());
        }

        // Background and toolbar are reapplied every time the view is created, so returning to a
        // fragment restores its own look.
        mActivity.updateBackground(useBackground());
        updateToolbar();
    }

    protected void readArguments(final Bundle args) {
    }

    private void updateToolbar() {
        getToolbar().setBackgroundResource(getToolbarBackgroundResource());
        // The up arrow appears exactly when the subclass asks for a back button; its clicks arrive
        // in onOptionsItemSelected as android.R.id.home.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(requiresToolbarBackButton());

        mActivity.updateToolbarTitle(getTitle());
    }

    @LayoutRes
    protected abstract int getLayout();

    protected abstract void buildScreen(ViewGroup fragmentView);

    protected abstract boolean requiresToolbarBackButton();

    @DrawableRes
    protected abstract int useBackground();

    /**
     * These getters return null until onAttach has run.
     */
    public MainActivity getMainActivity() {
        return mActivity;
    }

    public Navigator getNavigator() {
        return mNavigator;
    }

    public RVCController getRVCController() {
        return mRvcController;
    }

    public TaggingController getTaggingController() {
        return mTaggingController;
    }

    @StringRes
    public int getTitle() {
        return R.string.app_name;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        boolean res = false;

        // The home item is reported as handled (true) even when no listener is registered; every
        // other item goes to the default Fragment handling.
        if (item.getItemId() == android.R.id.home) {
            if (mToolbarListener != null) {
                mToolbarListener.onToolbarBackButtonClicked();
            }
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    public Toolbar getToolbar() {
        // Looks the toolbar up in the activity's view tree on every call rather than caching it.
        return (Toolbar) getMainActivity().findViewById(R.id.main_toolbar_view);
    }

    public final void setOnToolbarBackButtonClickedListener(final OnToolbarBackButtonClickedListener listener) {
        mToolbarListener = listener;
    }

    @DrawableRes
    protected int getToolbarBackgroundResource(){
        return R.drawable.uikit_grad_dark_blue_background;
    }

    /**
     * Defaults for the hardware back key: the fragment does not claim it, and the callback does
     * nothing.
     */
    public boolean handlesBackButton() {
        return false;
    }

    public void onHardwareBackButtonClicked() {
    }

    public interface OnToolbarBackButtonClickedListener{
        void onToolbarBackButtonClicked();
    }
}
