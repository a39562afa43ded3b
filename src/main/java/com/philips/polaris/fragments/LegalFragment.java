/*
 * Shows one of three legal texts (privacy, open source, EULA), picked by an enum argument and
 * rendered as HTML inside a shared about-screen layout, together with the app's version name. The
 * factory stores the enum in the argument bundle under "legaltype". readArguments restores it into
 * mLegalType, and both getTitle and onResume switch on that field. onResume relies on buildScreen
 * having already cached the content and version TextViews that it fills. buildScreen also hides
 * the terms entry and registers the fragment as its own toolbar back listener.
 */
package com.philips.polaris.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.polaris.R;

public class LegalFragment extends PolarisFragment implements PolarisFragment.OnToolbarBackButtonClickedListener {
    /**
     * Selects both the text and the title shown; the value travels through the argument bundle as
     * a Serializable.
     */
    public enum Types {
        PRIVACY, OPENSOURCE, EULA
    }

    private Types mLegalType;

    private TextView mContentView;
    private TextView mVersionView;

    /**
     * Passing null stores null in the bundle, and onResume then rejects it with an exception.
     */
    public static LegalFragment newInstance(Types type) {
        LegalFragment fragment = new LegalFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("legaltype", type);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fails fast with a clear message when the argument was missing; a null enum would
        // otherwise make the switch below throw.
        if (mLegalType == null) {
            throw new IllegalArgumentException("LegalType cannot be null. Please give LegalFragment.Types argument to newInstance().");
        }

        int textRes;
        switch (mLegalType) {
            case PRIVACY:
                textRes = R.string.legal_privacy_text;
                break;
            case OPENSOURCE:
                textRes = R.string.legal_opensource_text;
                break;
            case EULA:
                textRes = R.string.legal_eula_text;
                break;
            default:
                textRes = R.string.empty_string;
        }

        String string = getString(textRes);
        // The text is parsed as HTML, so markup in the resource is shown as styling rather than as
        // literal tags.
        mContentView.setText(Html.fromHtml(string));

        // Set app version
        String viewText = String.format("%s %s", getString(R.string.about_appversion_label), getAppVersion());
        // Produces the label, a space, then the version; for example, label "Version" and version
        // "2.1" give "Version 2.1".
        mVersionView.setText(viewText);
    }

    @Override
    protected int getLayout() {
        return R.layout.uikit_about_screen;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        mLegalType = (Types) arguments.getSerializable("legaltype");
    }

    @Override
    public int getTitle() {
        int retVal;
        // Requires mLegalType to be set already, because switching on a null enum throws.
        switch (mLegalType) {
            case PRIVACY:
                retVal = R.string.legal_title_privacy;
                break;
            case OPENSOURCE:
                retVal = R.string.legal_title_opensource;
                break;
            case EULA:
                retVal = R.string.legal_title_eula;
                break;
            default:
                retVal = super.getTitle();
        }

        return retVal;
    }

    @Override
    protected void buildScreen(ViewGroup fragmentView) {
        // Paints the whole fragment with the same color that getToolbarBackgroundResource returns,
        // so the toolbar and the content match.
        int bg = ContextCompat.getColor(getMainActivity(), R.color.uikit_philips_dark_blue);
        fragmentView.setBackgroundColor(bg);

        TextView title = (TextView) fragmentView.findViewById(R.id.about_title);
        title.setText(getString(R.string.app_name));

        TextView copyright = (TextView) fragmentView.findViewById(R.id.about_copyright);
        copyright.setText(getString(R.string.about_copyright_text));

        View termsview = fragmentView.findViewById(R.id.about_termsandpolicy);
        // The shared layout's terms-and-policy entry is removed from this screen.
        termsview.setVisibility(View.GONE);

        mContentView = (TextView) fragmentView.findViewById(R.id.about_content);
        mVersionView = (TextView) fragmentView.findViewById(R.id.about_version);

        setOnToolbarBackButtonClickedListener(this);
    }

    @Override
    protected boolean requiresToolbarBackButton() {
        return true;
    }

    @Override
    protected int useBackground() {
        return 0;
    }

    @Override
    protected int getToolbarBackgroundResource() {
        return R.color.uikit_philips_dark_blue;
    }

    @Override
    public void onToolbarBackButtonClicked() {
        getNavigator().goOneBack();
    }

    public String getAppVersion() {
        PackageInfo pInfo;
        String versionName;

        try {
            // Looks up this app's own package; getActivity() must not be null here, so call this
            // only while the fragment is attached.
            PackageManager manager = getActivity().getPackageManager();
            pInfo = manager.getPackageInfo(getActivity().getBaseContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, the localized "unknown" string is returned in place
            // of a version name.
            versionName = getString(R.string.about_appversion_unknown);
        }

        return versionName;
    }
}
