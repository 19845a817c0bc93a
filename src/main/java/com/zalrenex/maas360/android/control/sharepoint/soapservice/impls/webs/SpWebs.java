/*
 * Gathers the sub-sites of a GetWebCollection reply. Each key/value node passed to addKeyValueNode
 * becomes an SpSite whose title and url come from the node's Title and Url values, and getSpWebs
 * returns the entries in arrival order.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.webs;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractAggregation;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.KeyValueNode;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;

import java.util.ArrayList;
import java.util.List;

public class SpWebs extends AbstractAggregation {
	
    /**
     * This list is never null after construction, and getSpWebs returns this live list rather than
     * a copy.
     */
    private List<SpSite> spWebs;

    public SpWebs() {
        spWebs = new ArrayList<SpSite>();
    }

    @Override
    public void addKeyValueNode( KeyValueNode node ) {
        // Only title and url are filled here; the other SpSite fields keep their defaults, null or
        // 0.
        SpSite spWeb = new SpSite();
        spWeb.pojofy( node );
        spWebs.add( spWeb );
    }

    @Override
    public String getCollectionName() {
        return "Webs";
    }

    /**
     * return the list of encapsulated webs
     * @return the SpWebs list.
     */
    public List<SpSite> getSpWebs() {
        return spWebs;
    }

}
