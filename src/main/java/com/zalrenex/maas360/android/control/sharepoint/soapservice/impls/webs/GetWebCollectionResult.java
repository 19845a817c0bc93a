/*
 * Middle layer of the GetWebCollection reply. getAbstractAggregation creates and keeps an SpWebs
 * aggregation to be filled, and getLists returns it afterwards, or null if it was never requested.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.webs;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractAggregation;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractGetCollectionResult;

/**
 * The Class GetWebCollectionResult.
 */
public class GetWebCollectionResult extends AbstractGetCollectionResult {

    private SpWebs lists = null;

    @Override
	public AbstractAggregation getAbstractAggregation() {
        // A new SpWebs is made on every call, so a second call drops any webs gathered into the
        // previous one.
        lists = new SpWebs();
        return lists;
    }

    /**
     * Gets the web collection.
     *
     * @return the lists
     */
    public SpWebs getLists() {
        return lists;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "GetListCollectionResult [lists=" + lists + "]";
    }
}
