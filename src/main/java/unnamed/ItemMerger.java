package unnamed;

/**
 * Merges a OneDrive item fetched from the server with the stored one: the server's fields, with
 * the stored row's local bookkeeping (row id, sync id, local times, restrictions, pending move).
 */
public final class ItemMerger {
    private ItemMerger() {
    }

    public static DirectoryItem mergeDirectories(DirectoryItem remote, DirectoryItem local) {
        remote.itemId = local.itemId;
        remote.syncManagerId = local.syncManagerId;
        remote.localCreatedAt = local.localCreatedAt;
        remote.localUpdatedAt = local.localUpdatedAt;
        remote.lastViewedTime = local.lastViewedTime;
        remote.restrictionsMask = local.restrictionsMask;
        remote.tempParentId = local.tempParentId;
        remote.fileCount = local.fileCount;
        remote.dirCount = local.dirCount;
        return remote;
    }

    public static LocalDocItem mergeFiles(LocalDocItem remote, LocalDocItem local) {
        remote.updateFrom(local);
        remote.restrictionsMask = local.restrictionsMask;
        remote.tempParentId = local.tempParentId;
        remote.localCreatedAt = local.localCreatedAt;
        remote.localUpdatedAt = local.localUpdatedAt;
        remote.lastViewedTime = local.lastViewedTime;
        return remote;
    }
}
