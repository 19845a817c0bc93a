/*
 * Parses a policy XML document into a map of name/value pairs, taken from the name and value
 * attributes of each policy element. From one entry it derives a list of PolicyHost patterns that
 * decides whether a URI goes through the proxy. The map is serialized, but the host list is
 * transient and is rebuilt by updateProxyList after both parsing and deserialization, so
 * shouldProxyToUri has a list to walk either way. A parse failure leaves both the map and the list
 * empty.
 */
package com.galrilio.roverlink.roverlink;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PolicyContent implements Serializable {

	private static final long serialVersionUID = 1L;

	public static String classMimeType = "application/vnd.galrilio.policy+xml";

	private int serialVersion = 1;
	private Map<String,String> policyMap = new HashMap<String,String>();
	private transient List<PolicyHost> proxyHosts;

	public PolicyContent(InputStream xmlIs) {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Don't resolve external entities in the policy document
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser doesn't support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(xmlIs);
			doc = db.parse(is);
		} catch (Throwable e) {
			RLLog.error("Failed to parse policy: "+e.getMessage());
			e.printStackTrace();
			// The host list is built even on failure, so shouldProxyToTarget never walks a null
			// list.
			updateProxyList();
			return;
		}
		
		NodeList policies = doc.getElementsByTagName("policy");
		// A repeated name keeps the last element's value; a missing attribute is stored as the
		// empty string DOM's getAttribute returns.
		for (int itemIndex = 0; itemIndex < policies.getLength(); ++itemIndex) {
			Element item = (Element)policies.item(itemIndex);
			policyMap.put(item.getAttribute("name"), item.getAttribute("value"));
		}
		
		updateProxyList();
	}
	
    /**
     * Java serialization calls this hook; proxyHosts is transient, so it is recomputed from the
     * restored policy map.
     */
    private void readObject(ObjectInputStream in) throws IOException,
    	ClassNotFoundException {
    	in.defaultReadObject();
    	updateProxyList();
    }

	public String getPolicy(String name) {
		return policyMap.get(name);
	}
	
	/**
	 * Falls back to defaultValue when the policy is absent or not a valid long, logging a warning
	 * or an error; "30" gives 30, while "abc" gives the default.
	 */
	public Long getIntPolicy(String name, Long defaultValue) {
		String policyString = getPolicy(name);
		Long result = defaultValue;
		if (policyString == null) {
			RLLog.warn(String.format(
					"Returning default value %d for missing policy %s", 
					defaultValue, name));			
		} else {
			try {
				result = Long.parseLong(policyString);
			} catch (Exception e) {
				RLLog.error(String.format(
						"Invalid value %s for policy %s; using default %d", 
						policyString, name, defaultValue));
			}
		}
		return result;
	}
	
	private boolean shouldProxyToTarget(String scheme, String host, int port) {
		boolean match = false;
		// Stops at the first matching host; with an empty list no URI is proxied.
		for (PolicyHost ph : proxyHosts) {
			if (ph.matches(scheme, host, port)) {
				match = true;
				break;
			}
		}
		return match;
	}
	
	public boolean shouldProxyToUri(URI uri) {
		// getPort is -1 when the URI has no explicit port, and PolicyHost.matches then infers 80
		// or 443 from the scheme.
		return shouldProxyToTarget(uri.getScheme(), uri.getHost(), uri.getPort());
	}
	
	private void updateProxyList() {
		proxyHosts = new ArrayList<PolicyHost>();
		String proxyStrSpec = getPolicy("com.galrilio.proxy.proxy_list");
		if (proxyStrSpec == null) {
			return;
		}
		// A spec such as "*.mydomain.com, *:443" gives two hosts after trimming; each host part
		// may be a wildcard pattern or a subnet.
		String[] proxyStrs = proxyStrSpec.split(",");
		for (String proxyStr : proxyStrs) {
			PolicyHost h = new PolicyHost(proxyStr.trim());
			proxyHosts.add(h);
		}
	}
	
}
