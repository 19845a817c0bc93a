package unnamed;

import com.zalrenex.maas360.android.sync.provider.SyncOperationsContract;

/**
 * The columns of the docsyncs table, as SyncOperation.fromCursor reads them.
 */
public final class OperationColumns {

    public static final String[] PROJECTION = SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION;

    private OperationColumns() {
    }
}
