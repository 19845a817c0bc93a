package unnamed;

import com.zalrenex.maas360.android.webservices.WebserviceResource;

/**
 * The web service resource model under the name the request classes use for its types:
 * ModelBase.TransmissionChannel is WebserviceResource.TransmissionChannel (JSON or XML body).
 */
public interface ModelBase extends WebserviceResource {
}
