package com.philips.icpinterface;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.philips.icpinterface.configuration.ClientConfiguration;
import com.philips.icpinterface.configuration.DefaultConfiguration;
import com.philips.icpinterface.configuration.KeyProvisioningConfiguration;
import com.philips.icpinterface.configuration.Params;
import com.philips.icpinterface.configuration.ProvisionedConfiguration;
import com.philips.icpinterface.data.Commands;
import com.philips.icpinterface.data.ErrorDetails;
import com.philips.icpinterface.data.Errors;
import com.philips.icpinterface.data.NVMComponentInfo;
import com.philips.icpinterface.data.NVMDeviceProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

/**
 * Used to Sign On to DCS
 * <p/>
 * SignOn API
 * <p/>
 * 1) Use function getInstance(), to get SignOn Class instance<BR>
 * 2) Then Initialize the engine by calling init() function<BR>
 * 3) Call function executeCommand() to start SignOn, the result is delivered on the CallbackHandler <BR>
 * <p/>
 * <BR>
 * NOTE: DateTimeInfo, ServicePortal & TimeZones objects must be set before executeCommand().
 */
public class SignOn extends ICPClient implements ICPClientToAppInterface
{
	/**
	 * Single shared instance. It is created by the first getInstance call with non-null parameters
	 * and cleared only by close.
	 */
	private static SignOn signOn;
	Params configurationParameters;
	private int priority;
	private int stackSize;
	private int httpTimeout;
	private int dCSTimeout;
	private String eventFilter;
	/**
	 * The fields from here down are filled from the configuration in getConfigurationValues or by
	 * the setters, and are not read anywhere else in this class.
	 */
	private int maxNrofRetry = 0;
	private String Eui64 = null;
	private String PrivateKey = null;
	private String productId = null;
	private String bootStrapID = null;
	private String bootStrapKey = null;
	private String bootStrapProductId = null;

	private String devicePortalURL1 = null;
	private String devicePortalURL2 = null;
	private String devicePortalURL3 = null;
	private String devicePortalURL4 = null;
	private String productCountry = null;
	private String productLanguage = null;
	private int nvmComponentCount = 0;
	private int nvmDevicePropertyCount = 0;
	/**
	 * Static, so it holds the status of whichever instance last signed on. It is reset on every
	 * new instance and on close.
	 */
	private static boolean isSignOnSuccess;
	private int productVersion = 0;
	private byte [] sessionKey;
	private byte [] ssoToken;
	private ICPClientToAppInterface clientToAppInterfaceHandler = null;
	private ErrorDetails errorDetailsInfo = null;
	private int servicePortalRequestStatus;
	private int timeZonesRequestStatus;
	private int dateTimeRequestStatus;
	private String cacheFileName = null;
	private byte [] cacheData = null;
	private static final String TOKEN_DELIMIT = "#";
	private static final String NEW_LINE = "\n";
	private Context androidContext;
	DateTimeInfo dateTimeInfo;
	ServicePortal servicePortal;
	TimeZones timeZones;
	private NVMComponentInfo[] nvmComponentInfo;
	private NVMDeviceProperty[] nvmDevicePropertyInfo;
	private boolean isFirstTime = true;
	/**
	 * Records which getInstance path owns the singleton. Direct callers and the ACL layer are kept
	 * apart by checking it in getInstance, init, executeCommand and close.
	 */
	private static InstanceType createdInstanceType = InstanceType.NO_INSTANCE;
	private byte [] certificate;

	enum InstanceType
	{
		NO_INSTANCE,
		SIGNON_DIRECT_INSTANCE_TYPE,
		ACL_INSTANCE_TYPE
	}
	/**
	 * If the library fails to load, only a warning is printed. The first native call after that
	 * throws UnsatisfiedLinkError instead.
	 */
	static
	{
		try
		{
			System.loadLibrary("ICPClient");
		}
		catch(UnsatisfiedLinkError e)
		{
			System.out.println("WARNING: Could not load ICPClient");
		}
		isSignOnSuccess = false;
	}

