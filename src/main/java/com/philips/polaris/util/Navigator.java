package com.philips.polaris.util;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.philips.polaris.fragments.PolarisFragment;

import java.util.Stack;

/**
 *
 *          Helper class that will handle navigating through a stack of fragments in the container view.
 */
public class Navigator {

    /**
     * Tag for logging
     */
    public static final String TAG = Navigator.class.getSimpleName();
    /**
     * Reference to the host context in which this builder should handle the pushing or popping of views
     */
    @NonNull
    protected final FragmentManager mFragmentManager;
    /**
     * The container makes it possible to establish a special room to hold/manage the fragments
     * For example, let's say you want to hold 2 simultaneous fragment operations,
     * this could be covered by defining 2 separate container IDs
     */
    @IdRes
    protected final int mDefaultContainer;
    /**
     * The stack of to the back of the view, it will contain an ordered set of history data
     * to navigate back based on the way fragments were opened.
     * Since the stack is used to set the history and is a last-in, first-out model,
     * moving to the previous view is pulling an element off the stack
     */
    private Stack<PolarisFragment> mFragmentStack;
    /**
     * One-shot extras: getNavigationExtras hands them out once and then clears them.
     */
    private Bundle mTransitionExtras;

    /**
     * Creates a new Navigator that contains a simple Navigation service that's used to navigate
     * between Fragments managed by FragmentManager.
     * <p>
     * The assumption is that the activity has its own FragmentManager, so the method declare the base container
     * of fragment operations
     *
     * @param fragmentManager A {@link FragmentManager} specifying the fragment store/FragmentManager to be used for any
     *                        Fragment transitions;
     * @param defaultContainer A resource identifier for the fragment container ID you would
     *                        want to use when navigating
     */
    public Navigator(@NonNull FragmentManager fragmentManager, @IdRes int defaultContainer) {
        mFragmentManager = fragmentManager;
        mDefaultContainer = defaultContainer;
        mFragmentStack = new Stack<>();
    }

    /**
     * This will open the parameter fragment by replacing the current one, adding it to the
     * back stack and putting it on the top of the stack
     *
     * @param fragmentTo The fragment which you want to open in the container
     */
    public void goTo(PolarisFragment fragmentTo) {
        // The stack is pushed right away, while the transaction runs later, so getLatestFragment
        // can return a fragment that is not on screen yet.
        mFragmentStack.push(fragmentTo);
        final PolarisFragment finalFragmentTo = fragmentTo;
        /*
         *  The transaction is posted to the handler so it runs later on this thread's looper.
         */
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The back stack entry and the fragment tag both use the class simple name.
                mFragmentManager.beginTransaction()
                        .addToBackStack(getName(finalFragmentTo))
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(mDefaultContainer, finalFragmentTo, getName(finalFragmentTo))
                        .commit();

                // Forces the posted commit to finish before run returns, so the back stack count
                // is up to date for the next message.
                mFragmentManager.executePendingTransactions();
            }
        });

    }

    /**
     * @param fragment The fragment to name
     * @return The simple class name of the fragment, or an empty string when it is null
     */
    protected String getName(PolarisFragment fragment) {
        return fragment == null ? "" : fragment.getClass().getSimpleName();
    }

    /**
     * This will set the root fragment to the fragment container, it will clear
     * the entire history to ensure the app will remove all run over stacks
     *
     * @param startFragment The root/start fragment which will be opened, it
     *                      is treated as a starting point
     */
    public void setRootFragment(PolarisFragment startFragment) {
        // When there is history present, reset it to start at root.
        if (getSize() > 0) {
            // Clears both the FragmentManager back stack and the local stack before the root is
            // shown.
            clearHistory();
        }
        replaceFragment(startFragment);
    }

    /**
     * - Replaces the current opened fragment with a new one.
     * - Add to backstack to allow a way back.
     * - Clears the fragment stack and sets the given fragment as its only entry
     *
     * @param fragment The fragment which you want to open in the container
     */
    public void replaceFragment(PolarisFragment fragment) {

        final PolarisFragment finalFragment = fragment;
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mFragmentManager.beginTransaction()
                        .replace(mDefaultContainer, finalFragment, getName(finalFragment))
                        .addToBackStack(null)
                        .commit();

                mFragmentManager.executePendingTransactions();
            }
        });

        // The local stack is reset now, while the replace is still posted; back stack counts
        // change only when the post runs.
        mFragmentStack.clear();
        mFragmentStack.push(fragment);
    }

    /**
     * Change the current visible fragment to the previous view available in the history.
     * When there is nothing more in the history stack nothing happens
     */
    public void goOneBack() {
        // Both stacks are checked because the local stack and the FragmentManager back stack can
        // drift apart across the posted transactions.
        if (mFragmentManager.getBackStackEntryCount() > 0 &&
                mFragmentStack.size() > 0) {
            // Pops at once; this throws if called while the FragmentManager is saving state.
            mFragmentManager.popBackStackImmediate();
            if (!mFragmentStack.isEmpty()) {
                mFragmentStack.pop();
            }
        }
    }

    /**
     * This will return the current amount of fragments in the history
     * @return When there is history this will return the current amount
     *         when there is none it will return 0
     */
    public int getSize() {
        // Size is the FragmentManager back stack count, not the local stack size.
        return mFragmentManager.getBackStackEntryCount();
    }

    /**
     * Based on the history of the current fragment manager check if this
     * is empty.
     *
     * @return True when empty, false when there are items in the stack.
     */
    public boolean isEmpty() {
        return getSize() == 0;
    }

    /**
     * Close the history and close all fragments which are in that history.
     * After execution there are no fragments in the history present.
     */
    public void clearHistory() {
        // Pops one entry per loop until popBackStackImmediate returns false, which means the back
        // stack is empty.
        while (mFragmentManager.popBackStackImmediate()){}
        mFragmentStack.clear();
    }

    /**
     * A null bundle is ignored, so it never clears extras that are pending.
     */
    public void putNavigationExtras(Bundle transitionExtra) {
        if (transitionExtra != null)
            this.mTransitionExtras = transitionExtra;
    }

    public Bundle getNavigationExtras() {
        Bundle extras = mTransitionExtras;
        if(extras != null) {
            mTransitionExtras = null;
        }
        return extras;
    }

    /**
     * Returns null when nothing has been navigated to.
     */
    public PolarisFragment getLatestFragment() {
        return mFragmentStack.isEmpty() ? null : mFragmentStack.peek();
    }
}
