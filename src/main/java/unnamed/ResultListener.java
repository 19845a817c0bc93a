/*
 * Callback for a token request, receiving either the token or the error response.
 */
package unnamed;

import com.google.api.client.auth.oauth2.TokenRequest;

public interface ResultListener {
    void onSuccess(TokenRequest request, OAuthToken result);

    void onFailure(TokenRequest request, TokenErrorResponse error);
}
