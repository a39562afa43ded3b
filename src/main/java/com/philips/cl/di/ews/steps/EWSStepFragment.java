/*
 * Base for every setup step screen: onCreateView inflates the layout the subclass names in
 * getStepLayout, and onActivityCreated passes that view to the subclass's bindViews. onStart
 * reports the concrete step class to the tagging controller each time the step becomes visible,
 * and onDestroyView empties the hosting container before normal teardown. Subclasses supply
 * prepareTransaction to freeze their controls before a fragment transaction.
 */
package com.philips.cl.di.ews.steps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.philips.cl.di.ews.EWSActivity;
import com.philips.cl.di.ews.tagging.EWSTaggingController;

public abstract class EWSStepFragment extends Fragment {
    /**
     * Prepares the step for the upcoming fragment transaction, e.g. by disabling
     * its buttons and dismissing open dialogs.
     */
    public abstract void prepareTransaction();

    protected abstract int getStepLayout();

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        return inflater.inflate(getStepLayout(), container, false);
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // getView is non-null here because onCreateView always returns the inflated layout.
        assert v != null;
        bindViews(v);
    }

    /**
     * Called from onActivityCreated with the inflated step view.
     *
     * @param view parent view
     */
    public abstract void bindViews(View view);

    @Override
    public void onDestroyView() {
        assert getView() != null;
        // Finds the container by the parent's id in the activity and removes all of its children,
        // not just this step's view; a detached view with no parent skips this.
        ViewGroup parent = (ViewGroup) getView().getParent();
        if (parent != null) {
            int containerId = parent.getId();
            ViewGroup container = (ViewGroup) getActivity().findViewById(containerId);
            container.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getClass yields the concrete subclass, so each step reports its own state.
        getTaggingController().trackState(getClass());
    }

    public EWSTaggingController getTaggingController() {
        // Requires the host activity to be an EWSActivity; any other host fails the cast.
        return ((EWSActivity) getActivity()).getTaggingController();
    }
}
