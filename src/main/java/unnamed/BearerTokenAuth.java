package unnamed;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.HttpRequest;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements authentication strategy for "Authorization: Bearer <token>" header-auth.
 */
public class BearerTokenAuth {

    /** Pattern matcher used to recognize error codes indicating stale access tokens */
    public final static Pattern INVALID_TOKEN_PATTERN = Pattern.compile("\\s*error\\s*=\\s*invalid_token");

    public final static class BearerTokenHandler implements Credential.AccessMethod {

        @Override
        public String getAccessTokenFromRequest(final HttpRequest request) {
            String retVal = null;
            List<String> authHeaders = request.getHeaders().getAuthorizationAsList();
            if(authHeaders != null) {
                for (String header : authHeaders) {
                    // The match is case-sensitive and needs exactly one space. The first matching
                    // header wins, and null is returned when none matches or there are no headers.
                    if(header.startsWith("Bearer ")) {
                        // 7 is the length of "Bearer ", so "Bearer abc" yields "abc".
                        retVal = header.substring(7);
                        break;
                    }
                }
            }
            return retVal;
        }

        @Override
        public void intercept(final HttpRequest request, final String token) {
            // Writes the same prefix that getAccessTokenFromRequest strips, so a token set here reads back
            // unchanged.
            request.getHeaders().setAuthorization("Bearer " + token);
        }
    }

    /**
     * Create an AccessMethod that implements the Bearer Header Authentication Strategy.
     * This strategy manages access tokens passed as headers in the "Authorization" field,
     * such as "Authorization: Bearer <token>".
     */
    public static Credential.AccessMethod newBearerHandler() {
        return new BearerTokenHandler();
    }

}
