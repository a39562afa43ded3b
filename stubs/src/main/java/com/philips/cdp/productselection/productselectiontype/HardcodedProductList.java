/* Stand-in for the Philips product selection's fixed product list: holds the products, catalog and sector. */
package com.philips.cdp.productselection.productselectiontype;

import com.philips.cdp.localematch.enums.Catalog;
import com.philips.cdp.localematch.enums.Sector;

public class HardcodedProductList {

    private final String[] mCtns;
    private Catalog mCatalog;
    private Sector mSector;

    public HardcodedProductList(String[] ctns) {
        mCtns = ctns;
    }

    public void setCatalog(Catalog catalog) {
        mCatalog = catalog;
    }

    public void setSector(Sector sector) {
        mSector = sector;
    }
}
