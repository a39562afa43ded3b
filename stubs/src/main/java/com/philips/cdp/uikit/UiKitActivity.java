/* Stand-in for the Philips UIKit base activity: a plain AppCompatActivity. */
package com.philips.cdp.uikit;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the UIKit screens. Declares no lifecycle methods, so subclasses may override them as they like.
 */
public class UiKitActivity extends AppCompatActivity {
}
