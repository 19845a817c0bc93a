package com.zalrenex.maas360.android.rover.services.impl;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.conn.params.ConnRoutePNames;
import ch.boye.httpclientandroidlib.params.CoreConnectionPNames;
import ch.boye.httpclientandroidlib.params.HttpParams;

import com.zalrenex.maas360.android.rover.services.RoverCredentials;
import com.zalrenex.maas360.android.rover.services.RoverListener;
import com.zalrenex.maas360.android.rover.services.RoverListener.RoverState;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.roverservice.R;
import com.galrilio.roverlink.roverlink.DeviceProperties;
import com.galrilio.roverlink.roverlink.PolicyContent;
import com.galrilio.roverlink.roverlink.PolicyReader;
import com.galrilio.roverlink.roverlink.PolicyResult;
import com.galrilio.roverlink.roverlink.RLException;
import com.galrilio.roverlink.roverlink.RLHttpClient;
import com.galrilio.roverlink.roverlink.RoverLink;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;
import com.galrilio.roverlink.roverlink.SiteInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class provides rover authentication services and other rover operations.
 * 
 */
public class RoverServiceImpl extends Service {
	private static final String TAG = "RoverServiceImpl";
	private static int mProxyPort = 0;
	private static int ROVER_CONNECTION_TIMEOUT = 120000;

	// Thread safe list to hold the callbacks for rover service
	private List<RoverListener> mRoverStateListeners = new CopyOnWriteArrayList<RoverListener>();
	
	// This map has the access code as the key and credential expiry value as the value.
	// access code is the name of the gateway
	private ConcurrentHashMap<String, Long> expiryTimeLimitMap = new ConcurrentHashMap<String, Long>();
	
	// This hashmap has the time of the last successful operation on a per gateway basis.
	// The key would be the access code.
	private ConcurrentHashMap<String, Long> lastActivityTimeWithGateway = new ConcurrentHashMap<String, Long>();
	
	// This hashmap tracks the status of rover connection to the given gateway. The key would be the access code.
	private ConcurrentHashMap<String, RoverState> gatewayState = new ConcurrentHashMap<String, RoverState>();
	
	// This hashmap contains rover creds on the per gateway basis. The key is the access code to be consistent
	private ConcurrentHashMap<String, RoverCredentials> roverCreds = new ConcurrentHashMap<String, RoverCredentials>();
	
	// This list holds the rover link gateway interfaces of the known gateways
	private List<RoverLinkGatewayInterface> roverLinkGatewayInterfaceList = new CopyOnWriteArrayList<RoverLinkGatewayInterface>();
	
	// This map is used to check if the device was approved on the gateway
	private ConcurrentHashMap<String, Boolean> deviceApprovalStatusMap = new ConcurrentHashMap<String, Boolean>();
	
	// The application instance. Initialized in setApplication.
	private static Application mApplication;
	
	/**
	 * The single instance is built here with the private constructor rather than by the system, so
	 * callers reach it through getInstance.
	 */
	private static RoverServiceImpl roverServiceImpl = new RoverServiceImpl();
	
	// Access code of the gateway with which the last successful authentication occurred
	private String lastConnectedGatewayAccessCode;

	private RoverServiceImpl() {

	}

	public static RoverServiceImpl getInstance() {
		return roverServiceImpl;
	}
    
    public void updateLastActivityTime(String gatewayAccessCode, long lastActivityTime) {
            lastActivityTimeWithGateway.put(gatewayAccessCode, lastActivityTime);
    }
    
    public boolean shouldPromptForCreds(String gatewayAccessCode) {
        boolean shouldPrompt = false;
        // A gateway with no recorded activity or no expiry from policy always needs credentials.
        if ((lastActivityTimeWithGateway.get(gatewayAccessCode) == null) || (expiryTimeLimitMap.get(gatewayAccessCode) == null)) {
                shouldPrompt = true;
        } else {
                long lastActivityTime = lastActivityTimeWithGateway.get(gatewayAccessCode).longValue();
                long expiryTime = expiryTimeLimitMap.get(gatewayAccessCode).longValue();
                if (expiryTime != 0) {
                    // An expiry of 0 never prompts. A negative expiry such as -60,000 prompts on
                    // every call, because the elapsed time is never below it.
                    shouldPrompt = (System.currentTimeMillis() - lastActivityTime) > expiryTime;
                }
        }
        return shouldPrompt;
    }
    