	private SignOn(CallbackHandler callbackHandler, Params configurationParameters){
		this.callbackHandler = callbackHandler;
		this.configurationParameters = configurationParameters;
		// This runs isServiceEnabled, which is native, so the library must already be loaded when
		// an instance is built.
		getConfigurationValues();
		isSignOnSuccess = false;
	}

	private SignOn(CallbackHandler callbackHandler, Params configurationParameters, Context ctx, byte[] certificateByteArray){
		this.callbackHandler = callbackHandler;
		this.configurationParameters = configurationParameters;
		getConfigurationValues();
		isSignOnSuccess = false;
		// Only this constructor sets certificate and androidContext. An instance from the
		// two-argument constructor keeps both null until setInterfaceAndContextObject is called.
		this.certificate = certificateByteArray;
		this.androidContext = ctx;
		// The instance is its own app interface by default, so loadCertificates and
		// checkNetworkSate below are used unless a setter replaces it.
		this.clientToAppInterfaceHandler = this;
	}


	/**
	 * The instanceof checks are independent, not else-if. A configuration that is several of these
	 * types gets every matching block applied in this order, so ClientConfiguration runs last and
	 * wins for the credential fields.
	 */
	private void getConfigurationValues(){
		if(this.configurationParameters instanceof DefaultConfiguration){
			DefaultConfiguration defaultConfig = (DefaultConfiguration)this.configurationParameters;

			this.priority = defaultConfig.ICPClientPriority;
			this.stackSize = defaultConfig.ICPClientStackSize;
			this.httpTimeout = defaultConfig.HTTPTimeout;
			this.dCSTimeout = defaultConfig.DCSPingPongTimeOut;
			this.eventFilter = defaultConfig .FilterString;
			this.maxNrofRetry = defaultConfig.MaxNrOfRetry;
			this.productVersion = defaultConfig.ICPClientproductVersion;
			this.devicePortalURL1 = defaultConfig.ICPClientdevicePortalURL1;
			this.productCountry = defaultConfig.ICPClientproductCountry;
			this.productLanguage = defaultConfig.ICPClientproductLanguage;
			this.nvmComponentCount = defaultConfig.ICPClientComponentCount;
			int count =0;
			if(nvmComponentCount > 0 && defaultConfig.ICPClientNVMComponents != null){
				nvmComponentInfo = new NVMComponentInfo[nvmComponentCount];
				for(int i=0; i<nvmComponentCount; i++){
					if(defaultConfig.ICPClientNVMComponents[i] != null){
						nvmComponentInfo[count] = new NVMComponentInfo();
						nvmComponentInfo[count].componentID = defaultConfig.ICPClientNVMComponents[i].componentID;
						nvmComponentInfo[count].componentVersion = defaultConfig.ICPClientNVMComponents[i].componentVersion;
						nvmComponentInfo[count].componentDescription = defaultConfig.ICPClientNVMComponents[i].componentDescription;
						count++;
					}
				}
				// The non-null source entries are stored from the front and the count is reduced to
				// their number. For example, a configured count of 3 with one null entry stores 2.
				this.nvmComponentCount = count;
			}

			count =0;
			this.nvmDevicePropertyCount = defaultConfig.ICPClientDevicePropertiesCount;
			if(nvmDevicePropertyCount > 0 && defaultConfig.ICPClientNVMDeviceProperties != null){
				nvmDevicePropertyInfo = new NVMDeviceProperty[nvmDevicePropertyCount];
				for(int i=0; i<nvmDevicePropertyCount; i++){
					if(defaultConfig.ICPClientNVMDeviceProperties[i] != null){
						nvmDevicePropertyInfo[count] = new NVMDeviceProperty();
						nvmDevicePropertyInfo[count].deviceName = defaultConfig.ICPClientNVMDeviceProperties[i].deviceName;
						nvmDevicePropertyInfo[count].deviceValue = defaultConfig.ICPClientNVMDeviceProperties[i].deviceValue;
						count++;
					}
				}
				this.nvmDevicePropertyCount = count;
			}
		}

		if(this.configurationParameters instanceof ProvisionedConfiguration){
			ProvisionedConfiguration provisionedConfig = (ProvisionedConfiguration)this.configurationParameters;
			this.Eui64 = provisionedConfig.ICPClientEui64;
			this.PrivateKey = provisionedConfig.ICPClientPrivateKey;
			this.productId = provisionedConfig.ICPClientproductId;
		}

		if(this.configurationParameters instanceof KeyProvisioningConfiguration){
			KeyProvisioningConfiguration kpsConfigurationParameters = (KeyProvisioningConfiguration)this.configurationParameters;
			this.bootStrapID = kpsConfigurationParameters.ICPClientBootStrapID;
			this.bootStrapKey = kpsConfigurationParameters.ICPClientBootStrapKey;
			this.bootStrapProductId = kpsConfigurationParameters.ICPClientBootStrapProductId;
		}

		if(this.configurationParameters instanceof ClientConfiguration){
			ClientConfiguration clientConfiguration = (ClientConfiguration)this.configurationParameters;
			// with key provisioning the credentials are bootstrap values
			if(isServiceEnabled(Commands.KEY_PROVISION)){
				this.bootStrapID = clientConfiguration.ICPClientEui64;
				this.bootStrapKey = clientConfiguration.ICPClientPrivateKey;
				this.bootStrapProductId = clientConfiguration.ICPClientproductId;
			}
			else{
				this.Eui64 = clientConfiguration.ICPClientEui64;
				this.PrivateKey = clientConfiguration.ICPClientPrivateKey;
				this.productId = clientConfiguration.ICPClientproductId;
			}
		}
	}

