package com.zalrenex.maas360.android.control.docstore.contentproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsGateway;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.wfs.MEGWFSRootShares;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.ProtocolVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GatewayManager;
import unnamed.MegShareManager;
import unnamed.ShareRootSyncer;

/**
 * The regional gateways of the gateway file shares: the root-share sync keeps the provider's rows in
 * step with the shares the server sends (stored, replaced when they change, removed with the share),
 * and configuring a share's gateway hands the app's gateway manager the share's regional gateways
 * read back from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class RegionalGatewaysProviderTest {

    private static final Uri GATEWAYS = Uri.parse(
            "content://com.zalrenex.maas360.android.control.docstore.megregionalgateways.provider/megregionalgateways");

    /** The user's groups, as the device authentication leaves them. */
    private static final Set<String> GROUPS = Collections.singleton("g1");

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @After
    public void tearDown() {
        GatewayManager.getInstance().docsGateways.remove("71");
    }

    @Test
    public void syncKeepsTheShareGatewaysAndTheGatewayConfigurationReadsThem() throws Exception {
        Context app = activatedApp.activate();
        ShareRootSyncer syncer = new ShareRootSyncer(app);

        syncer.syncRootShares(shares("{\"countryCode\":\"IN\",\"megClusterGUID\":\"gw-in\"},"
                + "{\"countryCode\":\"US\",\"megClusterGUID\":\"gw-us\"}"), GROUPS, "", "WFS_MEG");
        assertEquals("{IN=gw-in, US=gw-us}", rows(app, "71"));
        MegShareManager.getInstance().configureShareGateway("71");
        MaaS360DocsGateway gateway = GatewayManager.getInstance().docsGateways.get("71");
        assertEquals("gw-default", gateway.getDefaultMaaS360EnterpriseGateway());
        assertEquals("{IN=gw-in, US=gw-us}", new TreeMap<>(gateway.getRegionalMaaS360EnterpriseGateways()).toString());
        assertEquals(Collections.singletonList("files.corp.example"), gateway.getMaaS360GatewayProxyList());

        syncer.syncRootShares(shares("{\"countryCode\":\"DE\",\"megClusterGUID\":\"gw-de\"}"), GROUPS, "", "WFS_MEG");
        assertEquals("{DE=gw-de}", rows(app, "71"));

        syncer.syncRootShares(new MEGWFSRootShares(), GROUPS, "", "WFS_MEG");
        assertEquals("{}", rows(app, "71"));
    }

    /** A stored gateway share whose hidden-folder setting changed is updated once, not twice. */
    @Test
    public void changedHiddenSettingUpdatesTheShareOnce() throws Exception {
        Context app = activatedApp.activate();
        DocsRootShare stored = new DocsRootShare();
        stored.setRecId("71");
        DocsRootShare received = new DocsRootShare();
        received.setRecId("71");
        received.setHidden(1);

        assertEquals(1, new ShareRootSyncer(app).findSharesToUpdate(Collections.singletonList(received),
                Collections.singletonList(stored), "WFS_MEG", GROUPS).size());
    }

    /** The server's list of gateway file shares: share 71, open to all groups, with these regional gateways. */
    private static MEGWFSRootShares shares(String gateways) throws Exception {
        MEGWFSRootShares shares = new MEGWFSRootShares();
        BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), 200, "OK");
        response.setEntity(new StringEntity("[{\"id\":\"71\",\"name\":\"Team share\",\"shareType\":\"WFS_MEG\","
                + "\"url\":\"http://files.corp.example/team\",\"maasGatewayGUID\":\"gw-default\","
                + "\"regionalGatewayEnabled\":1,\"regGatewayAssociation\":[" + gateways + "],"
                + "\"groupLevelAssociationModelList\":[{\"groupId\":\"0\"}]}]"));
        shares.parseResponse(response);
        assertTrue(shares.isRequestSuccessful());
        return shares;
    }

    private static String rows(Context app, String shareId) {
        Map<String, String> rows = new TreeMap<>();
        try (Cursor c = app.getContentResolver().query(GATEWAYS, null, "SHARE_ID = ?", new String[] {shareId}, null)) {
            while (c.moveToNext()) {
                rows.put(c.getString(c.getColumnIndexOrThrow("COUNTRY_CODE")),
                        c.getString(c.getColumnIndexOrThrow("MEG_CLUSTER_GUID")));
            }
        }
        return rows.toString();
    }
}