	/**
	 * This must run before register or any state update, since those use mApplication for toasts
	 * and the main looper.
	 */
	public void setApplication(Application application) {
		mApplication = application;

		DeviceProperties.createInstance(mApplication);
		
		// mProxyPort is static, so the port is picked once per process. Port 0 asks the system for
		// any free port, and 8003 is used if that fails.
		if (mProxyPort == 0) { // not set yet
			try {
				ServerSocket s = new ServerSocket(0);
				mProxyPort = s.getLocalPort();
				s.close();
			} catch (IOException e) {
				Maas360Logger.e(TAG, "Failed to get free port on the system. Got exception " +  e);
				mProxyPort = 8003;
				Maas360Logger.e(TAG, "Defaulting to " + mProxyPort);
			}
		}
		// Initializing the Rover Link library
		RoverLink.startRoverLink("Maas360Control" + "-Rover", mProxyPort, "https://provision.gateway.example:443/");
		
		// The no-argument Handler binds to the calling thread's Looper, so setApplication must run
		// on a thread that has one.
		Handler roverClientLinkHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 0: unknown error, 2: error event, 1: exception event
				if (msg.what == RoverLink.RL_UNKNOWN) {
					Maas360Logger.e(TAG, "Unknown RoverLink message " + msg.toString());
					Toast.makeText(mApplication, R.string.rover_unknown_error, Toast.LENGTH_LONG).show();
				}else if (msg.what == RoverLink.RL_ERROR) {
					Error e = (Error) msg.obj;
					if (e instanceof OutOfMemoryError) {
						Maas360Logger.e(TAG, "DETECTED OUT OF MEMORY ERROR: " + msg.toString(), e);
						Toast.makeText(mApplication, R.string.out_of_memory, Toast.LENGTH_LONG).show();
					} else {
						Maas360Logger.e(TAG, "RoverLink error " + msg.toString(), e);
						Toast.makeText(mApplication, R.string.link_error, Toast.LENGTH_LONG).show();
					}
				} else if (msg.what == RoverLink.RL_EXCEPTION) {
					RuntimeException e = (RuntimeException) msg.obj;
					Maas360Logger.e(TAG, "RoverLink exception " + msg.toString(), e);
					Toast.makeText(mApplication, R.string.rover_unknown_error, Toast.LENGTH_LONG).show();
				} else {
					Maas360Logger.e(TAG, "Unrecognized RoverLink message " + msg.toString());
					Toast.makeText(mApplication, R.string.rover_unknown_error, Toast.LENGTH_LONG).show();
				}
			}
		};
		RoverLink.getInstance().setClientHandler(roverClientLinkHandler);
	}
	
	public void register(RoverCredentials roverCredentials) {
		// Switching gateways, or returning after credentials expired, resets this gateway to
		// DISCONNECTED so a stale CONNECTING state does not block a new login.
		if (getLastConnectedGatewayAccessCode() != null &&
				(!getLastConnectedGatewayAccessCode().equals(roverCredentials.getAccessCode()) || shouldPromptForCreds(roverCredentials.getAccessCode()))) {
			setRoverState(roverCredentials.getAccessCode(), RoverState.STATE_DISCONNECTED);
		}
		
		// A login already running for this access code is not started twice.
		if (getRoverState(roverCredentials.getAccessCode()) == RoverState.STATE_CONNECTING) {
			// a pending connecting request exists
			return;
		}
		// Incomplete credentials start nothing and leave the state unchanged.
		if (roverCredentials.isComplete()) {
			updateRoverListeners(roverCredentials.getAccessCode(), RoverState.STATE_CONNECTING);
			MaaSRoverSiteInfoRetrieval roverSiteInfoRetrieval = new MaaSRoverSiteInfoRetrieval();
			// The order is access code, username, password, base URL, matching the indexes read in
			// doInBackground.
			String [] params = new String[4];
			params[0] = roverCredentials.getAccessCode();
			params[1] = roverCredentials.getFullUsername();
			params[2] = roverCredentials.getPassword();
			params[3] = roverCredentials.getBaseUrl();
			
			roverSiteInfoRetrieval.execute(params);
		}
	}
	
	public void addRoverStateListener(RoverListener changeListener) {
		synchronized (mRoverStateListeners) {
			mRoverStateListeners.add(changeListener);
		}
	}

	public void removeRoverStateListener(RoverListener changeListener) {
		synchronized (mRoverStateListeners) {
			mRoverStateListeners.remove(changeListener);
		}
	}

	public RoverState getRoverState(String gatewayAccessCode) {
	    RoverState aState = RoverState.STATE_DISCONNECTED;
	    // An unknown access code is reported as DISCONNECTED.
	    if (!gatewayState.isEmpty()) {
	        aState = gatewayState.get(gatewayAccessCode);
	        if (aState != null) {
	            return aState;
	        } else {
	            aState = RoverState.STATE_DISCONNECTED;
	        }
	    }
        return aState; 
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * The toast is shown on the calling thread. Listeners are always notified on the main thread,
	 * after the state map is already updated.
	 */
	void updateRoverListeners(final String gatewayAccessCode, final RoverState state) {
	    gatewayState.put(gatewayAccessCode, state);
	    Maas360Logger.i(TAG, "New Rover state for gateway : " + gatewayAccessCode + "is :" + state);
	    String toastMessage = null;
		switch(state) {
		case STATE_CONNECTED:
			toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Connected);
			break;
		case STATE_CONNECTING:
			toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Connecting);
			break;
		case STATE_DISCONNECTED:
			toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Not_Connected);
			break;
		case STATE_FAILED_AUTH:
			toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Auth_Failed);
			break;
		case STATE_FAILED_BLOCKED:
			toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Blocked);
			break;
		case STATE_FAILED_NO_CONNECTION:
			toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Connection_Failed);
			break;
		case STATE_REQUEST_TIMED_OUT:
			toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Connection_Failed);
			break;
		case STATE_GATEWAY_ERROR:
			toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Connection_Failed);
			break;
		default:
			break;
		}
		if (toastMessage != null) {
			Toast.makeText(mApplication, toastMessage, Toast.LENGTH_SHORT).show();			
		}
		final RoverState newState = state;
		
		// Notify the listeners on the main thread
		new Handler(mApplication.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				synchronized(mRoverStateListeners) {
					for (RoverListener rl : mRoverStateListeners) {
						rl.onRoverStateChanged(gatewayAccessCode, newState);
					}
				}
			}
		});

	}
	
	public void setupHttpGetRequestProxy(HttpGet httpGet, String currentGatewayAccessCode) {
	    // The RoverLink proxy is applied only while this gateway is connected. In every other
	    // state the request goes direct.
	    if (gatewayState.get(currentGatewayAccessCode) == RoverListener.RoverState.STATE_CONNECTED) {
	        /* Use the proxy only when the gateway state corresponding to the current gateway access code is connected.
	        */
	        HttpHost proxy = new HttpHost(RoverLink.getProxyServer(),
	              RoverLink.getProxyPort(), "http");
	        httpGet.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	    } else {
	        Maas360Logger.d(TAG, "Not setting proxy since rover is not connected");
	    }
	}
	
	/**
	 * This class is a helper class for doing two things.
	 * Firstly, it logs into the supplied gateway with the given username and password.
	 * Secondly, it fetches the gateway site info from the given gateway access code.
	 *
	 */
	private class MaaSRoverSiteInfoRetrieval extends AsyncTask<String, Void, Intent> {
		private String mAccessCode;
		private String mUsername;
		private String mPassword;
		private String mCachedBaseURL;

		@Override
		protected Intent doInBackground(String... params) {
			Intent siteInfoIntent;
			String errorMessage = null;
			
			mAccessCode = params[0];
			if(params[0] != null){
				// Only the provisioning URL takes the access code without hyphens. States and the
				// gateway interface stay under the code register was given.
				params[0] = params[0].replace("-", "");
			}
			
			mUsername = params[1];
			mPassword = params[2];
			mCachedBaseURL = params[3];

			Maas360Logger.i(TAG,"Rover login in progress");
			
			siteInfoIntent = new Intent();
			
			siteInfoIntent.putExtra("gatewayLocator", mAccessCode);
			siteInfoIntent.putExtra("username", mUsername);
			siteInfoIntent.putExtra("password", mPassword);
			
			try {
				HttpGet siteInfoQuery;

				RLHttpClient rlHttpClient = new RLHttpClient();
				rlHttpClient.setCredentials(new UsernamePasswordCredentials(mUsername, mPassword));
				HttpParams httpParams = rlHttpClient.getParams();
				//Set timeout for get/post
				httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, ROVER_CONNECTION_TIMEOUT);
				httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, ROVER_CONNECTION_TIMEOUT);
				
				Maas360Logger.i(TAG,"Retrieving gateway site info");
				String url = "";
				// A cached base URL takes precedence. Next, an access code containing "http" is
				// used as a URL itself. Otherwise the code is appended to the provisioning
				// siteinfo path.
				if (!TextUtils.isEmpty(mCachedBaseURL)) {
					url = mCachedBaseURL + "/siteinfo/" ;
				} else if(mAccessCode.contains("http")){
					url = mAccessCode + "/siteinfo/" ; 
				} else {
					url = "https://provision.gateway.example:443/siteinfo/" + params[0];
				}
				Maas360Logger.i(TAG,"Site info URL: "+url);
				siteInfoQuery = new HttpGet(url);
				HttpResponse rlr = rlHttpClient.execute(siteInfoQuery);

				switch (rlr.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_UNAUTHORIZED:
				case HttpStatus.SC_FORBIDDEN:
					throw new RLException("Username and/or password were not accepted");
				case HttpStatus.SC_NOT_FOUND:
					throw new RLException("Access code was not recognized");
				case HttpStatus.SC_REQUEST_TIMEOUT:
					throw new RLException("Request Timeout");
				default:
					// do nothing
					break;
				}
				// Only codes 200 through 298 pass. 401, 403, 404 and 408 were already turned into
				// specific messages above.
				if (rlr.getStatusLine().getStatusCode() < HttpStatus.SC_OK ||
						rlr.getStatusLine().getStatusCode() >= 299) {
					throw new RLException(rlr.getStatusLine().toString());
				}

				// Query was successful, if the Content-Type is correct
				String contentType = rlr.getEntity().getContentType().getValue().split(";")[0].trim();
				if (contentType.equals(SiteInfo.classMimeType)) {
					// success, response is a SiteInfo
					SiteInfo siteInfo = new SiteInfo(rlr.getEntity().getContent());
					siteInfoIntent.putExtra("siteInfo", siteInfo);
						
					RoverLinkGatewayInterface roverLinkGatewayInterface = new RoverLinkGatewayInterface();
					roverLinkGatewayInterface.setSiteinfo(siteInfo);
					roverLinkGatewayInterface.setGatewayLocator(mAccessCode);
					roverLinkGatewayInterface.setGatewayCredentials(new UsernamePasswordCredentials(mUsername, mPassword));
					// Each successful login replaces any interface already held for this access code.
					RoverLinkGatewayInterface oldInterface = getRoverLinkGatewayInterfaceForAccessCode(roverLinkGatewayInterfaceList, mAccessCode);
					if (oldInterface != null) {
						roverLinkGatewayInterfaceList.remove(oldInterface);
					}
					roverLinkGatewayInterfaceList.add(roverLinkGatewayInterface);
							
					RoverLink.getInstance().setGatewayList(roverLinkGatewayInterfaceList);
					
				} else {
					throw new RLException("Unexpected Content-Type "+contentType);
				}
			} catch (RLException re) {
				errorMessage = re.toString();
			} catch (IllegalStateException t) {
				errorMessage = t.toString();
			} catch (IOException i) {
				errorMessage = i.toString();
			}

			if (errorMessage != null) {
				siteInfoIntent.putExtra("error", errorMessage);
			}
			return siteInfoIntent;
		}

		@Override
		protected void onPostExecute(Intent siteInfoIntent) {
			if (siteInfoIntent.hasExtra("error")) {
				Maas360Logger.e(TAG, "Error occurred authenticating: "+siteInfoIntent.getStringExtra("error"));

				String errorMessage = siteInfoIntent.getStringExtra("error");
				// Order matters here. Any message containing "Timeout" wins first, which covers
				// the "Request Timeout" RLException. Then messages without "RLException"
				// (IOException, IllegalStateException) mean no connection. Only after that is an
				// RLException checked for a 5xx server error or an unexpected content type. Every other RLException, including 401,
				// 403 and 404, reports failed auth.
				if (errorMessage != null && errorMessage.contains("Timeout")) {
					updateRoverListeners(mAccessCode, RoverState.STATE_REQUEST_TIMED_OUT);
				} else if (errorMessage != null && !errorMessage.contains("RLException")) {
					updateRoverListeners(mAccessCode, RoverState.STATE_FAILED_NO_CONNECTION);
				} else if (errorMessage != null && (errorMessage.contains("Internal Server Error")
						|| errorMessage.contains("Unexpected Content-Type")
						|| errorMessage.matches("(?s).*HTTP/\\d\\.\\d 5\\d\\d.*"))) {
					updateRoverListeners(mAccessCode, RoverState.STATE_GATEWAY_ERROR);
				} else {
					updateRoverListeners(mAccessCode, RoverState.STATE_FAILED_AUTH);		
				}
				return;
			}

			Maas360Logger.i(TAG,"Rover authentication successful");
			
            setLastConnectedGatewayAccessCode(mAccessCode);
            // A successful login counts as activity, so the expiry window in shouldPromptForCreds
            // restarts here.
            lastActivityTimeWithGateway.put(mAccessCode, System.currentTimeMillis());  
            
            PolicyReader policyReader = new MaaS360GatewayPolicyReader();
            
            // This relies on doInBackground having added an interface for mAccessCode before
            // returning without an error. The first match is used if the list holds several.
            RoverLinkGatewayInterface rlgif = getRoverLinkGatewayInterfaceForAccessCode(roverLinkGatewayInterfaceList, mAccessCode);
            URI currentUri = rlgif.getCurrentUri();
            String [] params = new String[4];
            params[0] = currentUri.toString();
            params[1] = mUsername;
            params[2] = mPassword;
            params[3] = mAccessCode;
            
            policyReader.execute(params);
		}
	}
	
	/**
	 * Retrieves the policies from the gateway that correspond to the current gateway
	 *
	 */
	private class MaaS360GatewayPolicyReader extends PolicyReader {
		
		private String mAccessCode;

		@Override
		protected PolicyResult doInBackground(String... params) {
			mAccessCode = params[3];
			return super.doInBackground(params);
		}

		/**
		 * Reads the policy and uses it if available in the policy result;
		 * stores the password expiry period given by the policies.
		 */
		@Override
		protected void onPostExecute(PolicyResult result) {
			Maas360Logger.d(TAG, "Rover policy check done. Result=" + result);
			// A null result, and null policies below, leave the gateway at STATE_CONNECTING, so
			// register will skip it until its state changes.
			if (result == null) return;

			if (result.getError() != null) {
				if (!TextUtils.isEmpty(result.getError().getCode())) {
				    if(result.getError().getCode().contains("pending_approval")) {
				        setDeviceApprovalStatus(mAccessCode, false);
				    }
				}
				Maas360Logger.e(TAG, "Rover policy check failed. Error=" + result.getError());
				// A policy error still reports CONNECTED. Only a "pending_approval" code changes
				// the approval flag.
				updateRoverListeners(mAccessCode, RoverState.STATE_CONNECTED);
			} else {
			
				PolicyContent policies = result.getPolicies();
				if (policies == null) {
					Maas360Logger.e(TAG, "Received null policies from Rover. Not doing anything");
					return;
				}
				
				setDeviceApprovalStatus(mAccessCode, true);
				
				RoverLinkGatewayInterface rlgif = getRoverLinkGatewayInterfaceForAccessCode(roverLinkGatewayInterfaceList, mAccessCode);
				
				// The old entry is removed before re-adding so the list holds one copy carrying
				// the policy. The updated list is then handed to RoverLink again.
				roverLinkGatewayInterfaceList.remove(rlgif);
				
				rlgif.setPolicy(policies);
				roverLinkGatewayInterfaceList.add(rlgif);
								
				RoverLink.getRoverLink().setGatewayList(roverLinkGatewayInterfaceList);
				
				// The cast to long comes before the multiply so a large minute count cannot
				// overflow int. 30 gives 30 * 60 * 1000 = 1,800,000 ms, while an absent policy
				// gives -1 * 60 * 1000 = -60,000.
				long expiryTimeLimit = (long)policies.getIntPolicy("com.galrilio.stock.password_expires", -1L) * 60 * 1000;
				expiryTimeLimitMap.put(mAccessCode, expiryTimeLimit);
				updateRoverListeners(mAccessCode, RoverState.STATE_CONNECTED);
			}
		}
	}

	
	/**
	 * Resets the per gateway state.
	 */
	public void cleanUp() {
		// Only these four maps are replaced. Approval status, the gateway interface list and the
		// last connected access code survive cleanUp.
		expiryTimeLimitMap = new ConcurrentHashMap<String, Long>();
		lastActivityTimeWithGateway = new ConcurrentHashMap<String, Long>();
		gatewayState = new ConcurrentHashMap<String, RoverState>();
		roverCreds = new ConcurrentHashMap<String, RoverCredentials>();
	}
	
	/**
	 * Used to return the expiry time limit for getting a new token for a particular gateway.
	 * This input param gatewayAccessCode  cannot be null.
	 * Defaulting to return 0.
	 * @param gatewayAccessCode - the name of the current connected gateway
	 * @return long - the number of millisecs.
	 */
	public long getCredExpiryTimePeriod(String gatewayAccessCode) {
	 
	    Long expiryTimeLimit = expiryTimeLimitMap.get(gatewayAccessCode);
	    Maas360Logger.i(TAG, "Expiry time period for the current gateway is : " + expiryTimeLimit);
        if (expiryTimeLimit != null) {
            return expiryTimeLimit.longValue();
        }
        // 0 means no policy has been stored yet for this gateway.
        return 0;
	}
	
	/**
	 * Used to set the device approval status for the device on the given gateway
	 * @param gatewayAccessCode - the name of the current gateway for which this status is being set
	 * @param status - true or false
	 */
	private void setDeviceApprovalStatus(String gatewayAccessCode, boolean status) {
	    deviceApprovalStatusMap.put(gatewayAccessCode, status);
	}
	
	/**
	 * Used to check the device approval status.
	 * By default the expectation is for the user to be an approved user.
	 * @param gatewayAccessCode - the name of the current gateway for which this status is being returned 
	 * @return boolean - true (default) or false.
	 */
	public boolean isDeviceApproved(String gatewayAccessCode) {
	    Boolean status = deviceApprovalStatusMap.get(gatewayAccessCode);
	    if (status != null) {
	        return status.booleanValue();
	    }
	    // Gateways never checked count as approved.
	    return true;
	}
	
	/**
	 * A helper method to return the gateway interface from the given list
	 * @param roverLinkGatewayInterfaceList - the list of rover link gateway interfaces
	 * @param gatewayAccessCode - the gateway access code of the current gateway to identify the matching interface
	 * @return - the matching rover link gateway interface, or null if none matches
	 */
	public RoverLinkGatewayInterface getRoverLinkGatewayInterfaceForAccessCode(List<RoverLinkGatewayInterface> roverLinkGatewayInterfaceList, String gatewayAccessCode) {
	    for(RoverLinkGatewayInterface rlgif: roverLinkGatewayInterfaceList) {
	        // The comparison uses the access code as register was given it.
	        if (rlgif.getGatewayLocator().equals(gatewayAccessCode)) {
	           return rlgif;  
	        }
	    }
        return null;  
	}
	
	public String getLastConnectedGatewayAccessCode() {
		return lastConnectedGatewayAccessCode;
	}

	public void setLastConnectedGatewayAccessCode(
			String lastConnectedGatewayAccessCode) {
		this.lastConnectedGatewayAccessCode = lastConnectedGatewayAccessCode;
	}

	public void setRoverState(String gatewayAccessCode, RoverState state) {
		gatewayState.put(gatewayAccessCode, state);
	}
}
