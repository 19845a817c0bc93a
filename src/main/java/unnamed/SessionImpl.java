/*
 * Session that copies the given converted parameters and adds the repository id under the OpenCMIS
 * repository-id key. On each getResult call it asks the object factory to create a session object
 * from those parameters and the stored collaborators.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SessionImpl extends SessionBase implements ResultSource {

  private static final long serialVersionUID = 1L;

  public final ObjectFactory objectFactory;
  public final SyncSessionFactory cacheStore;
  public final ProviderRegistry providerRegistry;
  public final Cache settings;
  public final Map<String, String> sessionParams;
  public final TypeDefinitionCache typeResolver;

  public SessionImpl(SessionParams sessionParams, Map<String, String> convertedParams,
                     ObjectFactory objectFactory, SyncSessionFactory cacheStore, ProviderRegistry providerRegistry,
                     Cache settings, TypeDefinitionCache typeResolver) {

    super(sessionParams);

    // Copying first keeps the put below from changing the caller's map.
    this.sessionParams = new HashMap<String, String>(convertedParams);
    this.sessionParams.put("org.apache.chemistry.opencmis.session.repository.id", getId());
    this.objectFactory = objectFactory;
    this.cacheStore = cacheStore;
    this.providerRegistry = providerRegistry;
    this.settings = settings;
    this.typeResolver = typeResolver;

  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends CmisSession> T getResult() {
      // The cast is unchecked, so a caller expecting a type the factory did not produce gets a
      // ClassCastException at its own assignment.
      return (T) objectFactory.createObject(sessionParams, cacheStore,
          providerRegistry, settings, typeResolver);
  }
}
