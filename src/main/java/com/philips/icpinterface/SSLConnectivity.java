package com.philips.icpinterface;

import android.net.Proxy;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class creates authenticated secure socket connection between client
 * device and remote server
 */
class SSLConnectivity 
{
	/**
	 * Chooses the checkServerTrusted path. It is true only after setCertificateExpiry(1).
	 */
	boolean bIsCertExpiryIgnored = false;
	
	private String proxyIP = null;
	
	private int proxyPort = 0;
	private SSLConnectivity() 
	{
	}

	/**
	 * This method creates a new secure SSLSocketFactory to exchange data
	 * securely
	 * 
	 * @return SSLSocketFactory
	 * @throws Exception
	 */
	private SSLSocketFactory initializeSession() throws Exception
	{
		Exception exp = null;
		SSLSocketFactory factory = null;
		try 
		{
			GlobalStore gs = GlobalStore.getInstance();
			
			/**
			 * creating a new keystore which holds all the certificates loaded
			 * by the user
			 **/
			KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from a null stream gives an empty store, so only certificates from
			// GlobalStore are trusted by this factory.
			localTrustStore.load(null, "".toCharArray());

			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			int size = gs.getNumberOfCertificates();
            
			
			for(int index = 0; index < size; index++)
			{
				// Aliases are "Certificate0", "Certificate1", and so on. The index keeps them
				// unique, so no entry replaces another.
				byte[] cert_buffer = gs.getCertificateByteArray(index);
				
				Certificate certificate = cf.generateCertificate(new BufferedInputStream(new ByteArrayInputStream(cert_buffer)));
				/** adding the loaded certificates to local the keystore **/
				localTrustStore.setCertificateEntry("Certificate"+index, certificate);
			}

			/** craeting a trustManager **/
			TrustManager[] tms = new TrustManager[1];
			MyTrustManager myTrustManager = new MyTrustManager(localTrustStore);

			tms[0] = myTrustManager;

			SSLContext sslCtx = SSLContext.getInstance("TLS");
			// No key managers are given, so no client certificate is offered. A null SecureRandom
			// selects the default source.
			sslCtx.init(null, tms, null);
			factory = sslCtx.getSocketFactory();
			
		} 
		catch (Exception e) {
			System.out.println("SSL Socket Exception Raised");
			exp = e;
		}
		
		if (exp != null)
		{
			throw exp;
		}

		return factory;
	}
	
	/**
	 * This method is used to load certificates from storage 
	 * @param interfaceObj
	 * @return if certificates are loaded successfully returns true else returns false 
	 */
	private boolean loadCertificates(ICPClientToAppInterface interfaceObj) 
	{
		return interfaceObj.loadCertificates();
	}
	
	/**
	 * This method is used to check the status of current network 
	 * @param interfaceObj
	 * @throws Exception if network cannot be resolved 
	 */
	private void checkNetworkSate(ICPClientToAppInterface interfaceObj) throws Exception 
	{
			interfaceObj.checkNetworkSate();
	}
	
	/**
	 * This method is used to unload certificates from certificate storage
	 * @return true if certificates are unloaded successfully else false
	 */
	private boolean unloadCertificates() 
	{
		GlobalStore gs = GlobalStore.getInstance();
		return gs.unloadAllCertificates();
	}
	
	/**
	 * loads Proxy details
	 * @return true or false. 
	 */
	private boolean loadProxyDetails()
	{
		// Before Ice Cream Sandwich, proxy settings come from android.net.Proxy and need a
		// non-empty host and a port above 0. Later versions read the JVM properties, and a host
		// alone is enough.
		boolean isProxyExist = false;
		
		boolean isPreICS = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			isPreICS = true;
		}
		
		SignOn signOn = SignOn.getInstance();
		
