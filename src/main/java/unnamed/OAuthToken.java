package unnamed;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * JSON-mapped OAuth token fields. Key maps each JSON key to its field.
 */
public class OAuthToken extends GenericJson {

	/**
	 * The access token.
	 */
	@Key("access_token")
	private String accessToken;

	/**
	 * The token type.
	 */
	@Key("token_type")
	private String tokenType;

	/**
	 * The refresh token.
	 */
	@Key("refresh_token")
	private String refreshToken;

	/**
	 * The lifetime of the token in seconds.
	 */
	@Key("expires_in")
	private Long expiresInSeconds;

	/**
	 * The granted scopes.
	 */
	@Key
	private String scope;

	/**
	 * Covariant override so callers get an OAuthToken without casting.
	 */
	@Override
	public OAuthToken clone() {
		return (OAuthToken) super.clone();
	}

	@Override
	public OAuthToken set(String fieldName, Object value) {
		return (OAuthToken) super.set(fieldName, value);
	}

	/**
	 * @return the accessToken
	 */
	public final String getAccessToken() {
		return accessToken;
	}

	/**
	 * @return the expiresInSeconds
	 */
	public final Long getExpiresInSeconds() {
		return expiresInSeconds;
	}

	/**
	 * @return the refreshToken
	 */
	public final String getRefreshToken() {
		return refreshToken;
	}

}
