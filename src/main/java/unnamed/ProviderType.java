package unnamed;

/**
 * The document source a sync operation belongs to. Stored by ordinal: the first five keep the
 * order of com.zalrenex.maas360.android.sync.model.SyncSource, so rows written by either read back
 * alike; new constants go at the end.
 */
public enum ProviderType {
    MAAS360_USER_SYNC, BOX, GOOGLE_DRIVE, CMIS, IBM_CONN, MAAS, MEG_CMIS, MEG_IBM_CONN, SHAREPOINT,
    MEG_INTERNAL_SHAREPOINT, O365_SHAREPOINT, O365_AZURE_SHAREPOINT, ONE_DRIVE, MEG_WFS
}
