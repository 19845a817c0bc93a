package unnamed;

/**
 * JSON-mapped OAuth token fields. FieldAlias maps each JSON key to its field.
 */
public class OAuthToken extends JsonRecord {

	/**
	 * The access token.
	 */
	@FieldAlias("access_token")
	private String accessToken;

	/**
	 * The token type.
	 */
	@FieldAlias("token_type")
	private String tokenType;

	/**
	 * The refresh token.
	 */
	@FieldAlias("refresh_token")
	private String refreshToken;

	/**
	 * The lifetime of the token in seconds.
	 */
	@FieldAlias("expires_in")
	private Long expiresInSeconds;

	/**
	 * The granted scopes.
	 */
	@FieldAlias
	private String scope;

	/**
	 * Covariant override so callers get an OAuthToken without casting.
	 */
	@Override
	public OAuthToken clone() {
		return (OAuthToken) super.clone();
	}

	@Override
	public OAuthToken putField(String fieldName, Object value) {
		return (OAuthToken) super.putField(fieldName, value);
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
