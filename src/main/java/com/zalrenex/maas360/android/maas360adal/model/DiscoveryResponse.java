/*
 * Immutable wrapper pairing the "@odata.context" string with the list of DiscoveryItem entries
 * under value. The list reference is stored and returned as given, so changes to it are visible
 * through getValue().
 */
package com.zalrenex.maas360.android.maas360adal.model;

import java.util.List;

import unnamed.JsonKey;

public final class DiscoveryResponse {
    @JsonKey(value =  "@odata.context")
    private final String contextData;
    private final List<DiscoveryItem> value;

    public DiscoveryResponse(final String contextData, final List<DiscoveryItem> value){
        this.contextData = contextData;
        this.value = value;
    }

    public List<DiscoveryItem> getValue() {
        return value;
    }

    public String getContextData() {
        return contextData;
    }
}
