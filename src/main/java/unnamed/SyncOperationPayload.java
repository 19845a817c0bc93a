package unnamed;

import java.io.IOException;

/**
 * The payload of a sync operation: what the operation needs beyond the item's id, stored with the
 * operation as a string (writeToString) and read back from it (readFromString).
 */
public interface SyncOperationPayload {

    OperationType getType();

    void readFromString(String payload) throws IOException, ClassNotFoundException;

    String writeToString();
}
