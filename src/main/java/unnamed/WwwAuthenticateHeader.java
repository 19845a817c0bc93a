/*
 * Configures the base strategy for status 401 and the WWW-Authenticate challenge header.
 */
package unnamed;

public class WwwAuthenticateHeader extends ChallengeAuthStrategy {

	
	public WwwAuthenticateHeader() {
		super(401, "WWW-Authenticate", "http.auth.target-scheme-pref");
	}

}
