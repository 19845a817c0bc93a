package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Groups records into batches by their tag. Call flushAll to flush every batch.
 */
public class RecordBatcher {

    public long maxBatchBytes;
    public HashMap<String, RecordBatch> batchesByKey;

    /**
     * Constructor.
     *
     * @param maxBatchBytes the maximum total size (number of bytes) for
     *                      the records in a batch; must be greater than 0.
     */
    public RecordBatcher(long maxBatchBytes) {
        // Zero or negative limits are rejected at construction.
        Preconditions2.checkArgument(maxBatchBytes > 0,
                "maxRecordBatchSizeInBytes should be greater than 0.");

        this.maxBatchBytes = maxBatchBytes;
        this.batchesByKey = new HashMap<>();
    }

    /**
     * Adds a record to the batch for its tag; records without a tag are ignored.
     */
    public void addRecord(TaggedRecord record) {
        // Untagged records are dropped silently.
        if (!record.hasTag()) {
            return;
        }
        RecordBatch recordBatch;
        // One batch per distinct tag, created on first use with the same byte limit. Batches are
        // never removed, so flushAll visits every tag seen so far.
        if (!batchesByKey.containsKey(record.getTag())) {
            recordBatch = new RecordBatch(maxBatchBytes);
            batchesByKey.put(record.getTag(), recordBatch);
        } else {
            recordBatch = batchesByKey.get(record.getTag());
        }
        recordBatch.add(record);
    }

    /**
     * Flushes all the batches.
     */
    public void flushAll() {
        for (Map.Entry<String, RecordBatch> entry : batchesByKey.entrySet()) {
            RecordBatch recordBatch = entry.getValue();
            recordBatch.flush();
        }
    }

    /**
     * Returns the live map, not a copy; changes made by the caller affect this batcher.
     */
    public HashMap<String, RecordBatch> getBatches() {
        return batchesByKey;
    }
}
