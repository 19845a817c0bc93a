package com.galrilio.roverlink.roverlink;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A gateway's site info, as the provisioning service returns it for an access code:
 *
 * <pre>
 * &lt;siteinfo&gt;
 *   &lt;title&gt;Example Corp&lt;/title&gt;
 *   &lt;url&gt;https://gateway.example.com/&lt;/url&gt;
 *   &lt;certificate id="key-1"&gt;base64 DER or PEM&lt;/certificate&gt;
 * &lt;/siteinfo&gt;
 * </pre>
 *
 * The url is where the gateway is reached; the certificate is the gateway's, whose public key
 * encrypts the tunnel keys, and its id names it to the gateway.
 */
public class SiteInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static String classMimeType = "application/vnd.galrilio.siteinfo+xml";

	private String title;
	private URI url;
	private String certificate;
	private String certificateId;

	/**
	 * @throws IOException if the document can't be read or parsed, or gives no valid url
	 */
	public SiteInfo(InputStream xmlIs) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Don't resolve external entities in the site info document
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser doesn't support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new InputSource(xmlIs));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			RLLog.error("Failed to parse site info: " + e.getMessage());
			throw new IOException("Invalid site info: " + e.getMessage());
		}

		title = getElementText(doc, "title");
		certificate = getElementText(doc, "certificate");
		NodeList certs = doc.getElementsByTagName("certificate");
		if (certs.getLength() > 0) {
			String id = ((Element) certs.item(0)).getAttribute("id");
			certificateId = id.length() > 0 ? id : null;
		}

		String urlText = getElementText(doc, "url");
		if (urlText == null) {
			throw new IOException("Site info has no gateway url");
		}
		try {
			url = new URI(urlText);
		} catch (URISyntaxException e) {
			throw new IOException("Invalid gateway url in site info: " + urlText);
		}
	}

	/**
	 * Trimmed text of the first element of that name, or null when there is none or it is empty.
	 */
	private static String getElementText(Document doc, String name) {
		NodeList nodes = doc.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return null;
		}
		String text = nodes.item(0).getTextContent().trim();
		return text.length() > 0 ? text : null;
	}

	public String getTitle() {
		return title;
	}

	public URI getUrl() {
		return url;
	}

	/**
	 * The gateway certificate as given: base64 DER, or PEM with its BEGIN/END lines.
	 */
	public String getCertificate() {
		return certificate;
	}

	public String getCertificateId() {
		return certificateId;
	}
}
