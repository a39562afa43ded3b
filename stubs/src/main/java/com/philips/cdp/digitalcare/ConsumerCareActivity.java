/* Stand-in for the Philips consumer care screens: a plain screen with the product's CTN and the locale. */
package com.philips.cdp.digitalcare;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

public class ConsumerCareActivity extends Activity {

    static final String EXTRA_ORIENTATION = "orientation";
    static final String EXTRA_END_ANIMATION = "endAnimation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        DigitalCareConfigManager manager = DigitalCareConfigManager.getInstance();
        TextView text = new TextView(this);
        text.setText("Consumer care\nProduct: " + manager.mProductInfo.getCtn() + "\nLocale: " + manager.mLanguage + "_" + manager.mCountry);
        setContentView(text);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, getIntent().getIntExtra(EXTRA_END_ANIMATION, 0));
    }
}
