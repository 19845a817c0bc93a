package unnamed;

import com.microsoft.identity.client.IPublicClientApplication;

/**
 * Public client application interface.
 */
public interface AuthClient extends IPublicClientApplication {
	
}
