/*
 * Immutable pair of the "@odata.context" string and a value. Unlike DiscoveryResponse, whose value
 * is a list of items, the value here is a single string.
 */
package com.zalrenex.maas360.android.maas360adal.model;

import unnamed.JsonKey;

public final class MicrosoftGraphDiscoveryResponse {

    @JsonKey(value = "@odata.context")
    private final String contextData;
    private final String value;

    public MicrosoftGraphDiscoveryResponse(final String contextData, final String value){
        this.contextData = contextData;
        this.value = value;
    }

    public String getContextData() {
        return contextData;
    }

    public String getValue() {
        return value;
    }
}
