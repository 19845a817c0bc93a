package unnamed;

import android.content.Intent;

import com.zalrenex.maas360.android.control.docstore.interfaces.IBaseService;

/**
 * The docs root-share service (DocsRootShareSync): fetches the docs last-action markers and each
 * source's root shares. Each fetch reads its markers from the intent's extras.
 */
public interface IDocStoreService extends IBaseService {

    void updateDocMarker(Intent intent);

    void fetchDocShares(Intent intent);

    void fetchBoxRootShares(Intent intent);

    void fetchGoogleDriveRootShares(Intent intent);

    void fetchOneDriveRootShares(Intent intent);

    void fetchCmisRootShares(Intent intent);

    void fetchSpRootShares(Intent intent);

    void fetchMegWfsRootShares(Intent intent);

    void fetchMegCmisRootShares(Intent intent);

    void fetchUserDataView(Intent intent);

    void fetchUpn();

    /** Cancels the docs notification with this id. */
    void clearDocsNotification(int docsNotificationId);
}