	/**
	 * <b>setInterfaceAndContextObject</b> is used to set the context and interfaceHandler object which will be using to fetch the data send to server
	 * from the application and vice versa
	 */
	public void setInterfaceAndContextObject(Object interfaceHandler, Context ctx){
		if(interfaceHandler instanceof ICPClientToAppInterface){
			this.clientToAppInterfaceHandler = (ICPClientToAppInterface)interfaceHandler;
		}
		else{
			this.clientToAppInterfaceHandler = null;
		}

		if(ctx != null && ctx instanceof Context)
			this.androidContext = ctx;
		else
			this.androidContext = null;
	}
	public void setInterfaceObject(Object interfaceHandler){
		if(interfaceHandler instanceof ICPClientToAppInterface){
			this.clientToAppInterfaceHandler = (ICPClientToAppInterface)interfaceHandler;
		}
		else{
			this.clientToAppInterfaceHandler = null;
		}
	}

	/**
	 * <b>getInstance</b> is used to get signon instance object.
	 * \deprecated this API is deprecated. Use #getInstance(CallbackHandler callbackHandle, Params configurationParameters, Context context, byte[] certificate) API
	 *
	 * @param callbackHandle is where callback is to be received.
	 * @param configurationParameters is to set the values which client needs to be configured.
	 *
	 * @link setInterfaceAndContextObject
	 */
	@Deprecated
	public synchronized static SignOn getInstance(CallbackHandler callbackHandle, Params configurationParameters){
		// This local shadows the static field, so the null checks below refer to SignOn.signOn
		// explicitly.
		SignOn signOn = null;
		// Returns null when the ACL layer already owns the singleton.
		if(createdInstanceType != InstanceType.ACL_INSTANCE_TYPE){
			if(SignOn.signOn == null){
				isSignOnSuccess = false;
				if(configurationParameters != null){
					SignOn.signOn = new SignOn(callbackHandle, configurationParameters);
					createdInstanceType = InstanceType.SIGNON_DIRECT_INSTANCE_TYPE;
				}
			}
			else{
				// For an existing instance only the callback handler is replaced. The
				// configuration passed here is ignored.
				SignOn.signOn.callbackHandler = callbackHandle;
			}
			signOn = SignOn.signOn;
		}
		return signOn ;
	}

