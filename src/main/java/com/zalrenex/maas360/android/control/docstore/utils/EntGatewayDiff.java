/*
 * Reconciles the enterprise gateway credentials stored locally with a freshly received list,
 * matching them by item id. updateDiffGatewaysInDb first copies the stored rows into
 * localGatwaysInDb. It then works out insert, update and delete lists from that snapshot, and only
 * afterwards writes each list through the credentials DAO. A received gateway with no stored match
 * is inserted, and a stored one whose item name differs is updated. A stored gateway that is no
 * longer received is deleted, unless a Windows share root or a top-level SharePoint site still
 * names it as its gateway; those two lookups are the only use of the context.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.content.Context;
import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.authModels.EnterpriseGatewayCredentials;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;

public class EntGatewayDiff {

    private static final String TAG = EntGatewayDiff.class.getSimpleName();
    private Context context;

    /**
     * Snapshot of the stored gateway rows, shared by the diff helpers; it is assigned only when
     * the query returns at least one row, so for a fresh instance with an empty table it stays
     * null and the helpers treat that as nothing stored.
     */
    private List<EnterpriseGatewayCredentials> localGatwaysInDb;
    /**
     * One DAO instance serves the initial read and every insert, update and delete below.
     */
    private DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();


    public EntGatewayDiff(Context context) {
        this.context = context;
    }

    /**
     * receivedGateways must be non-null because each helper iterates over it. Example: stored {A,
     * B} and received {B with a new name, C} give an insert of C, an update of B, and a delete of
     * A unless another source still uses A.
     */
    public void updateDiffGatewaysInDb(List<EnterpriseGatewayCredentials> receivedGateways) {

        Cursor allItemCursor = null;
        try {
            // A failed read is logged and swallowed, leaving the snapshot as it was; the cursor is
            // closed in finally either way.
            allItemCursor = credsDaoImpl.getAllItemsForSource(DocsConstants.Source.ENTERPRISE_GATEWAY);
            if (allItemCursor != null && allItemCursor.getCount() > 0) {
                localGatwaysInDb = new ArrayList<EnterpriseGatewayCredentials>();

                while (allItemCursor.moveToNext()) {
                    EnterpriseGatewayCredentials creds = EnterpriseGatewayCredentials.loadFromCursor(allItemCursor);
                    localGatwaysInDb.add(creds);
                }
                Maas360Logger.i(TAG, "No of gateways currently in db : " + localGatwaysInDb.size());
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Problem occured while fetching exisiting gateway details from db ", e);
        } finally {
            if (allItemCursor != null) {
                allItemCursor.close();
            }
        }

        // All three lists are computed before any write, so the inserts and updates below cannot
        // change which rows count as stale.
        List<EnterpriseGatewayCredentials> gatewaysToInsert = getGatewaysToInsert(receivedGateways);
        List<EnterpriseGatewayCredentials> gatewaysToUpdate = getGatewaysToUpdate(receivedGateways);
        List<EnterpriseGatewayCredentials> gatewaysToDel = getGatewaysToDelete(receivedGateways);
        if (gatewaysToInsert != null) {
            Maas360Logger.i(TAG, "No of gateways being inserted : " + gatewaysToInsert.size());
        }
        for (EnterpriseGatewayCredentials gatewayToInsert : gatewaysToInsert) {
            credsDaoImpl.insertEntry(DocsConstants.Source.ENTERPRISE_GATEWAY, gatewayToInsert.getItemId(),
                    gatewayToInsert.getAuthStatus(), gatewayToInsert.getLastAuthTime(),
                    gatewayToInsert.getExpiryTime(), gatewayToInsert.toJsonString(), gatewayToInsert.getItemName());
        }

        if (gatewaysToUpdate != null) {
            Maas360Logger.i(TAG, "No of gateways being inserted : " + gatewaysToUpdate.size());
        }

        for (EnterpriseGatewayCredentials gateway : gatewaysToUpdate) {
            credsDaoImpl.updateEntry(DocsConstants.Source.ENTERPRISE_GATEWAY, gateway.getItemId(),
                    gateway.getAuthStatus(), gateway.getLastAuthTime(), gateway.getExpiryTime(),
                    gateway.toJsonString(), gateway.getItemName());
        }

        if (gatewaysToDel != null) {
            Maas360Logger.i(TAG, "No of gateways being inserted : " + gatewaysToDel.size());
        }

        // Null here means no snapshot was taken, so there is nothing stored to delete.
        if (gatewaysToDel != null) {
            for (EnterpriseGatewayCredentials gateway : gatewaysToDel) {
                credsDaoImpl.deleteEntry(DocsConstants.Source.ENTERPRISE_GATEWAY, gateway.getItemId());
            }
        }
    }

    /**
     * A received gateway counts as new when no stored row shares its item id; with a null snapshot
     * every received gateway is returned.
     */
    private List<EnterpriseGatewayCredentials> getGatewaysToInsert(List<EnterpriseGatewayCredentials> receivedGateways) {
        EnterpriseGatewayCredentials gateway;
        List<EnterpriseGatewayCredentials> gatewaysToInsert = new ArrayList<EnterpriseGatewayCredentials>();
        for (EnterpriseGatewayCredentials receivedGateway : receivedGateways) {
            gateway = isPresent(receivedGateway, localGatwaysInDb);
            if (gateway == null) {
                gatewaysToInsert.add(receivedGateway);
            }
        }

        return gatewaysToInsert;
    }

    private List<EnterpriseGatewayCredentials> getGatewaysToDelete(List<EnterpriseGatewayCredentials> receivedGateways) {
        List<EnterpriseGatewayCredentials> gatewaysToDel;
        EnterpriseGatewayCredentials gateway;

        // Null rather than an empty list is returned when nothing was stored, and the caller
        // checks for it.
        if (localGatwaysInDb == null) {
            gatewaysToDel = null;
        } else {
            // Works on a copy so the shared snapshot stays intact; removing by object relies on
            // the credentials type's equals matching the received entry with its stored
            // counterpart.
            List<EnterpriseGatewayCredentials> candidateGatewaysToDel = new ArrayList<EnterpriseGatewayCredentials>(
                    localGatwaysInDb);
            for (EnterpriseGatewayCredentials receivedGateway : receivedGateways) {
                gateway = isPresent(receivedGateway, localGatwaysInDb);
                if (gateway != null) {
                    candidateGatewaysToDel.remove(receivedGateway);
                }
            }

            // A second copy is filtered while the first is iterated, so the list being looped over
            // is never modified.
            gatewaysToDel = new ArrayList<EnterpriseGatewayCredentials>(candidateGatewaysToDel);
            if (gatewaysToDel != null && gatewaysToDel.size() > 0) {

                for (EnterpriseGatewayCredentials candidateGatewayToDel : candidateGatewaysToDel) {
                    // Keeps a stale gateway whose id still appears as a Windows share gateway code
                    // or as a SharePoint root site access code.
                    if (isGatewayUsedByOtherSources(candidateGatewayToDel)) {
                        gatewaysToDel.remove(candidateGatewayToDel);
                    }
                }
            }
        }
        return gatewaysToDel;
    }

    private List<EnterpriseGatewayCredentials> getGatewaysToUpdate(List<EnterpriseGatewayCredentials> receivedGateways) {
        EnterpriseGatewayCredentials gateway;
        List<EnterpriseGatewayCredentials> gatewaysToUpdate = new ArrayList<EnterpriseGatewayCredentials>();
        for (EnterpriseGatewayCredentials receivedGateway : receivedGateways) {
            gateway = isPresent(receivedGateway, localGatwaysInDb);

            // Only gateways already stored are considered, and the received object carrying the
            // new values is queued, not the stored one.
            if (gateway != null && isUpdateRequired(gateway, receivedGateway)) {
                gatewaysToUpdate.add(receivedGateway);
            }
        }

        return gatewaysToUpdate;
    }

    // Returns the local gateway with the same item id, or null if there is none.
    private EnterpriseGatewayCredentials isPresent(EnterpriseGatewayCredentials receivedGateway,
            List<EnterpriseGatewayCredentials> localGateways) {
        if (localGateways != null) {
            for (EnterpriseGatewayCredentials credentials : localGateways) {
                // Matching is by exact item id string, and the first match wins.
                if (credentials.getItemId().equals(receivedGateway.getItemId())) {
                    return credentials;
                }
            }
        }
        return null;
    }

    // Currently comparing only for itemname.
    private boolean isUpdateRequired(EnterpriseGatewayCredentials existingGateway,
            EnterpriseGatewayCredentials newGateway) {
        // Example: a stored name "Gateway 1" against a received "Gateway 2" returns true; other
        // fields such as auth status or expiry never trigger an update here.
        if (!existingGateway.getItemName().equals(newGateway.getItemName())) {
            return true;
        }
        return false;
    }

    private boolean isGatewayUsedByOtherSources(EnterpriseGatewayCredentials gatewayToDel) {
        return isGatewayUsedByWFS(gatewayToDel) || isGatewayUsedBySP(gatewayToDel);
    }

    /**
     * A new root share DAO is built on each call, so every deletion candidate re-reads all root
     * shares of the "Windows Share" type.
     */
    private boolean isGatewayUsedByWFS(EnterpriseGatewayCredentials gatewayToDel) {
        DocsRootShareDaoImpl rootshareDao = new DocsRootShareDaoImpl(context);
        List<DocsRootShare> localSharesInDb = rootshareDao.getAllRootShares("Windows Share");
        for (DocsRootShare rootShare : localSharesInDb) {
            if (rootShare.getGatewayCode().equals(gatewayToDel.getItemId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Queries only top-level SharePoint sites (null parent_site_id) through the content resolver,
     * loads them all, closes the cursor, then compares each site's gateway access code with the
     * gateway's item id.
     */
    private boolean isGatewayUsedBySP(EnterpriseGatewayCredentials gatewayToDel) {
        List<SpSiteDao> spRootSites = new ArrayList<SpSiteDao>();
        SpSiteDao spsite;
        String selection = "parent_site_id is null";
        Cursor cursor = context.getContentResolver().query(SpDatastoreContract.SpSites.CONTENT_URI,
                SpSiteDao.PROJECTION, selection, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    spsite = SpSiteDao.loadFromCursor(cursor);
                    spRootSites.add(spsite);
                }
            } finally {
                cursor.close();
            }
        }

        for (SpSiteDao spSite : spRootSites) {
            if (spSite.getGatewayAccessCode().equals(gatewayToDel.getItemId())) {
                return true;
            }
        }

        return false;
    }
}
