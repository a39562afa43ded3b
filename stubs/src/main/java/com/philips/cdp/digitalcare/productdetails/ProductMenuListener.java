/* Stand-in for the Philips consumer care ProductMenuListener: tells the app which item was tapped. */
package com.philips.cdp.digitalcare.productdetails;

public interface ProductMenuListener {

    /**
     * @return true if the app handled the tap
     */
    boolean onProductMenuItemClicked(String item);
}