	/**
	 * getInstance is used to get signon instance for Direct SignON
	 *
	 * @param callbackHandle is where callback is to be received.
	 * @param configurationParameters is to set the values which client needs to be configured.
	 *
	 * @link setInterfaceAndContextObject
	 */
	public static SignOn getInstance(CallbackHandler callbackHandle, Params configurationParameters, Context context, byte[] certificate){
		synchronized(SignOn.class){
			SignOn signOn = null;
			if(createdInstanceType != InstanceType.ACL_INSTANCE_TYPE){
				if(SignOn.signOn == null){
					isSignOnSuccess = false;
					if(configurationParameters != null){
						SignOn.signOn = new SignOn(callbackHandle, configurationParameters, context, certificate);
						createdInstanceType = InstanceType.SIGNON_DIRECT_INSTANCE_TYPE;
					}
				}
				else{
					// For an existing instance only the callback handler is replaced. The
					// configuration, context and certificate passed in are ignored.
					SignOn.signOn.callbackHandler = callbackHandle;
				}
				signOn = SignOn.signOn;
			}
			return signOn;
		}
	}

	/**
	 * getInstance is used to get signon instance object.
	 * The given typeOfInstance is recorded in createdInstanceType when the instance is created.
	 */
	synchronized static SignOn getInstance(CallbackHandler callbackHandle, Params configurationParameters, Context context, byte[] certificate, InstanceType typeOfInstance){
		SignOn signOn = null;
		// This is the mirror of the public overloads: it returns null when a direct caller owns
		// the singleton.
		if(createdInstanceType != InstanceType.SIGNON_DIRECT_INSTANCE_TYPE){
			if(SignOn.signOn == null){
				isSignOnSuccess = false;
				if(configurationParameters != null){
					SignOn.signOn = new SignOn(callbackHandle, configurationParameters, context, certificate);
					// The type is recorded only when an instance is actually created.
					createdInstanceType = typeOfInstance;
				}
			}
			else{
				SignOn.signOn.callbackHandler = callbackHandle;
			}
			signOn = SignOn.signOn;
		}
		return signOn;
	}

	/**
	 *
	 * <b>setIsFirstTime </b>sets the isFirstTime flag read by the client library
	 *
	 * @param isFirstTime - value of the isFirstTime flag
	 */
	public void setIsFirstTime(boolean isFirstTime){
		this.isFirstTime = isFirstTime;
	}

	/**
	 * <b>setDateTimeInfoObject </b> is used set the structure pointer which will have all the information of date Time used by ICPClient
	 *
	 * @param dateTimeInfo - DateTimeInfo object instance that will be fetched by ICPClient for date Time.
	 */
	public void setDateTimeInfoObject(DateTimeInfo dateTimeInfo){
		this.dateTimeInfo = dateTimeInfo;
	}

	/**
	 * <b>setServicePortalObject </b> is used set the structure pointer which will have all the information of servicePortals used by ICPClient
	 *
	 * @param servicePortalInfo - ServicePortal object instance that will be fetched by ICPClient for servicePortals
     */
	public void setServicePortalObject(ServicePortal servicePortalInfo){
		this.servicePortal = servicePortalInfo;
	}

	/**
	 * <b>setTimeZonesObject </b> is used set the structure pointer which will have all the information of TimeZones used by ICPClient
	 *
	 * @param timeZonesInfo - TimeZones object instance that will be fetched by ICPClient for TimeZones
     */
	public void setTimeZonesObject(TimeZones timeZonesInfo){
		this.timeZones = timeZonesInfo;
	}

	/**
	 * <b>getErrorDetailsFromClient</b> is used to error information details
	 *
	 * @param errorDetailsInfo object to be filled with the error details
	 *
	 */

   int getErrorDetailsFromClient(ErrorDetails errorDetailsInfo){
		// Returns 1 without a native call when errorDetailsInfo is null.
		int status = Errors.INVALID_PARAM;
		if(errorDetailsInfo != null){
			// The object is kept in a field before the native call, so it is filled through the
			// field.
			this.errorDetailsInfo = errorDetailsInfo;
           	status = nativeGetErrorDetails();
		}
    	return status;
   	}

