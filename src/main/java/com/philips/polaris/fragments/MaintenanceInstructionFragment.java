/*
 * Dialog showing one maintenance instruction: an image and a text, both passed as resource ids to
 * the factory. The ids travel in the argument bundle, are read back in onCreate and applied to the
 * inflated layout in onResume. Because they live in the arguments, they survive the framework
 * recreating the fragment.
 */
package com.philips.polaris.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.polaris.R;

public class MaintenanceInstructionFragment extends DialogFragment {

    private int mDrawableResource;
    private int mTextResource;

    public static MaintenanceInstructionFragment newInstance(int drawableResource, int textResource) {
        MaintenanceInstructionFragment fragment = new MaintenanceInstructionFragment();
        Bundle args = new Bundle();
        args.putInt("drawableResource", drawableResource);
        args.putInt("textResource", textResource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment; use
     * newInstance to supply the arguments.
     */
    public MaintenanceInstructionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both ids stay 0.
        if (getArguments() != null) {
            mDrawableResource = getArguments().getInt("drawableResource");
            mTextResource = getArguments().getInt("textResource");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // Skips view setup when no view exists.
        if (view != null) {
            // Get the ImageView of the desired fragment view.
            ImageView imageViewTutorial = (ImageView) view.findViewById(R.id.maintenance_instruction_image);
            // Set the image to the desired view.
            imageViewTutorial.setImageResource(mDrawableResource);

            TextView textViewInstruction = (TextView) view.findViewById(R.id.maintenance_instruction_text);
            textViewInstruction.setText(mTextResource);
        }
    }


    /**
     * Inflated with attachToRoot set to false because the framework attaches the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_maintenance_instructions, container, false);
    }

}
