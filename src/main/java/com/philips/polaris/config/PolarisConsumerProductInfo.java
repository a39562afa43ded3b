package com.philips.polaris.config;

import com.philips.cdp.digitalcare.ConsumerProductInfo;

/**
 * The robot model handed to consumer care.
 */
public class PolarisConsumerProductInfo extends ConsumerProductInfo {

    /**
     * Returned unchanged by getCtn.
     */
    private final String mCtn;

    /**
     * @param ctn the robot's type number, e.g. "FC8932_81", or "Unknown"
     */
    public PolarisConsumerProductInfo(String ctn) {
        mCtn = ctn;
    }

    @Override
    public String getCtn() {
        return mCtn;
    }
}
