package com.zalrenex.maas360.android.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.cmis.CMISRootShares;

import org.apache.http.ProtocolVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's JSON list of root shares is read into the resource, names and access groups included.
 */
@RunWith(RobolectricTestRunner.class)
public class RootSharesParsingTest {

    @Test
    public void readsSharesFromJson() throws Exception {
        CMISRootShares shares = new CMISRootShares();
        BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), 200, "OK");
        response.setEntity(new StringEntity("[{\"id\":\"s1\",\"name\":\"Contracts\",\"shareType\":\"CMIS\","
                + "\"groupLevelAssociationModelList\":[{\"groupId\":\"g1\",\"userGroupBits\":[\"3\",\"5\"]}]}]"));

        shares.parseResponse(response);

        assertTrue(shares.isRequestSuccessful());
        DocsRootShare share = shares.getDocsRootShares().get(0);
        assertEquals("s1", share.getRecId());
        assertEquals("Contracts", share.getName());
        assertEquals("3,5", share.getUserGroupBitsString());
    }
}
