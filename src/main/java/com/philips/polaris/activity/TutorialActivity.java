/*
 * Pages through tutorial fragments in a ViewPager with a dot indicator and records a tagging state
 * for each selected page. The close button and the got-it button share one click handler, which
 * opens the main screen when the app is still in first use and then finishes.
 */
package com.philips.polaris.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.philips.cdp.uikit.customviews.CircleIndicator;
import com.philips.polaris.PolarisApplication;
import com.philips.polaris.R;
import com.philips.polaris.util.TutorialAdapter;

public class TutorialActivity extends PolarisActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @Override
    protected void create(Bundle savedInstanceState) {
        // The adapter is set before the indicator is bound to the pager, so the indicator can
        // count the adapter's pages.
        ViewPager pager = (ViewPager) findViewById(R.id.tutorial_view_pager);
        TutorialAdapter adapter = new TutorialAdapter(getSupportFragmentManager(), getResources());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.tutorial_dot_indicator);
        indicator.setFillColor(ContextCompat.getColor(this, R.color.uikit_white));
        indicator.setViewPager(pager);

        findViewById(R.id.tutorial_button_close).setOnClickListener(this);
        findViewById(R.id.tutorial_button_got_it).setOnClickListener(this);
        // The tutorial view action is tracked once per activity creation, separately from the
        // per-page state tracking.
        getTaggingController().trackPolarisTutorialViewAction();
    }

    @Override
    protected void resume() {
        getTaggingController().trackState(TutorialActivity.class);
    }

    @Override
    protected void requestWindowsFeatures() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {
        PolarisApplication application = (PolarisApplication) getApplication();
        // Either button leads here, because the clicked view is not checked. When the first-use
        // flag is set (the path from the splash screen), MainActivity opens first; otherwise
        // finishing returns to the previous screen.
        if(application.isFirstTimeUse()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so selecting the third page tracks the parameter "2".
        String param = Integer.toString(position);
        getTaggingController().trackState(TutorialActivity.class,param);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_tutorial;
    }
}
