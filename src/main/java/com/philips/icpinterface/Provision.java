package com.philips.icpinterface;

import android.content.Context;
import android.os.Build;

import com.philips.icpinterface.configuration.ClientConfiguration;
import com.philips.icpinterface.configuration.Params;
import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.IdentityInformation;
import com.philips.icpinterface.data.PeripheralDevice;

/**
 * This class will be used to onboard the application to ICP.
 * <br>This operation creates credentials that are bound to a specific user account and cloud service provider.
 * <br>Only on successful completion of this command, can other cloud services be consumed.
 */
public class Provision extends ICPClient
{
	/**
	 * Substring looked for in Build.FINGERPRINT and Build.BRAND by isItEmulator.
	 */
	private static String EMULATOR = "generic";
	private String username;
	private String password;
	private String provider;
	/**
	 * Kept in step with maxNoOfPeripheralDevices: both are assigned together, and a null array
	 * gives a count of 0.
	 */
	private PeripheralDevice [] peripheralDevices;
	private int maxNoOfPeripheralDevices;
	private String Eui64;
	private String productID;
	private String appID;
	private String appType;
	private String appVersion;
	private String productRegistraionId;
	private boolean isEmulator;
	private Params configurationParameters;
	private Context androidContext;
	
	/**
	 * The SignOn configuration is applied last, so its application id, type and version replace
	 * nothing the caller passes here. A later setApplicationInfo call still overrides them.
	 */
	public Provision(CallbackHandler callbackHandler, Params configurationParameters, PeripheralDevice[] externalDevices, Context ctx) 
	{
		this.callbackHandler = callbackHandler;
		this.configurationParameters = configurationParameters;
		peripheralDevices = externalDevices;
		if (peripheralDevices == null)
			maxNoOfPeripheralDevices = 0;
		else
			maxNoOfPeripheralDevices = peripheralDevices.length;
		androidContext = ctx;
		getApplicationInfo();
	}
	
	/**
	 * This method can be used to initiate provisioning over the command interface from SignOn.
	 *  
	 * @param callbackHandler Reference to ICPClientToAppInterface
	 */
	public Provision(CallbackHandler callbackHandler)
	{
		this.callbackHandler = callbackHandler;
		if (SignOn.getInstance() != null)
			androidContext = SignOn.getInstance().getApplicationContext();
		else 
			androidContext = null;
		getApplicationInfo();
	}
	
	/**
	 * Copies id, type and version from the SignOn ClientConfiguration only when its app id is
	 * non-null. Otherwise the current application fields stay as they are.
	 */
	private void getApplicationInfo()
	{
		if ((SignOn.getInstance() != null) && (SignOn.getInstance().configurationParameters instanceof ClientConfiguration) && (SignOn.getInstance().configurationParameters != null)) 
		{
			if(((ClientConfiguration)SignOn.getInstance().configurationParameters).ICPClientAppIDInfo != null)
			{
				IdentityInformation applicationInfo = new IdentityInformation();
				applicationInfo.idInfo = ((ClientConfiguration)SignOn.getInstance().configurationParameters).ICPClientAppIDInfo;
				applicationInfo.typeInfo = ((ClientConfiguration)SignOn.getInstance().configurationParameters).ICPClientAppTypeInfo;
				applicationInfo.versionInfo = ((ClientConfiguration)SignOn.getInstance().configurationParameters).ICPClientAppVersionInfo;
				this.setApplicationInfo (applicationInfo);
			}
		}
	}
	/**
	 * Before calling executeCommand method, You must initialize User name, password and creadential provider information.
	 * 
	 * @param usrName Enter User name you have choosen during user registration. 
	 * @param pwd Enter password you have choosen during user registration 
	 * @param prvdr Enter the credential provider.
	 */
	public void setUserInfo(String usrName, String pwd, String prvdr)
	{
		username = usrName;
		password = pwd;
		provider = prvdr;
	}
	/**
	 * Before calling executeCommand method, You must initialize Peripheral device information.
	 * 
	 * @param externalDevices Enter Peripheral Device information. 
	 */
	public void setPeripheralInfo(PeripheralDevice[] externalDevices)
	{
		peripheralDevices = externalDevices;
		if (peripheralDevices == null)
			maxNoOfPeripheralDevices = 0;
		else
			maxNoOfPeripheralDevices = peripheralDevices.length;
	}
	
	/**
	 * Before calling executeCommand method, You must initialize Application Information.
	 *
	 * @param appId Application id information set by the user.
	 * @param apptype Application type information.
	 * @param appversion Application version
	 */
	public void setApplicationInfo(String appId, String apptype, String appversion)
	{
		appID = appId;
		appType = apptype;
		appVersion = appversion;
	}
	
	/**
	 * Before calling executeCommand method, You must initialize Application Information.
	 *
	 * @param applicationInfo Complete Application related information.
	 */
	public void setApplicationInfo(IdentityInformation applicationInfo)
	{
		if (applicationInfo != null)
		{
			appID = applicationInfo.idInfo;
			appType = applicationInfo.typeInfo;
			appVersion = applicationInfo.versionInfo;
		}
	}
	/**
	 * Upon successful provisioning Eui64 will be assigned for the application. 
	 * <br>After receiving a successful callback response from executeCommand, 
	 * call this method to get assigned MAC address(Eui64) information.
	 *
	 * @return Eui64 Returns a string having Eui64 information.
	 */
	public String getEUI64()
	{
		return Eui64;
	}
	
	/**
	 * After receiving a successful callback response from executeCommand, the application can make use of this method to get assigned product Id information.
	 *
	 * @return Product Id Information
	 */
	public String getProductID()
	{
		return productID;
	}
	

	/**
	 * After receiving a successful callback response from executeCommand, the application can make use of this method to get assigned product registaration Id information.
	 *
	 * @return Product Resigtraion Id information
	 */
	public String getPrID()
	{
		return productRegistraionId;
	}
	
	/**
	 * The service check runs before anything else. The emulator flag is recomputed on every call
	 * before the native request reads the object.
	 */
	public synchronized int executeCommand()
	{
		if(SignOn.isServiceEnabled(Commands.KEY_PROVISION) == false){
			return Errors.UNSUPPORTED_ERROR;
		}
		isEmulator = isItEmulator();
		return nativeProvision();
		
	}

	/**
	 * Hands command, status and this object to the handler. Without a handler the result is only
	 * printed.
	 */
	private void callbackFunction(int command, int status)
	{
		if(callbackHandler != null)
			callbackHandler.callback(command, status, this);
		else
			System.out.println("Provision Callback Handler is NULL");
	}
	
	private native int nativeProvision();
	
	/**
	 * True when either build string contains "generic" anywhere, not only as a prefix.
	 */
	private boolean isItEmulator() 
	{
        return Build.FINGERPRINT.contains(EMULATOR) || Build.BRAND.contains(EMULATOR);
    }
}
