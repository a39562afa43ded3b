/*
 * Fills the about screen's views from string resources and sends taps on its two link views to the
 * owning fragment. buildScreen must run first, because it stores the version view that
 * setAppVersion later writes into; the fragment supplies the version string separately.
 */
package com.philips.polaris.ui;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.polaris.R;
import com.philips.polaris.fragments.AboutFragment;

/**
 * UI elements and control of About Screen
 */

public class AboutScreen implements View.OnClickListener {

    public static final String TAG = AboutScreen.class.getSimpleName();

    private final AboutFragment mFragment;

    private TextView mVersionView;

    public AboutScreen(AboutFragment fragment) {
        mFragment = fragment;
    }

    public void setAppVersion(String appVersion) {
        // Joins the label resource and the given version with one space, so a label of "Version"
        // and a version of "2.1" give "Version 2.1"; mVersionView is null until buildScreen has
        // run.
        String viewText = String.format("%s %s", mFragment.getString(R.string.about_appversion_label), appVersion);
        mVersionView.setText(viewText);
    }

    @Override
    public void onClick(View v) {
        // The view registered as about_terms opens the open-source screen; taps from any other
        // view id are ignored.
        if(v.getId() == R.id.about_terms) {
            mFragment.showOpenSource();
        }else if(v.getId() == R.id.about_policy) {
            mFragment.showPrivacyPolicy();
        }
    }

    public void buildScreen(ViewGroup fragmentView) {
        // The background colour is resolved through the fragment's activity, so the fragment must
        // be attached when buildScreen runs.
        int bg = ContextCompat.getColor(mFragment.getMainActivity(),R.color.uikit_philips_dark_blue);
        fragmentView.setBackgroundColor(bg);

        TextView titleView = (TextView) fragmentView.findViewById(R.id.about_title);
        titleView.setText(mFragment.getString(R.string.app_name));

        TextView copyrightView = (TextView) fragmentView.findViewById(R.id.about_copyright);
        copyrightView.setText(mFragment.getString(R.string.about_copyright_text));

    	TextView termsLink = (TextView)fragmentView.findViewById(R.id.about_terms);
    	termsLink.setOnClickListener(this);
        termsLink.setText(R.string.about_opensource_link);


        fragmentView.findViewById(R.id.about_policy).setOnClickListener(this);

        mVersionView = (TextView) fragmentView.findViewById(R.id.about_version);

        String eulaText = mFragment.getString(R.string.legal_eula_text);
        TextView contentView = (TextView) fragmentView.findViewById(R.id.about_content);
        // The EULA resource is parsed as HTML so that its markup shows as styled text rather than
        // raw tags.
        contentView.setText(Html.fromHtml(eulaText));
    }

}
