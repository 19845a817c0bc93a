package com.zalrenex.maas360.android.dlpsdk;

import com.zalrenex.maas360.android.dlpsdk.eg.EnterpriseGatewayServiceState;

import java.util.Collections;
import java.util.Set;

/**
 * The data loss prevention settings the app enforces: export, copy and paste, the secure viewer,
 * and the apps documents may go to. Until a policy sets them, nothing is restricted.
 */
public class MaaS360DLPSDK {

	private static final MaaS360DLPSDK instance = new MaaS360DLPSDK();

	private volatile boolean restrictExport;

	private volatile boolean restrictCopyPaste;

	private volatile boolean secureViewerEnabled;

	private volatile Set<String> whitelistedApps = Collections.emptySet();

	private final AutoEnforceInfo autoEnforceInfo = new AutoEnforceInfo();

	private final EnterpriseGatewayService enterpriseGatewayService = new EnterpriseGatewayService();

	public static MaaS360DLPSDK getInstance() {
		return instance;
	}

	public boolean isRestrictExport() {
		return restrictExport;
	}

	public boolean isRestrictCopyPaste() {
		return restrictCopyPaste;
	}

	public boolean isSecureViewerEnabled() {
		return secureViewerEnabled;
	}

	/**
	 * @return The packages documents may still be exported to when export is restricted
	 */
	public Set<String> getWhitelistedApps() {
		return whitelistedApps;
	}

	public AutoEnforceInfo getAutoEnforceInfo() {
		return autoEnforceInfo;
	}

	public EnterpriseGatewayService getEnterpriseGatewayService() {
		return enterpriseGatewayService;
	}

	/**
	 * Which restrictions the SDK enforces by itself rather than leaving to the app.
	 */
	public static class AutoEnforceInfo {

		private volatile boolean autoEnforceRestrictExport;

		private volatile boolean autoEnforceSSO;

		public boolean shouldAutoEnforceRestrictExport() {
			return autoEnforceRestrictExport;
		}

		public boolean shouldAutoEnforceSSO() {
			return autoEnforceSSO;
		}
	}

	/**
	 * The app's connection through the enterprise gateway.
	 */
	public static class EnterpriseGatewayService {

		private volatile EnterpriseGatewayServiceState state = EnterpriseGatewayServiceState.DISCONNECTED;

		public void disconnect() {
			state = EnterpriseGatewayServiceState.DISCONNECTED;
		}

		public EnterpriseGatewayServiceState getState() {
			return state;
		}
	}
}