	/**
	 * <b>getDateTimeInfoObject </b> returns the object which has all the information of date Time used by ICPClient
	 * 'dateTimeRequestStatus' should be checked for status update
	 * @return DateTimeInfo object instance that has information about ICPClient for date Time.
	 */
	public DateTimeInfo getDateTimeInfoObject(){
		return this.dateTimeInfo;
	}

	/**
	 * <b>getServicePortalObject </b> returns the object which has all the information of service Portal used by ICPClient
	 * 'servicePortalRequestStatus' should be checked for status update
	 * @return ServicePortal object instance that has information about ICPClient for ServicePortal.
     */
	public ServicePortal getServicePortalObject(){
		return this.servicePortal;
	}

	/**
	 * <b>getTimeZonesObject </b> returns the object which has all the information of TimeZones used by ICPClient
	 * 'timeZonesRequestStatus' should be checked for status update
	 * @return TimeZones object instance that has information about ICPClient for TimeZones.
     */
	public TimeZones getTimeZonesObject(){
		return this.timeZones;
	}

	/**
	 * getDateTimeRequestStatus returns status of date time request
	 */
	public int getDateTimeRequestStatus(){
		return dateTimeRequestStatus;
	}

	/**
	 * getServicePortalRequestStatus returns status of service portal request
	 */
	public int getServicePortalRequestStatus(){
		return servicePortalRequestStatus;
	}

	/**
	 * getTimeZonesRequestStatus returns status of time zones request
	 */
	public int getTimeZonesRequestStatus() {
		return timeZonesRequestStatus;
	}

	/**
	 * <b>getSSOToken</b> is used get ssoToken, IC fetches ssoToken in signon workflow
	 *
	 * @return 	byte[] ssoToken If ssoToken is valid
	 * 		null if SignOn fails or  ssoToken not valid or the respective service not enabled in DCS
	 *
	 */
	public byte[] getSSOToken(){
		return ssoToken;
	}

	/**
	 * <b>getSessionKey</b> is used get sessionKey, IC fetches sessionKey in signon workflow
	 *
	 * @return 	byte[] sessionKey If sessionKey is valid
	 * 		null if SignOn fails or  sessionKey not valid or the respective service not enabled in DCS
	 *
	 */
	public byte[] getSessionKey(){
		return sessionKey;
	}

	/**
	 * <b>getSignOnStatus</b> is used get the signon status
	 *
	 * @return 	true if SignOn success
	 * 		   false if SignOn fails
	 *
	 */
	public boolean getSignOnStatus(){
		return isSignOnSuccess;
	}

	/**
	 * <b>executeCommand</b> is used to execute the command and the notifications will come on the above CallbackHandler object.
	 *
	 * @throws UnsupportedOperationException if the instance was created by the ACL layer
	 */
	@Override
	public synchronized int executeCommand(){
		// Direct callers may not drive an ACL-owned instance. The ACL layer must use
		// executeCommand(InstanceType).
		if(createdInstanceType == InstanceType.ACL_INSTANCE_TYPE){
			throw new UnsupportedOperationException("Hi, This is ACL interface");
		}
		else{
			// When the ClientConfiguration asks for service portals, a fresh ServicePortal is
			// built on every call. It replaces any object set earlier through
			// setServicePortalObject.
			if(configurationParameters instanceof ClientConfiguration){
				if( ((ClientConfiguration)configurationParameters).ICPClientFetchMaxNumberServicePortals > 0 ){
					ServicePortal srvPortal = new ServicePortal(null, ((ClientConfiguration)configurationParameters).ICPClientFetchMaxNumberServicePortals, ((ClientConfiguration)configurationParameters).ICPClientFetchNumberOfServiceParamsPerPortal);
					srvPortal.setFromIndex(((ClientConfiguration)configurationParameters).ICPClientFetchServicePortalFromIndex);
					SignOn.signOn.setServicePortalObject(srvPortal);
				}
			}
			return nativeSignOn();
		}
	}

