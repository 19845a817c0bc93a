/*
 * Keeps one process-wide RoverLink that holds the microproxy's host and port, the user agent name,
 * the provisioning URL and the gateway list. startRoverLink must be called first: it stores those
 * settings, installs a RoverLinkHandler as Catcher's default receiver, and starts the proxy engine
 * on its own thread. When that handler gets a message whose code is below RL_NOTICE, it stops and
 * restarts the engine, refusing when the last start was less than MIN_RESTART_INTERVAL ago. It
 * then forwards every message to the client handler, if one is set. gatewayRouteForURI chooses
 * which gateway serves a URI.
 */
package com.galrilio.roverlink.roverlink;

import android.os.Handler;
import android.os.Message;

import com.galrilio.roverlink.proxy.Catcher;
import com.galrilio.roverlink.proxy.RLProxyEngine;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Central singleton that holds the proxy settings and the gateway list,
 * and runs the microproxy.
 * 
 *
 */
public class RoverLink {
	private static RoverLink INSTANCE;
	
	// What we should pass to the proxy as our bridge IP address
	private final String proxyServer = "localhost";
	// Port for the proxy service,
	private int proxyPort = -1;
	
	private RLProxyEngine rlProxyEngine = null;
	private Date engineStartedAt = null;
	private Thread proxyEngineThread = null;
	
	private Handler clientHandler = null;
	
	private String userAgentName = "Rover-LinkGeneric";
	private String provisioningUrl;
	
	/**
	 * Restarts requested less than this many milliseconds after the last successful start are
	 * refused, to break restart loops.
	 */
	private long MIN_RESTART_INTERVAL = 1000;
	
	// A list of gateways to check for routing requests
	private List<RoverLinkGatewayInterface> gatewayList = new ArrayList<RoverLinkGatewayInterface>();
	
	/**
	 * The compatibility level of the proxy, used in the user agent string.
	 * 
	 * @return the compatibility level
	 */
	public static String getCompatibilitylevel() {
		return "5";
	}

	/**
	 * Codes below RL_NOTICE make RoverLinkHandler restart the microproxy; RL_NOTICE and above are
	 * only passed on to the client.
	 */
	public static final int RL_UNKNOWN = 0;
	public static final int RL_EXCEPTION = 1;
	public static final int RL_ERROR = 2;
	public static final int RL_NOTICE = 1000;
	public static final int RL_NOTICE_SSL_ERROR = 1001;

	public static final int TEST_NONE = 0;
	public static final int TEST_STARTUP_FAIL = 1;
	public static final int TEST_STARTUP_FAIL_ONCE = 2;
	public static final int TEST_OUT_OF_MEMORY = 4;
	
	
	public RoverLink() {
	}
	
