/*
 * Holds the decoded GetWebCollection reply. The result container is obtained through
 * getCollectionResult, which creates and remembers a GetWebCollectionResult. getResult then
 * returns that same object, or null until the container has been requested.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.webs;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractGetCollectionResponse;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractGetCollectionResult;

/**
 * Response object for GetWebCollection response.
 */
public class GetWebCollectionResponse extends AbstractGetCollectionResponse {

    private GetWebCollectionResult result;

    @Override
	public AbstractGetCollectionResult getCollectionResult() {
        // Each call replaces the stored result with a new empty one, so calling it again after
        // parsing discards what was parsed.
        result = new GetWebCollectionResult();
        return result;
    }

    /**
     * Gets the result.
     *
     * @return the result
     */
    public GetWebCollectionResult getResult() {
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "GetListCollectionResponse [result=" + result + "]";
    }

}
