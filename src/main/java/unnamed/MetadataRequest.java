package unnamed;

import com.google.gson.Gson;

import java.util.UUID;

/**
 * Class that represents a basic Metadata request. Contains fields and methods
 * common to all Metadata requests.
 *
 * @param <MetadataType>
 *            Class type of the object expected in the response to this
 *            request.
 * @param <MetadataRequestOptions>
 *            Class type of the options object that will be used to configure
 *            the details of how Metadata will make the request.
 */
public abstract class MetadataRequest<MetadataType, MetadataRequestOptions> {

    public final IWebRequestHandler metadataCache = new InMemoryMetadataCache();

    /** Gson object for JSON. */
    public Gson gson;
    /** Globally-Unique ID used to identify this request. */
    public UUID requestId;

    /**
     * Returns the globally-unique ID which identifies this request.
     *
     * @return Globally-Unique ID used to identify this request.
     */
    public final UUID getRequestId() {
        return requestId;
    }

    /**
     * Returns the metadata cache for this request, an InMemoryMetadataCache.
     *
     * @return the metadata cache for this request.
     */
    public IWebRequestHandler getMetadataCache() {

        return metadataCache;
    }

    /**
     * Gets the Gson parser to use, creating it on first use.
     *
     * @return the Gson object to use for parsing responses to this request.
     */
    public synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

}
