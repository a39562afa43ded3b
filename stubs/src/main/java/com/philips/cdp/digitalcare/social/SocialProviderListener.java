/* Stand-in for the Philips consumer care SocialProviderListener: tells the app which item was tapped. */
package com.philips.cdp.digitalcare.social;

public interface SocialProviderListener {

    /**
     * @return true if the app handled the tap
     */
    boolean onSocialProviderItemClicked(String item);
}
