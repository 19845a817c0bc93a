package unnamed;

import com.zalrenex.maas360.android.control.docstore.services.WebservicesManagerImpl;

/**
 * Makes the docs web services the app holds once activated.
 */
public final class WebServicesFactory {

    private WebServicesFactory() {
    }

    public static WebServiceContext create() {
        return new WebServiceContextImpl(WebservicesManagerImpl.getInstance());
    }
}