	/**
	 * Creates the instance on first call; the constructor is public, but every static accessor
	 * here goes through this one instance.
	 */
	public static RoverLink getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RoverLink();
		}
		return INSTANCE;
	}
	
	public static RoverLink getRoverLink() {
		return getInstance();
	}

	public static int getProxyPort() {
		return getRoverLink().proxyPort;
	}
	
	public static String getProxyServer() {
		return getRoverLink().proxyServer;
	}

	/**
	 * The settings must be stored before startRlProxyEngine, which throws while proxyPort is still
	 * -1. A second call stores the new settings but keeps any engine already running, because
	 * startRlProxyEngine does nothing when one exists.
	 */
	public static void startRoverLink(String userAgentName, int proxyPort, String provisioningUrl) {
		Catcher.setDefaultReceiver(new RoverLinkHandler());
        RoverLink rl = getRoverLink();
        rl.userAgentName = userAgentName;				// save user agent
		rl.proxyPort = proxyPort;						// save proxy port
		rl.provisioningUrl = provisioningUrl;			// save provisioning URL
		rl.startRlProxyEngine();						// start the proxy engine
	}
	
	public String getProvisioningUrl() {
		return provisioningUrl;
	}
	
	public String getUserAgentName() {
		return userAgentName;
	}
	
	public List<RoverLinkGatewayInterface> getGatewayList() {
		return gatewayList;
	}
	
	public void setGatewayList(List<RoverLinkGatewayInterface> gws) {
		gatewayList = gws;
	}
	
	public void setClientHandler(Handler clientHandler) {
		this.clientHandler = clientHandler;
	}
	
	/**
	 * Returns the first gateway reporting GATEWAY or PROXY; if none claims the URI, it returns the
	 * first gateway in the list with its own strategy. With A reporting UNKNOWN and B reporting
	 * PROXY, the result is B/PROXY; if both report UNKNOWN, the result is A/UNKNOWN.
	 */
	public GatewayRoute gatewayRouteForURI(URI url) {
		GatewayRoute route = new GatewayRoute();
		for (RoverLinkGatewayInterface rlgi : gatewayList) {
			RoverLinkGatewayInterface.RequestStrategy strategy 
			= rlgi.getRequestStrategy(url);
			if (strategy == RoverLinkGatewayInterface.RequestStrategy.GATEWAY 
					|| strategy == RoverLinkGatewayInterface.RequestStrategy.PROXY) {
				route.strategy = strategy;
				route.rlgi = rlgi;
				break;
			} else if (route.rlgi == null) {
				// in case no gateways use this URL,
				// return the first one we checked that doesn't handle it
				route.strategy = strategy;
				route.rlgi = rlgi;
			}
		}
		RLLog.debug(String.format(Locale.US,
			"Routing %s via '%s' (%s)", 
			url.getHost(), route.rlgi.getTitle(), route.strategy.name()));
		return route;
	}
	
	/**
	 * Does nothing while an engine exists. If creating or starting it fails, both fields are reset
	 * so a later call can retry; engineStartedAt changes only on success.
	 */
	private void startRlProxyEngine() {
		if (rlProxyEngine == null) {
			if (proxyPort == -1) {
				throw new RuntimeException("Must use startRoverLink before starting proxy engine");
			}
			try {
				rlProxyEngine = new RLProxyEngine(this.proxyServer, this.proxyPort, 0);
				proxyEngineThread = new Thread(rlProxyEngine, "Rover Microproxy");
				proxyEngineThread.start();
				RLLog.debug("Started microproxy on thread "+proxyEngineThread.toString());
				engineStartedAt = new Date();
			} catch (Exception e) {
				rlProxyEngine = null;
				proxyEngineThread = null;
				RLLog.exception(e);
			}
		}
	}
	
	/**
	 * Interrupts the engine thread, shuts the engine down and clears both references so
	 * startRlProxyEngine builds a new one; engineStartedAt is kept for the restart check.
	 */
	private void stopRlProxyEngine() {
		if (rlProxyEngine != null) {
			if (proxyEngineThread != null) {
				RLLog.info("Shutting down microproxy");
				RLLog.debug(String.format(Locale.ENGLISH, 
						"proxy engine thread %s is %s ", proxyEngineThread.toString(),
						(proxyEngineThread.isAlive()?"alive":"dead")));
				proxyEngineThread.interrupt();
				proxyEngineThread = null;
			}
			rlProxyEngine.shutdown();
			rlProxyEngine = null;
		}
	}

	/**
	 * The engine is stopped before the interval check, so a refused restart leaves none running.
	 * Time is measured from the last successful start: a request 400 ms later is refused and
	 * returns false, while one 1500 ms later starts a new engine.
	 */
	private boolean restartRlProxyEngine() {
		boolean restarted = false;
		RLLog.info("Microproxy restart requested");
		Date now = new Date();
		stopRlProxyEngine();
		if (engineStartedAt != null) {
			long elapsedMsec = (now.getTime() - engineStartedAt.getTime());
			if (elapsedMsec < MIN_RESTART_INTERVAL) {
				RLLog.error(String.format(Locale.ENGLISH, 
						"Attempted microproxy restart after only %d msec; " +
						"stuck in restart loop?", elapsedMsec));
				return restarted;
			}
		}
		startRlProxyEngine();
		if (rlProxyEngine != null) {
			restarted = true;
		}
		if (restarted) {
			RLLog.info("Microproxy restarted");
		} else {
			RLLog.error("Microproxy restart failed");
		}
		return restarted;
	}
	
	private static class RoverLinkHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A restart is attempted only for error codes; the message is forwarded to the client
			// either way.
			if (msg.what < RL_NOTICE) {
				boolean restarted = RoverLink.getInstance().restartRlProxyEngine();
				if (!restarted) {
					RLLog.error("Unable to restart proxy server after exception " + msg.toString());
				}					
			}

			// Forward the message to the client, if there is one.
			Handler ch = RoverLink.getInstance().clientHandler;
			if (ch != null) {
				// A fresh message aimed at the client handler carries msg's contents, because msg
				// itself is still being dispatched to this handler.
				Message clientMsg = Message.obtain(ch);
				clientMsg.copyFrom(msg);
				ch.sendMessage(clientMsg);
			}
			super.handleMessage(msg);
		}


	}

}
