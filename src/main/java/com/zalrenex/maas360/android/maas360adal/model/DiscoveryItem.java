/*
 * Immutable value for one service entry of a discovery reply, filled once through the constructor
 * and read back through plain getters. DiscoveryResponse holds a list of these. The three @JsonKey
 * fields map JSON property names that start with "@odata.", which cannot be Java identifiers. The
 * remaining fields carry no annotation.
 */
package com.zalrenex.maas360.android.maas360adal.model;

import unnamed.JsonKey;

public final class DiscoveryItem {

    @JsonKey(value =  "@odata.type")
    private final String odataType;
    private final String capability;
    @JsonKey(value =  "@odata.id")
    private final String odataId;
    @JsonKey(value = "@odata.editLink")
    private final String odataEditLink;
    private final String entityKey;
    private final String providerId;
    private final String providerName;
    /**
     * This is the only primitive field, so it can never be null. The other twelve are Strings and
     * may be null if the caller passes null.
     */
    private final int serviceAccountType;
    private final String serviceApiVersion;
    private final String serviceEndpointUri;
    private final String serviceId;
    private final String serviceName;
    private final String serviceResourceId;

    /**
     * The parameter order differs from the field order: the OData id comes before the edit link,
     * and both come before capability. Positional callers must follow this signature, not the
     * field list, or values land in the wrong fields without any error.
     */
    public DiscoveryItem(final String odataType, final String odataId, final String odataEditlink, final String capability,
                         final String entityKey, final String providerId, final String providerName, final int serviceAccountType,
                         final String serviceApiVersion, final String serviceEndPointUri, final String serviceId,
                         final String serviceName, final String serviceResourceId){
        this.odataType = odataType;
        this.odataId = odataId;
        this.odataEditLink = odataEditlink;
        this.capability = capability;
        this.entityKey = entityKey;
        this.providerId = providerId;
        this.providerName = providerName;
        this.serviceAccountType = serviceAccountType;
        this.serviceApiVersion = serviceApiVersion;
        this.serviceEndpointUri = serviceEndPointUri;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceResourceId = serviceResourceId;
    }

    public String getCapability() {
        return capability;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getOdataEditLink() {
        return odataEditLink;
    }

    public String getOdataId() {
        return odataId;
    }

    public String getOdataType() {
        return odataType;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public int getServiceAccountType() {
        return serviceAccountType;
    }

    public String getServiceApiVersion() {
        return serviceApiVersion;
    }

    public String getServiceEndpointUri() {
        return serviceEndpointUri;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceResourceId() {
        return serviceResourceId;
    }
}
