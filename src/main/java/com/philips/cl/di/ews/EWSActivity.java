/*
 * Runs a step-by-step wizard that checks the phone's Wi-Fi, guides the user through powering on a
 * device and joining its access point, sends it the home network credentials, and then discovers
 * it on the home network. One integer, mStep, records which screen is showing. Back navigation,
 * network-listener registration and the routing of events all branch on it, while lastFragment
 * holds the screen added last so callbacks can dismiss its dialogs. Progress arrives through
 * EWSListener callbacks, receiver callbacks and discovery events, and the two static managers must
 * be set before the activity is created. On Lollipop and later, discovery binds the process to a
 * Wi-Fi network reported by a network callback; stopping discovery or destroying the activity
 * undoes that binding.
 */
package com.philips.cl.di.ews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.cdp.dicommclient.appliance.CurrentApplianceManager;
import com.philips.cdp.dicommclient.appliance.DICommAppliance;
import com.philips.cdp.dicommclient.discovery.DiscoveryEventListener;
import com.philips.cdp.dicommclient.discovery.DiscoveryManager;
import com.philips.cdp.dicommclient.networknode.ConnectionState;
import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.uikit.utils.FontIconUtils;
import com.philips.cl.di.ews.dialogs.EWSExitDialog;
import com.philips.cl.di.ews.screens.EWSErrorSSIDFragment;
import com.philips.cl.di.ews.screens.EWSNetworkChangeFragment;
import com.philips.cl.di.ews.screens.EWSSupportFragment;
import com.philips.cl.di.ews.steps.EWSFinalStepFragment;
import com.philips.cl.di.ews.steps.EWSIntroFragment;
import com.philips.cl.di.ews.steps.EWSStepFourErrorFragment;
import com.philips.cl.di.ews.steps.EWSStepFourFragment;
import com.philips.cl.di.ews.steps.EWSStepFragment;
import com.philips.cl.di.ews.steps.EWSStepOneFragment;
import com.philips.cl.di.ews.steps.EWSStepThreeFragment;
import com.philips.cl.di.ews.steps.EWSStepTwoFragment;
import com.philips.cl.di.ews.tagging.EWSTaggingController;
import com.philips.cl.di.ewslib.R;

import java.util.Iterator;
import java.util.List;

public class EWSActivity extends FragmentActivity implements EWSListener, View.OnClickListener, DiscoveryEventListener {

	private static final String TAG = EWSActivity.class.getSimpleName();

	private TextView ewsTitle = null;

	private int mStep;

	private ImageView mExitEwsBtn;

	private EWSExitDialog exitDialog;

	/**
	 * Counts retryPowerOnInstructions calls. Back navigation from a support screen reached from
	 * step 20 resets it, and so does setPowerOnFailCounter.
	 */
	private int powerOnFailCounter = 0;
	
	/**
	 * Incremented once per connectToAppliance attempt. Once it exceeds 3, access-point and
	 * handshake errors lead to the support screen instead of retry dialogs.
	 */
	private int step2FailCounter = 0;
	
	private int apModeFailCounter = 0;
	
	private String networkSSID;

	private EWSBroadcastReceiver ewsReceiver;

	/**
	 * Static, set true in onStart and false in onStop; onHandShakeWithDevice acts only while it is
	 * true.
	 */
	static boolean active = false;

	private DeviceCommunicationHandler ewsService;

	/**
	 * mStep as it was when showSupportFragment ran. For steps 3, 5 and 6, back navigation uses it
	 * to choose between the step-two and step-three screens, so for steps 3 and 5 it holds
	 * whatever the last support visit saved (0 if none).
	 */
	private int prevStep;
	
	private EWSTaggingController taggingController = null;

	private Fragment lastFragment;
	
	private String password;
	
	/**
	 * Guard so connectToAppliance starts only one attempt at a time. A successful handshake or an
	 * access-point connect error clears it.
	 */
	private boolean isConnectingToAppliance;
	
