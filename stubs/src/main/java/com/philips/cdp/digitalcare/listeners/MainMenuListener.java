/* Stand-in for the Philips consumer care MainMenuListener: tells the app which item was tapped. */
package com.philips.cdp.digitalcare.listeners;

public interface MainMenuListener {

    /**
     * @return true if the app handled the tap
     */
    boolean onMainMenuItemClicked(String item);
}
