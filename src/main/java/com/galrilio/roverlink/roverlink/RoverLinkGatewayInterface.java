package com.galrilio.roverlink.roverlink;

import android.util.Base64;

import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * One gateway RoverLink can route through: its site info, the access code it was found by
 * (the locator), the user's credentials on it and, once read, its policies.
 */
public class RoverLinkGatewayInterface {

	/**
	 * How a request is routed for this gateway. GATEWAY: the request is for the gateway itself and
	 * is tunnelled to it. PROXY: the policies' proxy list names the target, so the gateway fetches
	 * it. UNKNOWN: this gateway has nothing to do with the request, which goes direct.
	 */
	public enum RequestStrategy {
		UNKNOWN, GATEWAY, PROXY
	}

	private volatile SiteInfo siteInfo;
	private volatile PolicyContent policy;
	private String gatewayLocator;
	private UsernamePasswordCredentials gatewayCredentials;
	private X509Certificate certificate;

	public synchronized void setSiteinfo(SiteInfo siteInfo) {
		this.siteInfo = siteInfo;
		certificate = null;
	}

	public void setPolicy(PolicyContent policy) {
		this.policy = policy;
	}

	public String getGatewayLocator() {
		return gatewayLocator;
	}

	public void setGatewayLocator(String gatewayLocator) {
		this.gatewayLocator = gatewayLocator;
	}

	public UsernamePasswordCredentials getGatewayCredentials() {
		return gatewayCredentials;
	}

	public void setGatewayCredentials(UsernamePasswordCredentials gatewayCredentials) {
		this.gatewayCredentials = gatewayCredentials;
	}

	public String getTitle() {
		SiteInfo si = siteInfo;
		return si != null ? si.getTitle() : null;
	}

	/**
	 * The URI the gateway is reached at, from its site info; null before site info is set.
	 */
	public URI getCurrentUri() {
		SiteInfo si = siteInfo;
		return si != null ? si.getUrl() : null;
	}

	/**
	 * Id of the gateway certificate, as the site info names it; null if it names none.
	 */
	public String getClientCertificateID() {
		SiteInfo si = siteInfo;
		return si != null ? si.getCertificateId() : null;
	}

	/**
	 * The gateway certificate from the site info, parsed once; null if there is none or it
	 * can't be parsed.
	 */
	public synchronized X509Certificate getCertificate() {
		SiteInfo si = siteInfo;
		if (certificate == null && si != null && si.getCertificate() != null) {
			String text = si.getCertificate();
			try {
				byte[] bytes = text.startsWith("-----BEGIN")
						? text.getBytes()
						: Base64.decode(text, Base64.DEFAULT);
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(bytes));
			} catch (CertificateException | IllegalArgumentException e) {
				RLLog.exception(e);
			}
		}
		return certificate;
	}

	public RequestStrategy getRequestStrategy(URI uri) {
		URI gatewayUri = getCurrentUri();
		if (gatewayUri == null || uri == null || uri.getHost() == null) {
			return RequestStrategy.UNKNOWN;
		}
		if (uri.getHost().equalsIgnoreCase(gatewayUri.getHost())
				&& effectivePort(uri) == effectivePort(gatewayUri)) {
			return RequestStrategy.GATEWAY;
		}
		PolicyContent p = policy;
		if (p != null && p.shouldProxyToUri(uri)) {
			return RequestStrategy.PROXY;
		}
		return RequestStrategy.UNKNOWN;
	}

	/**
	 * The URI's port, or the scheme's default one (443 for https, 80 otherwise) if it gives none.
	 */
	private static int effectivePort(URI uri) {
		if (uri.getPort() != -1) {
			return uri.getPort();
		}
		return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
	}
}
