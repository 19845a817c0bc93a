package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.RegionalGateway;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the regional gateways of the gateway shares (megregionalgateways, one row per share and
 * country) in step with the root shares as they are inserted, updated and deleted.
 */
public class ShareWriter {

    public static final String TAG = "ShareWriter";

    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.zalrenex.maas360.android.control.docstore.megregionalgateways.provider/megregionalgateways");

    public final Context context;

    public ShareWriter(Context context) {
        this.context = context;
    }

    public void onSharesInserted(List<DocsRootShare> shares, String sourceType) {
        if (shares == null) {
            return;
        }
        for (DocsRootShare share : shares) {
            insertGateways(share);
        }
    }

    /** The stored gateways of each share are replaced with the ones it now carries. */
    public void onSharesUpdated(List<DocsRootShare> shares, String sourceType) {
        if (shares == null) {
            return;
        }
        for (DocsRootShare share : shares) {
            removeShare(share.getRecId());
            insertGateways(share);
        }
    }

    public void onSharesDeleted(List<DocsRootShare> shares, String sourceType) {
        if (shares == null) {
            return;
        }
        for (DocsRootShare share : shares) {
            removeShare(share.getRecId());
        }
    }

    public void removeShare(String shareId) {
        int deleted = context.getContentResolver().delete(CONTENT_URI, "SHARE_ID = ?", new String[] {shareId});
        Logger3.debug(TAG, "Removed ", deleted, " regional gateways of share ", shareId);
    }

    /**
     * The regional gateways of the share: country code to gateway cluster id.
     */
    public Map<String, String> getRegionalGateways(String shareId) {
        Map<String, String> gateways = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, "SHARE_ID = ?",
                    new String[] {shareId}, null);
            while (cursor != null && cursor.moveToNext()) {
                gateways.put(cursor.getString(cursor.getColumnIndexOrThrow("COUNTRY_CODE")),
                        cursor.getString(cursor.getColumnIndexOrThrow("MEG_CLUSTER_GUID")));
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception reading regional gateways of share ", shareId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gateways;
    }

    private void insertGateways(DocsRootShare share) {
        List<RegionalGateway> association = share.getRegGatewayAssociation();
        if (share.getRegionalGatewayEnabled() != 1 || association == null) {
            return;
        }
        for (RegionalGateway gateway : association) {
            ContentValues values = new ContentValues();
            values.put("SHARE_ID", share.getRecId());
            values.put("COUNTRY_CODE", gateway.getCountryCode());
            values.put("MEG_CLUSTER_GUID", gateway.getMegClusterGUID());
            context.getContentResolver().insert(CONTENT_URI, values);
        }
    }
}
