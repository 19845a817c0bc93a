/*
 * Stand-in for the agent SDK's MaaS360DeviceNetworkState (the maker's, not served): the device's
 * network as the agent reports it, whether inside the corporate network and the current country.
 * A plain holder of the members the app reads.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

public class MaaS360DeviceNetworkState {

    private final boolean inCorpNetwork;
    private final String currentCountryCode;

    public MaaS360DeviceNetworkState(boolean inCorpNetwork, String currentCountryCode) {
        this.inCorpNetwork = inCorpNetwork;
        this.currentCountryCode = currentCountryCode;
    }

    public boolean isInCorpNetwork() {
        return inCorpNetwork;
    }

    /** ISO country code, e.g. "US". */
    public String getCurrentCountryCode() {
        return currentCountryCode;
    }
}
