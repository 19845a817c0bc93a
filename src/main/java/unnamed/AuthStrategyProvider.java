/*
 * Builds an AuthStrategy from a client config and OAuth2 strategy parameters. It wires in token,
 * refresh and profile requestors that all use the default URL-connection HTTP client.
 */
package unnamed;

import com.microsoft.identity.common.java.net.UrlConnectionHttpClient;
import com.microsoft.identity.common.java.providers.oauth2.OAuth2StrategyParameters;

public final class AuthStrategyProvider {

    public static final Factory factory = new Factory(null);

    public static final class Factory {
        public Factory() {
        }

        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor,
         * which is how the static factory is created.
         */
        public Factory(ConstructorMarker2 constructorMarker2) {
            this();
        }

        public final AuthStrategy create(ClientConfig config, OAuth2StrategyParameters strategyParameters) {
            Preconditions.checkNotNullParameter(config, "config");
            Preconditions.checkNotNullParameter(strategyParameters, "strategyParameters");
            UrlConnectionHttpClient default_instance = UrlConnectionHttpClient.getDefaultInstance();
            Preconditions.checkNotNullExpressionValue(default_instance, "getDefaultInstance()");
            // Each requestor gets its own AuthEndpoints and TagHolder built from the same config.
            // Only the first client instance is passed through the not-null check.
            return new AuthStrategy(strategyParameters, config, new TokenRequestor(default_instance, new AuthEndpoints(config), new TagHolder()), new RefreshRequestor(UrlConnectionHttpClient.getDefaultInstance(), new AuthEndpoints(config), new TagHolder()), new ProfileRequestor(UrlConnectionHttpClient.getDefaultInstance(), new AuthEndpoints(config), new TagHolder()));
        }
    }
}
