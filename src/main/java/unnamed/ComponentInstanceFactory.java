/*
 * Lets a factory that builds components from a FactoryInput also act as the HTTP client's auth
 * scheme factory.
 */
package unnamed;

import ch.boye.httpclientandroidlib.auth.AuthScheme;
import ch.boye.httpclientandroidlib.auth.AuthSchemeFactory;
import ch.boye.httpclientandroidlib.params.HttpParams;

public interface ComponentInstanceFactory extends AuthSchemeFactory {
	public ComponentInstance newInstance(FactoryInput input);

	/**
	 * The HTTP client's registry asks with its own parameters.
	 */
	@Override
	default AuthScheme newInstance(HttpParams params) {
		// Parameters that are not a FactoryInput reach newInstance as null, so implementations
		// receive a null input in that case.
		return newInstance(params instanceof FactoryInput ? (FactoryInput) params : null);
	}

}