		if (isPreICS && (signOn != null))
		{
			try
			{
				proxyIP = Proxy.getHost(signOn.getApplicationContext());
				proxyPort = Proxy.getPort(signOn.getApplicationContext());
				
				if ((proxyIP != null) && ! proxyIP.equals(""))
				{
					if (proxyPort > 0)
					{
						isProxyExist = true;	
					}
				}
				
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			String proxyip = System.getProperty("http.proxyHost");
			if ((proxyip == null) || ((proxyip != null) && proxyip.equals("")))
			{
				isProxyExist = false;
			}
			else
			{	
				isProxyExist = true;
				proxyIP = proxyip;
				
				try
				{
					// A missing or non-numeric http.proxyPort gives null. Unboxing it throws, so
					// the port falls back to 0 while the proxy still counts as present.
					proxyPort = Integer.getInteger("http.proxyPort");
				}
				catch (Exception e)
				{
					proxyPort = 0;
				}
			}
		}
			
		return isProxyExist;
	}
	
	/**
	 * Fetches proxy IP address
	 * @return proxyIP
	 */
	private String proxyIP()
	{
		return proxyIP;
	}
	
	/**
	 * fetches proxy port number
	 * @return proxyPort
	 */
	private int proxyPort()
	{
		return proxyPort;
	}
	
	/**
	 * This method sets the flag to ignore certificate expiry if the flipstate is 1
	 * @param flipState
	 */
	private void setCertificateExpiry(int flipState) 
	{
		if(flipState == 1)
		{
			bIsCertExpiryIgnored = true;
		}
		else
		{
			bIsCertExpiryIgnored = false;
		}
	}
	
	/**
	 * MyTrustManager is implementation of X509TrustManagr, this is used to
	 * validate remote certificate and exchange of data securely
	 */
	private class MyTrustManager implements X509TrustManager
	{

		private X509TrustManager localTrustManager;
		
		@SuppressWarnings("unused")
		private X509Certificate[] acceptedIssuers;

		/**
		 * loading all the trusted certificates of the local keystore
		 * @param localKeyStore
		 * @throws Exception
		 */
		public MyTrustManager(KeyStore localKeyStore) throws Exception {
			// The factory is initialised with the local store only, so platform CA certificates
			// play no part in these checks.
			try {
				
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				
				tmf.init(localKeyStore);

				// The first X509TrustManager reported by the factory is used.
				TrustManager[] tms = tmf.getTrustManagers();
				for (int i = 0; i < tms.length; i++)
				{
					if (tms[i] instanceof X509TrustManager)
					{
							localTrustManager = (X509TrustManager) tms[i];
							break;
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}

		@Override
		/**
		 * checks whether the received server certificate is trusted
		 * @param X509Certificate[] chain
		 * @param String authType
		 */
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException 
		{
			// An empty or null chain is always rejected, on both paths.
			if (chain == null || chain.length == 0)
			{
				throw new CertificateException("Not a Trusted Site");
			}
			
			/**
			 * The complete chain, including the validity of each certificate, is validated
			 * against the loaded certificates when expiry is not ignored.
			 */
			if(!bIsCertExpiryIgnored)
			{
				localTrustManager.checkServerTrusted(chain, authType);
				return;
			}
			
			/**
			 * When expiry is ignored, the chain is walked from the server certificate upwards:
			 * every link has to be signed by the next CA certificate until a certificate
			 * from the trusted source is reached.
			 */
			X509Certificate[] certTrusted = localTrustManager.getAcceptedIssuers();
			
			for (int i = 0; i < chain.length; i++)
			{
				X509Certificate cert = chain[i];
				for (int j = 0; j < certTrusted.length; j++)
				{
					if (cert.equals(certTrusted[j]) || isSignedBy(cert, certTrusted[j].getPublicKey()))
					{
						return;
					}
				}
				// The walk stops when the chain ends, when the next certificate is not a CA
				// (getBasicConstraints() returns -1), or when it did not sign the current one.
				if ((i + 1 >= chain.length) || (chain[i + 1].getBasicConstraints() < 0) || !isSignedBy(cert, chain[i + 1].getPublicKey()))
				{
					break;
				}
			}
			throw new CertificateException("Not a Trusted Site");
		}

		/**
		 * Any verification failure, for example a wrong key, unsupported algorithm or bad
		 * signature, counts as "not signed".
		 */
		private boolean isSignedBy(X509Certificate cert, PublicKey publicKey)
		{
			try {
				cert.verify(publicKey);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				localTrustManager.checkClientTrusted(chain, authType);
			} catch (CertificateException ce) {
				ce.printStackTrace();
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return localTrustManager.getAcceptedIssuers();
		}
	}
}