	/**
	 * <b>executeCommand</b> is used by the ACL layer to execute the command and the notifications will come on the above CallbackHandler object.
	 *
	 * @return 2 if the instance was not created by the ACL layer
	 */
	synchronized int executeCommand(InstanceType instance){
		if(createdInstanceType != InstanceType.ACL_INSTANCE_TYPE){
			// Returns 2 when the singleton was not created by the ACL layer. The same code is used
			// by init and close.
			return Errors.PLATFORM_OS;
		}
		else{
			if(configurationParameters instanceof ClientConfiguration){
				if(((ClientConfiguration)configurationParameters).ICPClientFetchMaxNumberServicePortals > 0){
					ServicePortal srvPortal = new ServicePortal(null, ((ClientConfiguration)configurationParameters).ICPClientFetchMaxNumberServicePortals, ((ClientConfiguration)configurationParameters).ICPClientFetchNumberOfServiceParamsPerPortal);
					srvPortal.setFromIndex(((ClientConfiguration)configurationParameters).ICPClientFetchServicePortalFromIndex);
					SignOn.signOn.setServicePortalObject(srvPortal);
				}
			}
			return nativeSignOn();
		}
	}

	/**
	 * <b>init</b> is used to initialise all the configuration parameter data.
	 */
	public synchronized int init(){
		if(createdInstanceType == InstanceType.ACL_INSTANCE_TYPE){
			return Errors.PLATFORM_OS;
		}
		return nativeInit();
	}

	synchronized int init(InstanceType instance){
		if(createdInstanceType != InstanceType.ACL_INSTANCE_TYPE){
			return Errors.PLATFORM_OS;
		}
		return nativeInit();
	}



	/**
	 * <b>updateComponentList</b> is used to update the INFI_Client components list.
	 */
   	public synchronized int updateComponentList( NVMComponentInfo[] componentList ) {
    	// The array is kept by reference and the count always follows its length, with 0 for null.
    	nvmComponentInfo = componentList;
		if(componentList != null){
			nvmComponentCount = componentList.length;
		}
		else{
			nvmComponentCount = 0;
		}
        return nativeComponentUpdate();
    }

	/**
	 * <b>updateDevicePropertyList</b> is used to update the properties of device in INFI_Client.
	 */
   	public synchronized int updateDevicePropertyList( NVMDeviceProperty [] devicePropertyList) {
    	nvmDevicePropertyInfo = devicePropertyList;
		if(devicePropertyList != null){
			nvmDevicePropertyCount = devicePropertyList.length;
		}
		else{
			nvmDevicePropertyCount = 0;
		}
        return nativeDevicePropertiesUpdate();
	}

   	/**
	 * <b>setNewLocale</b> is used change the country and language field which can be used to fetch new locale specified timezones
	 */
  public synchronized void setNewLocale( String new_country, String new_language ) {
    	// Both values are stored before nativeSetLocale, so the native side sees the new pair.
    	this.productCountry = new_country;
    	this.productLanguage = new_language;
        nativeSetLocale();
    }

	/**
	 * <b>close</b> api is used to close the instance and configuration structure values.
	 */
    public synchronized int close(){
    	if(createdInstanceType == InstanceType.ACL_INSTANCE_TYPE){
			return Errors.PLATFORM_OS;
		}
		else{
			// The static state is cleared before nativeClose, so the next getInstance builds a new
			// instance whatever the native result is.
			isSignOnSuccess = false;

			SignOn.signOn = null;
	    	createdInstanceType = InstanceType.NO_INSTANCE;
	    	return nativeClose();
		}
    }

    synchronized int close(InstanceType instance){
    	if(createdInstanceType != InstanceType.ACL_INSTANCE_TYPE){
			return Errors.PLATFORM_OS;
		}
		else{
			isSignOnSuccess = false;
			SignOn.signOn = null;
	    	createdInstanceType = InstanceType.NO_INSTANCE;
	    	return nativeClose();
		}
    }

	/**
	 * <b>clientVersion</b> is used to get the version of Client library.
	 */
	public synchronized String clientVersion(){
		return nativeClientVersion();
	}

	/**
	 * <b>isTLSEnabled</b> is used to check the Transport Layer Security is enabled or not
	 */
	public static boolean isTLSEnabled(){
		// Static and native, so it works without an instance but needs the library loaded.
		return nativeIsTLSEnabled();
	}

