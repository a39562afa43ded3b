package com.philips.icpinterface;

/**
 * This interface is used to connect with Platform layer By implementing callback method of it .
 */
public interface ICPClientToAppInterface {
	
    /**
     * <p>This method is used to getting  the loading certificates from application </p>
     * @return true if credentials  pass to the SDK otherwise false.
     */
	boolean loadCertificates();
    /**
     *
     <p>This method is used to check network availability in the Platform layer.</p>
     * @throws Exception if Exception occurred must handle into Platform Layer.
     */
	void checkNetworkSate() throws Exception;
}
