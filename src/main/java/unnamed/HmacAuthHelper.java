package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Signs the device's auth requests with the agent's security key and checks the server's
 * signature on the answer (HMAC-SHA256, Base64). A request's signature covers the method, the
 * content headers, the request time, the API path, the billing id, the device's CSN and the
 * SHA-256 of the body; it goes out in "x-fbl-authorization" with the time in "x-fbl-date". The
 * server signs its answer's body the same way, without CSN, in "x-fbl-server-authorization".
 */
public class HmacAuthHelper {

    private static final String TAG = "HmacAuthHelper";

    private static final String ALGORITHM = "HmacSHA256";

    private static final HmacAuthHelper INSTANCE = new HmacAuthHelper();

    public static HmacAuthHelper getInstance() {
        return INSTANCE;
    }

    public static Map<String, String> buildSignedHeaders(String billingId, String method, String contentType,
            String accept, String dateMs, String apiPath, String csn, String secKey, HttpEntity body) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-fbl-date", dateMs);
        String signature = sign(secKey, canonical(method, contentType, accept, dateMs, apiPath, billingId, csn,
                bodyHash(body)));
        if (signature != null) {
            headers.put("x-fbl-authorization", "MaaS360 csn=\"" + csn + "\", signature=\"" + signature + "\"");
        }
        return headers;
    }

    /**
     * @return True when serverAuth is the signature of the answer body under the same key
     */
    public boolean verifyResponseSignature(String responseBody, String billingId, String serverAuth, String method,
            String contentType, String accept, String dateMs, String apiPath, String secKey) {
        String expected = sign(secKey, canonical(method, contentType, accept, dateMs, apiPath, billingId, null,
                sha256(responseBody == null ? new byte[0] : responseBody.getBytes(StandardCharsets.UTF_8))));
        return expected != null && serverAuth != null && MessageDigest.isEqual(
                expected.getBytes(StandardCharsets.UTF_8), serverAuth.trim().getBytes(StandardCharsets.UTF_8));
    }

    private static String canonical(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private static String bodyHash(HttpEntity body) {
        try {
            return sha256(body == null ? new byte[0] : EntityUtils.toByteArray(body));
        } catch (IOException e) {
            Logger3.error(TAG, e, "Could not read the request body");
            return null;
        }
    }

    private static String sha256(byte[] data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static String sign(String secKey, String data) {
        if (secKey == null || secKey.length() == 0) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(secKey.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            Logger3.error(TAG, e, "Could not sign");
            return null;
        }
    }
}
