package com.philips.icpinterface;

import java.util.ArrayList;

/**
 * 
 * This class is for Global Store operation and certificate file operation . 
 */
public class GlobalStore {

    /**
     * Certificates are kept in insertion order, and index lookups follow that order; duplicates
     * are not rejected.
     */
    private ArrayList<byte[]> certificates = new ArrayList<byte[]>();
    private static GlobalStore gs = null;


    private GlobalStore() {}


/**
 * <p>This method adds a certificate byte buffer to the arraylist</p>
 * @param certificate is the certificate bytes to add
 */
    public void setCertificateByteArray( byte[] certificate ) {
        certificates.add( certificate );
    }


    /**
     * This nethod is for getting the certificate array from the arraylist
     * @param index of Certificate
     * @return Certificate
     */
    byte[] getCertificateByteArray( int index ) {
        return certificates.get( index );
    }


    /**
     * This nethod is for getting the certificate  number
     * @return int Certificate Number
     */
    public int getNumberOfCertificates() {
		return certificates.size();
    }


    /**
     *
     * <p>to unload the  Certificates
     *
     * @return always true
     */
	boolean unloadAllCertificates() {
		// Always returns true, whether or not anything was stored.
		int total_certificates = certificates.size();
		if( total_certificates > 0 ) {
			certificates.clear();
		}
		return true;
	}


	/**
     * static method used for create/new Global Store initialization
     * @return the single GlobalStore instance
     */
	public static GlobalStore getInstance() {
		// Lazy creation is unsynchronized, so concurrent first calls could create two stores.
		if( gs == null ) {
			gs = new GlobalStore();
		}
	return gs;
	}
}
