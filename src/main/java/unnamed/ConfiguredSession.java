/*
 * Session whose context, request settings, attributes and cookie origin policy are applied through
 * configure right after the superclass constructor runs.
 */
package unnamed;

/**
 * Default configured session
 *
 */
public class ConfiguredSession extends AbstractSession implements ConfigurableContext
{
    private static final long serialVersionUID = 1L;


    public ConfiguredSession(final SessionContext sessionContext, final RequestSettings requestConfig, final StoredObject attributes, final CookieOriginPolicy cookieOriginPolicy) {
        super();
        configure(sessionContext, requestConfig, attributes, cookieOriginPolicy);
    }

}