	/**
	 * <b>isServiceEnabled</b> is used to check the service is enabled or not
	 *
	 * @param command - command id of the service
	 * @return true if service is enabled else false
	 */
	public synchronized static boolean isServiceEnabled(int command){
		return nativeIsServiceEnabled(command);
	}

	/*
	 * <b>getApplicationContext </b> returns the application context
	 *
	 * @return application context
	 */
	Context getApplicationContext(){
		return androidContext;
	}

	static SignOn getInstance(){
		return signOn;
	}

	/**
	 * Command 0 updates the static sign-on flag before the handler runs, so the handler's
	 * getSignOnStatus already reflects this result.
	 */
	private void callbackFunction(int command, int status)
	{
		if(command == Commands.SIGNON)
		{
			if(status == Errors.SUCCESS){
				isSignOnSuccess = true;
			}
			else{
				isSignOnSuccess = false;
			}
		}

		if(callbackHandler != null){
			callbackHandler.callback(command, status, this);
		}else{
			System.out.println("SignOn Callback Handler is NULL");
		}

	}

	/*
	 * <b>readCacheFileData</b> is to read the cache data of the cache file which provides information of the processed data
	 *
	 * @param fileName - name of cache file
	 *
	 * @return Cache file data information
	 */
	private byte [] readCacheFileData(String  fileName){
		byte [] bytesData = null;
		if(androidContext != null){
			// The name is remembered for createCacheFile, so a read must come before any write.
			cacheFileName = fileName;
			try{
				File fileHandler = new File(androidContext.getFilesDir(), cacheFileName);
				if(fileHandler.exists()){
					// The file is read whole into one buffer sized from its length. Any exception
					// is swallowed and null is returned.
					bytesData = new byte[(int)fileHandler.length()];
					FileInputStream fis = new FileInputStream(fileHandler);
					fis.read(bytesData);
					fis.close();
				}
			}
			catch(Exception e){

			}
		}
		return bytesData;
	}

	/*
	 * <b>getValueForKey</b> is get the Value of input key from the cache file
	 *
	 * @param key - key name to search values from the cache data
	 *
	 * @return value of the input key, null if not found
	 */
	private String getValueForKey(String key){
		// The cache format is one "key#value" pair per line. For example, "a#1\nb#2\n" gives "2"
		// for key "b".
		String valueString = null;
		if(cacheData != null){
			try {
				StringTokenizer lineParsing = new StringTokenizer(new String(cacheData), NEW_LINE);
				while(lineParsing.hasMoreTokens()){
					String currentKeyValue = lineParsing.nextToken();
					StringTokenizer tokens = new StringTokenizer(currentKeyValue, TOKEN_DELIMIT);
					while(tokens.hasMoreTokens()){
						String keyString = tokens.nextToken();
						// A line with a key but no value throws here. The catch below turns that
						// into null for the whole lookup.
						valueString = tokens.nextToken();
						if(keyString.equals(key)){
							return valueString;
						}
					}
				}
			} catch (Exception e) {

			}
			// Reached only when no key matched or parsing failed.
			valueString = null;
		}
		return valueString;
	}