	private ImageView mStepBackButton;
	
	private WifiManager wifiManager;
	
	/**
	 * Static and shared by every instance of the activity. onCreate throws if this or the
	 * current-appliance manager is still null.
	 */
	private static DiscoveryManager<DICommAppliance> discoveryManager = null;

	private static CurrentApplianceManager currentApplianceManager = null;
	
	/**
	 * Gives discovery 60 s; the per-second ticks are ignored. On expiry it drops the receiver's
	 * registration and reports error code 6, which onErrorOccurred routes to the discovery error
	 * screen. onSelectHomeNetwork starts it; deviceDiscoveryCompleted and onDestroy cancel it.
	 */
	private CountDownTimer searchDeviceTimer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			unRegisterListener();
			onErrorOccurred(6);
		}

	};

	/**
	 * Filled from the session's device Wi-Fi data in showStepFourFragment.
	 * onDiscoveredAppliancesListChanged looks up the appliance by this value.
	 */
	private String cppId;

	/**
	 * Non-null only while a Wi-Fi network request registered by registerWifiNetworkForSocket is
	 * active.
	 */
	private WifiNetworkCallback networkCallback;
	private ConnectivityManager connManager;

	public static void setDiscoveryManager(DiscoveryManager<DICommAppliance> discoveryManager) {
		EWSActivity.discoveryManager = discoveryManager;
	}

	public static void setCurrentApplianceManager(CurrentApplianceManager currentApplianceManager) {
		EWSActivity.currentApplianceManager = currentApplianceManager;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (discoveryManager == null || currentApplianceManager == null) {
			Log.e(TAG, "discoveryManager or currentApplianceManager not set.");
			throw new RuntimeException("discoveryManager or currentApplianceManager not set.");
		}
		// Both are created lazily: the receiver in registerNetworkListener, the service in
		// connectToAppliance.
		ewsReceiver = null;
		ewsService = null;
		setContentView(R.layout.ews_activity_main);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		setupTitleBar();
		loadIntroFragment();
		// loadIntroFragment has just set mStep to -1, so the receiver here is created without a
		// home SSID.
		registerNetworkListener();
		taggingController = new EWSTaggingController(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		active = true;
		SessionDto sessionDto = SessionDto.getInstance();
		// Readiness lives in the SessionDto singleton, so it outlasts this activity's stop/start
		// cycle until finish clears it.
		if (sessionDto.isReady()) {
			if ("PHILIPS Setup".equals(EWSWifiManager.getSsidOfSupplicantNetwork(this))) {
				onHandShakeWithDevice(); // connecting to the device directly
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		active = false;
	}

	@Override
	protected void onDestroy() {
		// Nothing of the setup outlives the activity: the search timer, the network receiver, the
		// discovery listener and the Wi-Fi network request are released.
		stopSearchDeviceTimer();
		unRegisterListener();
		discoveryManager.removeDiscoverEventListener(this);
		unregisterWifiNetworkForSocket();
		super.onDestroy();
	}

	

	/**
	 * Back is routed through the wizard's own step map, which adds the chosen screen. The event is
	 * then still passed to the superclass key handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "On back fragment step: " + mStep);
			replaceFragmentOnBackPress();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setupTitleBar() {
		ewsTitle = (TextView) findViewById(R.id.tv_ews_title);
		mExitEwsBtn = (ImageView) findViewById(R.id.ews_cancel_button);
	    // Draws the exit button as a 20-unit white cross font icon.
	    Drawable drawable = FontIconUtils.getInfo(EWSActivity.this,
                FontIconUtils.ICONS.CROSS, 20, ContextCompat.getColor(EWSActivity.this,android.R.color.white), false);
		mExitEwsBtn.setImageDrawable(drawable);
		mExitEwsBtn.setOnClickListener(this);
		mStepBackButton = (ImageView) findViewById(R.id.ews_back_button);
		mStepBackButton.setOnClickListener(this);
	}

	public void setEwsTitle(String title) {
		ewsTitle.setText(title);
	}

	/**
	 * Only the intro is put on the back stack, under its class name. Later screens are added by
	 * showFragment without a back-stack entry, and popBackStack(null, INCLUSIVE) in the exit paths
	 * removes them all.
	 */
	public void loadIntroFragment() {
		mStep = -1;
		 EWSIntroFragment introFragment =  new EWSIntroFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(EWSIntroFragment.class.getSimpleName());
		ft.add(R.id.ewsactivity_container, introFragment, EWSIntroFragment.class.getSimpleName());
		ft.commit();
		lastFragment = introFragment;
	}

	public void moveToNextStep() {
		
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo wifiNetwork = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		// Goes to step one only when the supplicant finished associating and the SSID is neither
		// the setup network nor unknown; otherwise it shows the network-change screen. getSSID
		// returns the name in quotes, which the substring checks tolerate.
		if (wifiInfo == null || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED || !isValidSSID(wifiInfo.getSSID())){
			showNetworkChangeFragment(false);
		} else if (wifiNetwork.isConnected() || !wifiInfo.getSSID().isEmpty()) {
			showStepOne();
		}
	}

	/**
	 * Stores the SSID without its quotes; for example "\"Home\"" becomes Home. Any failed check
	 * clears networkSSID so isHomeNetworkSelected later reports no home network.
	 */
	private void showStepOne(){
		if (wifiManager.getConnectionInfo() != null) {
			this.networkSSID = wifiManager.getConnectionInfo().getSSID();
			if (networkSSID != null) {
				Log.i(TAG, "Current SSID: " + networkSSID);
				networkSSID = networkSSID.replace("\"", "");
				if (isValidSSID(networkSSID)) {
					showStepOneFragment();
				} else {
					networkSSID = null;
					showNetworkChangeFragment(false);
				}
			} else {
				networkSSID = null;
				showNetworkChangeFragment(false);
			}
		} else {
			networkSSID = null;
			showNetworkChangeFragment(false);
		}
	}
	
	/**
	 * Substring tests, so any SSID that contains either text is rejected; "<unknown ssid>" is the
	 * value Android reports when the SSID is unavailable. The argument must not be null.
	 */
	private boolean isValidSSID(String networkSSID) {
		return !networkSSID.contains("PHILIPS Setup") && !networkSSID.contains("<unknown ssid>");
	}

	public String getNetworkSSID() {
		return networkSSID;
	}

	private void showEwsStartFragment() {
		mStep = -1;
		showFragment(new EWSIntroFragment(), EWSIntroFragment.class.getSimpleName());
	}

	public void showStepTwoPowerOnAppliance() {
		// Step 20 is the power-on screen. The SSID is handed to the service only if
		// connectToAppliance has already created it.
		mStep = 20;
		if (ewsService != null) {
			ewsService.setSSID(networkSSID);
		}
		showFragment(new EWSStepTwoFragment(), EWSStepTwoFragment.class.getSimpleName());
	}

	public void showStepThree() {
		mStep = 2;
		showFragment(new EWSStepThreeFragment(), EWSStepThreeFragment.class.getSimpleName());
	}

	public void showNetworkChangeFragment(boolean wrongNetwork) {
		// Step 0 is the network-change screen; foundHomeNetwork and registerNetworkListener act on
		// this value.
		mStep = 0;
		EWSNetworkChangeFragment fragment = new EWSNetworkChangeFragment();
		fragment.setWrongNetwork(wrongNetwork);
        showFragment(fragment, EWSNetworkChangeFragment.class.getSimpleName());
	}

	public void showFragment(Fragment fragment, String fragmentName) {

		// The outgoing step fragment gets prepareTransaction first. A failure there is only
		// logged, so the new screen is still shown.
		if (lastFragment != null && lastFragment instanceof EWSStepFragment) {
			try {
				((EWSStepFragment) lastFragment).prepareTransaction();
			} catch (Exception e) {
				Log.e(TAG, "Cannot prepare transaction: " + e.getMessage());
			}
		}
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
	        ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_out_left, R.anim.slide_from_right, R.anim.slide_out_left);
			// Screens are layered with add instead of replace. An IllegalStateException from
			// commit, for instance after the state has been saved, is logged and lastFragment
			// keeps the previous screen.
			ft.add(R.id.ewsactivity_container, fragment, fragmentName);
			ft.commit();
			lastFragment = fragment;
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTaggingController().activityOnResume(this);
	}

	@Override
	protected void onPause() {
		getTaggingController().activityOnPause();
		super.onPause();
	}

	public void showStepOneFragment() {
		mStep = 1;
		showFragment(new EWSStepOneFragment(), EWSStepOneFragment.class.getSimpleName());
	}

	
	/**
	 * Creates and initialises the service singleton on first use only. ewsReceiver must already
	 * exist; registerNetworkListener creates it on steps -1, 0 and 4.
	 */
	public void connectToAppliance() {
		if (!isConnectingToAppliance) {
			isConnectingToAppliance = true;
			if (ewsService == null) {
				ewsService = DeviceCommunicationHandler.getInstance();
				ewsService.init(this, networkSSID, this);
			}
			// Counted before each attempt. After four attempts the counter is 4, so the next
			// AP-connect error goes to the support screen.
			step2FailCounter++;
			ewsService.setSSID(networkSSID);
			ewsReceiver.setHomeSSID(networkSSID);
			ewsService.connectToDeviceAP();
		}
	}

	public void showSupportFragment() {
		prevStep = mStep;
		mStep = 6;
		showFragment(new EWSSupportFragment(), EWSSupportFragment.class.getSimpleName());
	}

	/**
	 * Returns true on the first three calls and false from the fourth on (counter 1, 2, 3, then
	 * 4). Nothing here lowers the counter.
	 */
	public boolean retryPowerOnInstructions() {
		powerOnFailCounter = powerOnFailCounter + 1;
		Log.d(TAG, "retryPowerOnInstructions: Counter now at " + Integer.toString(powerOnFailCounter));
		if (powerOnFailCounter > 3) {
			return false;
		}
		return true;
	}
	
	public boolean retryEWSSetupInstructions() {
		apModeFailCounter = apModeFailCounter + 1;
		if (apModeFailCounter > 3) {
			return false;
		}
		return true;
	}

	/**
	 * Discovery starts whatever the step. Only from the SSID error screen (step 4) does it move to
	 * step four and start the 60 s timer.
	 */
	@Override
	public void onSelectHomeNetwork() {
		startDiscovery();
		if (mStep == 4) {
			Log.i(TAG, "onSelectHomeNetwork - mstep is EWS_STEP_ERROR_SSID");
			showStepFourFragment();
			searchDeviceTimer.start();
		}
	}

	@Override
	public void onHandShakeWithDevice() {
		Log.i(TAG, "onHandShakeWithDevice");
		// Handshakes that arrive while the activity is stopped are dropped. onStart repeats the
		// handshake when the session is ready and the phone is on the setup network.
		if (active) {
			if (lastFragment instanceof EWSStepThreeFragment) {
				((EWSStepThreeFragment) lastFragment).dismissManualConnectDialog();
			}
			showStepFourFragment();
			isConnectingToAppliance = false;
		}
	}

	private void showStepFourFragment() {
		// The check for mStep 3 stops step four being shown twice when both a handshake and a
		// home-network selection arrive. Only when coming from the SSID error screen does the new
		// screen receive the saved password, with adv_setting false.
		if (mStep != 3) {
			EWSStepFourFragment fragment = new EWSStepFourFragment();
			if (mStep == 4) {
				Bundle bundle = new Bundle();
				bundle.putString("password", password);
				bundle.putBoolean("adv_setting", false);
				fragment.setArguments(bundle);
			}
			mStep = 3;
			showFragment(fragment, EWSStepFourFragment.class.getSimpleName());
			// cppId is updated only when the session already holds device Wi-Fi data; otherwise it
			// keeps its earlier value.
			if (SessionDto.getInstance().getDeviceWifiDto() != null) {
				cppId = SessionDto.getInstance().getDeviceWifiDto().getCppid();
			}
		}
	}

	/**
	 * Sends only a non-empty name that differs from the one in the session's device data.
	 * ewsService must already exist.
	 */
	public void sendDeviceNameToDevice(String appDeviceName) {
		if (!appDeviceName.equals("")) {
			if (SessionDto.getInstance().getDeviceDto() != null) {
				if (!appDeviceName.equals("")) {
					if (!appDeviceName.equals(SessionDto.getInstance().getDeviceDto().getName())) {
						ewsService.setDeviceName(appDeviceName);
						ewsService.putDeviceDetails();
					}
				}
			}
		}

	}

	public void sendNetworkDetails(String networkSSID, String networkPwd, String ip, String subnet, String gateway) {
		// The SSID and password are kept so showStepFourFragment can refill the form after an SSID
		// error.
		this.networkSSID = networkSSID;
		this.password = networkPwd;
		ewsService.setSSID(networkSSID);
		ewsService.setPassword(networkPwd);
		ewsService.putWifiDetails(ip, subnet, gateway);
	}

	@Override
	public void onDeviceConnectToHomeNetwork() {
		startDiscovery();
	}

	@Override
	public void foundHomeNetwork() {
		// Only the network-change screen reacts when the home network appears; on other steps this
		// call does nothing.
		if (mStep == 0) {
			showStepOne();
		}
	}

	@Override
	public void onErrorOccurred(int errorCode) {
		Log.e(TAG, "onErrorOccurred: " + errorCode);
		// The current screen's progress dialog is dismissed before the error is routed.
		if (lastFragment instanceof EWSStepThreeFragment) {
			((EWSStepThreeFragment) lastFragment).dismissConnectDialog();
		} else if (lastFragment instanceof EWSStepFourFragment) {
			((EWSStepFourFragment) lastFragment).dismissDialog();
		}
        switch (errorCode) {
            case ERROR_CONNECT_AP:
                if(step2FailCounter > 3){
                    showSupportFragment();
                } else {
                	
                	Log.d(TAG, "onErrorOccurred: " + networkSSID);
                	WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                	// A scan result naming the setup SSID means the device's access point is
                	// visible, so manual connect steps are offered. With no scan results at all, a
                	// supplicant that is back on the home network also leads to manual steps.
                	List<ScanResult> results = wifiMan.getScanResults();
                	boolean showManualConnectSteps;
                	showManualConnectSteps = false;
                	
                	if(results.size() > 0) {
                		Log.d(TAG, "onErrorOccurred: Checking scan results for information");
                		
                		Iterator<ScanResult> res = results.iterator();
                		while(res.hasNext()){
                			ScanResult result = res.next();
                			if(result != null) {
                				if(!result.SSID.isEmpty() && result.SSID.equals("PHILIPS Setup")) {
                					Log.d(TAG, "onErrorOccurred: Found device SSID");
                					showManualConnectSteps = true;
                				}
                			}
                		}
                	} 
                	else {
                		String currentSSID = EWSWifiManager.getSsidOfSupplicantNetwork(this);
                		if ( currentSSID != null && currentSSID.equals(networkSSID)) {
                			Log.d(TAG, "onErrorOccurred: Reconnected to home network");
                			showManualConnectSteps = true;
                		}
					}
                	
                	// Cleared so that the next connectToAppliance call can start a new attempt.
                	isConnectingToAppliance = false;
                	Log.d(TAG, "onErrorOccurred: show manual connect steps: " + Boolean.toString(showManualConnectSteps));
                	// Dialogs are shown only when step three is the current screen; otherwise the
                	// error just resets the flag.
                	if (lastFragment instanceof EWSStepThreeFragment){
                		EWSStepThreeFragment stepThree = (EWSStepThreeFragment) lastFragment;
                		if(showManualConnectSteps){
                			stepThree.showManualConnectDialog();
                		}
                		else {
                			stepThree.showFirstHelpDialog();
                		}
                	}
                }
                break;
            // With step2FailCounter at 3 or less, this case has no break and falls through into
            // ERROR_SSID.
            case ERROR_HANDSHAKE:
            	if(step2FailCounter > 3) {
            		showSupportFragment();
            		break;
            	}
            case ERROR_SSID:
            	
            	// Discovery and its network binding stop before the SSID error screen (step 4),
            	// which onSelectHomeNetwork later uses to resume at step four.
            	stopDiscovery();
                showErrorSSIDFragment();
                break;
            case ERROR_NOT_FOUND:
            // Code 6 is what the search timer reports when it expires.
            case 6:
            	Log.d(TAG, "onErrorOccurred: " + Integer.toString(errorCode));
           
                stopDiscovery();
                showErrorDiscoveryFragment();
                
                break;
            // A wrong password only shows a toast; the step and the screen stay unchanged.
            case ERROR_WRONG_PASSWORD:
            	Toast.makeText(this, this.getString(R.string.wrong_wifi_password), Toast.LENGTH_LONG).show();
            	break;
        }
    }


	private void showErrorSSIDFragment() {
		mStep = 4;
		showFragment(new EWSErrorSSIDFragment(), EWSErrorSSIDFragment.class.getSimpleName());
	}

	private void showErrorDiscoveryFragment() {
		mStep = 5;
		showFragment(new EWSStepFourErrorFragment(), EWSStepFourErrorFragment.class.getSimpleName());
	}

	@Override
	public void onWifiDisabled() {

	}

	public DeviceCommunicationHandler getEWSServiceObject() {
		return ewsService;
	}

	/**
	 * Stops every pending timer and discovery before the final screen (step 7), so no late timeout
	 * can route to an error screen over it.
	 */
	private void deviceDiscoveryCompleted() {
		stopSearchDeviceTimer();
		stopDiscovery();
		if (lastFragment instanceof EWSStepFourFragment) {
			((EWSStepFourFragment) lastFragment).dismissDialog();
		}
		if (ewsService != null) {
			ewsService.stopSSDPCountDownTimer();
			ewsService.stopSSIDTimer();
		}
		mStep = 7;
		showFragment(new EWSFinalStepFragment(), EWSFinalStepFragment.class.getSimpleName());
		unRegisterListener();
	}

	/**
	 * Stopping discovery also gives up the process's Wi-Fi binding.
	 */
	public void stopDiscovery() {
		
		Log.i(TAG, "Stopped Device discovery");
			discoveryManager.stop();
			unregisterWifiNetworkForSocket();
		}
	

	private void unRegisterListener() {
		if (ewsReceiver != null) {
			ewsReceiver.unRegisterListener();
		}
	}

	private void stopSearchDeviceTimer() {
		if (searchDeviceTimer != null) {
			searchDeviceTimer.cancel();
		}
	}

	/**
	 * Runs on every focus gain, but registerNetworkListener registers only on steps -1, 0 and 4.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "onWindowFocused");
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			registerNetworkListener();
		}
	}
	
	@SuppressLint("NewApi")
	private void unregisterWifiNetworkForSocket() {
		// networkCallback is set only by registerWifiNetworkForSocket, which startDiscovery calls
		// on Lollipop and later, so older releases never reach these calls.
		if (networkCallback != null ) {
			connManager.unregisterNetworkCallback(networkCallback);
			networkCallback = null;
			// The process goes back to the system's default network.
			ConnectivityManager.setProcessDefaultNetwork(null);
			
		}
	}
	
	@SuppressLint("NewApi")
	private void registerWifiNetworkForSocket() {
		
		
		// The callback and network binding of an earlier start are released first.
		unregisterWifiNetworkForSocket();
		// Register Local Wifi network.
		NetworkRequest.Builder request = new NetworkRequest.Builder();
		request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		// The lock is shared with the callback. The calling thread waits up to 3000 ms on it
		// unless notified, and the callback's network is read after that wait.
		final Object lockObject = new Object();
		networkCallback = new WifiNetworkCallback(lockObject);
		networkCallback.setContext(this);
		synchronized (lockObject) {
			connManager.registerNetworkCallback(request.build(), networkCallback);
			// Prevent app from locking
			try {
				lockObject.wait(3000);
				Log.e("WIFI","Timeout error occurred");
			} catch(InterruptedException e) {}
			}
		Network defaultProcessNetwork = ConnectivityManager.getProcessDefaultNetwork();
		Log.e("WIFI","EWSActivity$Default Network " + defaultProcessNetwork);
		final Network callbackNetwork = networkCallback.getNetwork();
		// Binds the process only when the callback found a network. Otherwise the default stays as
		// the unregister step left it.
		if ( callbackNetwork != null ) {
			ConnectivityManager.setProcessDefaultNetwork(callbackNetwork);
			
		}
	}
	
	public void startDiscovery() {
		// Before Lollipop discovery runs on the default network with no binding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			registerWifiNetworkForSocket();
		}
		discoveryManager.addDiscoveryEventListener(this);
		discoveryManager.start();
        Log.i(TAG, "started device discovery");
	}

	/**
	 * On steps -1 and 0 the receiver is built without a home SSID, on step 4 with networkSSID;
	 * other steps register nothing. A receiver is built once, so the SSID it got at creation stays
	 * until setHomeSSID changes it.
	 */
	private void registerNetworkListener() {
		Log.i(TAG, "registerNetworkListener");
		if (mStep == 0 || mStep == -1) {
			if (ewsReceiver == null) {
				ewsReceiver = new EWSBroadcastReceiver(this, null, this);
			}
			ewsReceiver.registerListener();
			Log.i(TAG, "registered NetworkListener");
		} else if (mStep == 4) {
			if (ewsReceiver == null) {
				ewsReceiver = new EWSBroadcastReceiver(this, networkSSID, this);
			}
			ewsReceiver.registerListener();
			Log.i(TAG, "registered NetworkListener in else block");
		}
	}

	/**
	 * The exit dialog's yes and no buttons reach this method too, through setButtonClickListener.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ews_cancel_button) {
			showExitEWSDialog();
		} else if (view.getId() == R.id.ews_back_button) {
			replaceFragmentOnBackPress();
		} else if (view.getId() == R.id.btn_cancel_ews_yes) {
			showHomeScreenWithStateLoss();
			if (exitDialog != null) {
				exitDialog.dismiss();
			}
		} else if (view.getId() == R.id.btn_cancel_ews_no) {
			if (exitDialog != null) {
				exitDialog.dismiss();
			}
		}
	}

	private void showExitEWSDialog() {
		exitDialog = EWSExitDialog.newInstance();
		exitDialog.setButtonClickListener(this);
		exitDialog.show(getSupportFragmentManager());
		// Tagging
		getTaggingController().trackState("ews_exit_setup");
	}

	/**
	 * With a current appliance, it is marked NOT_PAIRED, stored in the database and its CPPID is
	 * returned with result code 1. Without one, the result intent is null.
	 */
	public void showHomeScreen() {
		mStep = 8;
		DICommAppliance currentAppliance = currentApplianceManager.getCurrentAppliance();
		Intent intent = null;
		if (null != currentAppliance) {
			Log.i(TAG, "EWS setting pairing to false");
			String cppId =  currentAppliance.getNetworkNode().getCppId();
			intent = new Intent();
			intent.putExtra("CPPID", cppId);
			currentAppliance.getNetworkNode().setPairedState(NetworkNode.PAIRED_STATUS.NOT_PAIRED);
			discoveryManager.insertApplianceToDatabase(currentAppliance);
			discoveryManager.updateAddedAppliances();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		setResult(1, intent);
		finish();
	}

	/**
	 * Leaves with RESULT_OK and no extras, as the exit dialog's yes button does.
	 */
	public void showHomeScreenWithStateLoss() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Clears the receiver's home SSID, empties the back stack and then shows step one. ewsReceiver
	 * must not be null.
	 */
	public void resetToIntroStep() {
		ewsReceiver.setHomeSSID(null);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		showStepOneFragment();
	}

	/**
	 * Maps steps to screens: 0 goes to the intro or to step one, depending on the home network; 1
	 * and 4 go to the intro; 20 to step one; 2 to step two; 3, 5 and 6 depend on prevStep; 7 stays
	 * put; -1 asks to exit. Other values, such as 8, return false.
	 */
	private boolean replaceFragmentOnBackPress() {
		boolean result = true;
		Log.i(TAG, "replaceFragmentOnBackPress: step " + mStep);
		switch (mStep) {
        case 0:
            if (!isHomeNetworkSelected()) {
                showEwsStartFragment();
            } else {
                showStepOneFragment();
            }
            break;
        case 1:
        case 4:
            showEwsStartFragment();
            break;
        case 20:
        	showStepOneFragment();
            break;
        case 2:
            showStepTwoPowerOnAppliance();
            break;
        case 3:
        case 5:
        case 6: // Check the prevStep
        	// For example, support reached from power-on (20) returns to step two with the
        	// power-on counter reset; any other origin resets both connect counters and returns to
        	// step three.
        	if(prevStep == 20) {
        		powerOnFailCounter = 0;
        		showStepTwoPowerOnAppliance();
        	}
        	else {
            	apModeFailCounter = 0;
            	step2FailCounter = 0;
                showStepThree();
        	}

            break;
        case 7:
            break;
        case -1: // EWSStartStep
            showExitEWSDialog();
            break;
        default:
        	return false;
		}
		return result;
	}

	/**
	 * True only with connected Wi-Fi and a stored networkSSID that is non-empty and does not
	 * contain the setup SSID.
	 */
	private boolean isHomeNetworkSelected() {
		NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetwork.isConnected() && wifiManager.getConnectionInfo() != null && null != networkSSID
				&& networkSSID.length() != 0 && !networkSSID.contains("PHILIPS Setup") ;
	}
	
	public void setPowerOnFailCounter(int count) {
		powerOnFailCounter = count;
	}
	
	public void setApModeFailCounter(int count) {
		apModeFailCounter = count;
	}

	@Override
	public void onDiscoveredAppliancesListChanged() {
		Log.d(TAG, "onDiscoveredDevicesListChanged: " + cppId);
		// Only the appliance whose CPPID step four recorded counts, and only once it is connected
		// locally; other list changes are ignored.
		DICommAppliance appliance = discoveryManager.getApplianceByCppId(cppId);
		if ( appliance != null) {
			if (appliance instanceof DICommAppliance && appliance.getNetworkNode().getConnectionState() == ConnectionState.CONNECTED_LOCALLY) {
				currentApplianceManager.setCurrentAppliance(appliance);
				deviceDiscoveryCompleted();
			}
		}
	}

	public void makeStepBackVisible(boolean visible) {
		// INVISIBLE hides the button but keeps its place in the title bar layout.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		mStepBackButton.setVisibility(visibility);
	}
	
	public void makeExitVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		mExitEwsBtn.setVisibility(visibility);
	}

	public EWSTaggingController getTaggingController() {
		return taggingController;
	}
	
	public void finish()
	{
		// Clearing the session means a later onStart no longer finds it ready and repeats no
		// handshake.
		SessionDto.getInstance().clearStateData();
		super.finish();
	}

	
}
