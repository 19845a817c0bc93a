/*
 * Lazily created singleton that supplies pinning certificates and logs pinning failures.
 * getCertificateBundles always returns two bundles, gateway first, then SSL proxy, both read from
 * PinningSettings.current at call time.
 */
package unnamed;

import android.text.TextUtils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertPinningManager implements CertPinningListener {
	public static final String TAG = "nt";
	
	public static CertPinningManager instance;
	
	/**
	 * Get an instance of CertPinningManager.
	 * 
	 * @return the instance of CertPinningManager 
	 */
	public static CertPinningManager getInstance() {
		if (null == instance) {
			synchronized (CertPinningManager.class) {
				if (null == instance) {
					instance = new CertPinningManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void onPinningFailed(final String hostname) {
		// A null hostname is logged as Gateway.
		Logger3.info(TAG, "CP : Request failed due to cert pinning for hostname : ", (hostname == null) ? "Gateway":hostname);
	}
	
	@Override
	public List<CertificateBundle> getCertificateBundles() {
		Logger3.info(TAG, "CP : Populating gateway pinning certs");
		
		Map<String, List<X509Certificate>> hostCerverCerts;
		
		//For gateway server
		hostCerverCerts = new HashMap<String, List<X509Certificate>>();
		
		// With gateway pinning off, the gateway bundle is still added, but with an empty host map.
		if (PinningSettings.current.isGatewayPinningEnabled()) {
			for (TunnelConfig.TunnelProfile tunnelInfo : PinningSettings.current.getTunnels()) {
				final String host = tunnelInfo.serverUri.getHost();
				// Hosts are keyed in lower case; a tunnel whose URI has no host is skipped, and
				// two tunnels with the same host leave one entry.
				final String hostName = (host == null) ? null : host.toLowerCase();
	
				//Add only if its not empty
				if (!TextUtils.isEmpty(hostName)) {
					// Every gateway host maps to the same list returned by getGatewayCertificates.
					List<X509Certificate> certs = PinningSettings.current.getGatewayCertificates();
					hostCerverCerts.put(hostName, certs);
					Logger3.info(TAG, "CP : Populating " + certs.size(), " cert(s) for: ", hostName);
				}
			}
		}
				
		final List<CertificateBundle> certBundleList = new ArrayList<CertificateBundle>(); 
		certBundleList.add(new CertificateBundle(PinningTarget.GATEWAY, hostCerverCerts));

		//For SSL proxy server
		List<X509Certificate> proxyCerts = PinningSettings.current.getProxyCertificates();
		// The proxy bundle carries one flat list, not a per-host map.
		certBundleList.add(new CertificateBundle(PinningTarget.SSL_PROXY, proxyCerts));
		Logger3.info(TAG, "CP : Populating " + proxyCerts.size(), " cert(s) for proxy pinning");
		
		return certBundleList;		
	}
}
