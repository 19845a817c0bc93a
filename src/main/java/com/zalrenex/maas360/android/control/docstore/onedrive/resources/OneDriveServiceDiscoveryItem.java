/*
 * Holds one service discovery entry read from JSON, with getters for every field. The three @odata
 * fields carry JsonFieldName mappings and the rest carry no annotation. copyGsonObject overwrites
 * all thirteen fields from another instance of the same class, and toString reports only two of
 * them.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import unnamed.GsonObject;
import unnamed.JsonFieldName;

public class OneDriveServiceDiscoveryItem implements GsonObject {
	
	/**
	 * Annotated because these JSON keys start with @ and contain dots, which a Java field name
	 * cannot.
	 */
	@JsonFieldName("@odata.type")
	private String odataType;
	@JsonFieldName("@odata.id")
	private String odataId;
	@JsonFieldName("@odata.editLink")
	private String odataEditLink;
	private String capability;
	private String entityKey;
	private String providerId;
	private String providerName;
	private int serviceAccountType;
	private String serviceApiVersion;
	private String serviceEndpointUri;
	private String serviceId;
	private String serviceName;
	private String serviceResourceId;
	
	@Override
	public <T> void copyGsonObject(T object) {
		// The cast throws ClassCastException for any other type, and a null argument throws
		// NullPointerException at the first getter.
		OneDriveServiceDiscoveryItem serviceDiscoveryItem2 = (OneDriveServiceDiscoveryItem) object;
		
		odataType = serviceDiscoveryItem2.getOdataType();
		odataId = serviceDiscoveryItem2.getOdataId();
		odataEditLink = serviceDiscoveryItem2.getOdataEditLink();
		capability = serviceDiscoveryItem2.getCapability();
		entityKey = serviceDiscoveryItem2.getEntityKey();
		providerId = serviceDiscoveryItem2.getProviderId();
		providerName = serviceDiscoveryItem2.getProviderName();
		serviceAccountType = serviceDiscoveryItem2.getServiceAccountType();
		serviceApiVersion = serviceDiscoveryItem2.getServiceApiVersion();
		serviceEndpointUri = serviceDiscoveryItem2.getServiceEndpointUri();
		serviceId = serviceDiscoveryItem2.getServiceId();
		serviceName = serviceDiscoveryItem2.getServiceName();
		serviceResourceId = serviceDiscoveryItem2.getServiceResourceId();
	}

	/**
	 * @return the odataType
	 */
	public String getOdataType() {
		return odataType;
	}

	/**
	 * @return the odataId
	 */
	public String getOdataId() {
		return odataId;
	}

	/**
	 * @return the odataEditLink
	 */
	public String getOdataEditLink() {
		return odataEditLink;
	}

	/**
	 * @return the capability
	 */
	public String getCapability() {
		return capability;
	}

	/**
	 * @return the entityKey
	 */
	public String getEntityKey() {
		return entityKey;
	}

	/**
	 * @return the providerId
	 */
	public String getProviderId() {
		return providerId;
	}

	/**
	 * @return the providerName
	 */
	public String getProviderName() {
		return providerName;
	}

	/**
	 * @return the serviceAccountType
	 */
	public int getServiceAccountType() {
		return serviceAccountType;
	}

	/**
	 * @return the serviceApiVersion
	 */
	public String getServiceApiVersion() {
		return serviceApiVersion;
	}

	/**
	 * @return the serviceEndpointUri
	 */
	public String getServiceEndpointUri() {
		return serviceEndpointUri;
	}

	/**
	 * @return the serviceId
	 */
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @return the serviceResourceId
	 */
	public String getServiceResourceId() {
		return serviceResourceId;
	}

	@Override
	public String toString() {
		// Example: capability Files and version v2.0 give "capability: Files |
		// serviceApiVersionv2.0", with no separator before the version.
		return "capability: "+capability+" | "+ "serviceApiVersion"+serviceApiVersion;
	}
	
}
