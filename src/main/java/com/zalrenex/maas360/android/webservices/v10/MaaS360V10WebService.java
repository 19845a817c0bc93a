/*
 * Binds the version 10 web service to the abstract base, passing the root URL, user agent and
 * billing id straight through.
 */
package com.zalrenex.maas360.android.webservices.v10;

import com.zalrenex.maas360.android.webservices.AbstractMaaS360WebService;

public class MaaS360V10WebService extends AbstractMaaS360WebService {

    public MaaS360V10WebService(String aRootUrl, String aUserAgent, String aBillingId) {
        super(aRootUrl, aUserAgent, aBillingId);
    }

}