	/*
	 * <b>getUpdatedByteArray</b> is get the byte array of the cache file contents after updating the data
	 *
	 * @param key - key name to search the values from the cache data which needs to update
	 * @param value - value for the input key which needs to update, null removes the key
	 *
	 * @return cache file byte information
	 */
	private byte [] getUpdatedByteArray(String key, String value){
		// Builds the full new file contents from cacheData; cacheData itself is not modified. For
		// example, cacheData "a#1\nb#2\n" with ("a","9") gives "a#9\nb#2\n". With ("a",null) it
		// gives "b#2\n", and with ("c","3") it gives "a#1\nb#2\nc#3\n".
		byte [] bytesData = null;
		boolean isItNewData = true;
		if(cacheData == null){
			// With no data yet, removing a key leaves nothing to write.
			String keyValue = (value == null) ? "" : key + TOKEN_DELIMIT + value + NEW_LINE;
			bytesData = keyValue.getBytes();
		}
		else{
			try{
				StringBuilder updatedContentSB = new StringBuilder();
				StringTokenizer lineParsing = new StringTokenizer(new String(cacheData), NEW_LINE);
				while(lineParsing.hasMoreTokens()){
					String currentKeyValue = lineParsing.nextToken();
					StringTokenizer tokens = new StringTokenizer(currentKeyValue, TOKEN_DELIMIT);
					while(tokens.hasMoreTokens()){
						String keyString = tokens.nextToken();
						String valueString = tokens.nextToken();

						// A null value removes the key by skipping its line.
						if(keyString.equals(key) && (value == null)){
							continue;
						}

						updatedContentSB.append(keyString + TOKEN_DELIMIT);
						if(keyString.equals(key)){
							updatedContentSB.append(value + NEW_LINE);
							isItNewData = false;
						}
						else{
							updatedContentSB.append(valueString + NEW_LINE);
						}

						continue;
					}
				}

				// The key is appended only if it was not found and is not being removed.
				if(isItNewData && (value != null)){
					updatedContentSB.append(key + TOKEN_DELIMIT);
					updatedContentSB.append(value + NEW_LINE);
				}

				// On a parse exception this line is skipped and the method returns null.
				bytesData = updatedContentSB.toString().getBytes();
			}
			catch(Exception e){

			}
		}

		return bytesData;
	}

	/*
	 * <b>createCacheFile</b> is to create the cache file with the updated byte information from the cache file
	 *
	 * @param byteData - byte array information of the cache file
	 *
	 * @return status of file Write operation
	 */
	private boolean createCacheFile(byte[] byteData){
		boolean isCacheFileWritten = false;
		if(androidContext == null){
			return isCacheFileWritten;
		}
		try{
			// MODE_PRIVATE replaces the whole file with byteData. The name comes from the last
			// readCacheFileData call.
			FileOutputStream fos = androidContext.openFileOutput(cacheFileName, Context.MODE_PRIVATE);
			try{
				fos.write(byteData);
			}finally{
				fos.close();
			}
			isCacheFileWritten = true;
		}catch(Exception e){

		}

		return isCacheFileWritten;
	}

	// this method checks whether Certicicate available or not Available
	@Override
	public boolean loadCertificates() {
		boolean certificateStatus = false;
		 GlobalStore globalStore = GlobalStore.getInstance();

		// A missing or empty certificate returns false without storing anything in GlobalStore.
		if(certificate == null || certificate.length == 0){
			certificateStatus =  false;
		}else{
			globalStore.setCertificateByteArray(certificate);
			certificateStatus =  true;
		}
		return certificateStatus;

	}

	// this method checks whether Network is available or not.
	@Override
	public void checkNetworkSate() throws Exception{
		// Throws if no network is active or connecting. The caller learns of this only by the
		// exception.
		ConnectivityManager connMgr = (ConnectivityManager) androidContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = connMgr.getActiveNetworkInfo();
		if(nwInfo == null || !nwInfo.isConnectedOrConnecting()){

			throw new Exception("No Network Exist");
		}
	}

	/**
	 * native call for SignOn
	 */
	private native int nativeSignOn();

	/**
	 * native call for Init
	 */
	private native int  nativeInit();


	/**
	 * native call for Close
	 */
	private native int  nativeClose();

	/**
	 * native call to get client version
	 */
	private native String  nativeClientVersion();

	/**
	 * native call to update component list
	 */
	private native int nativeComponentUpdate();

	/**
	 * native call to update device property list
	 */
	private native int nativeDevicePropertiesUpdate();

	/**
	 * native call to reset locale
	 */
	 private native void nativeSetLocale();

	/**
	 * native call to fetch Error Details
	 */
	private native int nativeGetErrorDetails();

	/**
	 * Static, so callers such as ThirdPartyNotification can query a service id without holding an
	 * instance.
	 */
	private static native boolean nativeIsServiceEnabled(int command);

	private static native boolean nativeIsTLSEnabled();
}
