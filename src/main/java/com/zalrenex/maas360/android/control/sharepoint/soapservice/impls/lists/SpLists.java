/*
 * Collects the list entries of a list-collection reply. Each key/value node handed to
 * addKeyValueNode becomes an SpList filled by pojofy and appended in arrival order, and getSpLists
 * exposes the entries gathered so far.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractAggregation;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.KeyValueNode;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;

import java.util.ArrayList;
import java.util.List;

public class SpLists extends AbstractAggregation {
	
    /**
     * This list starts empty and only grows. getSpLists returns this same list rather than a copy,
     * so changes a caller makes show here.
     */
    private List<SpList> spLists;

    public SpLists() {
        spLists = new ArrayList<SpList>();
    }

    @Override
    public void addKeyValueNode( KeyValueNode node ) {
        // pojofy reads the node's values into the new SpList before it is stored.
        SpList spList = new SpList();
        spList.pojofy( node );
        spLists.add( spList );
    }

    @Override
    public String getCollectionName() {
        return "Lists";
    }

    /**
     * return the list of encapsulated lists
     * @return the SpList list.
     */
    public List<SpList> getSpLists() {
        return spLists;
    }

}
