/*
 * Splits a byte array into 128-byte records and appends one holder per record to entries, choosing
 * the holder by the record's type byte.
 */
package unnamed;

import java.util.List;

public final class RecordParser {

    public static void parseRecords(byte[] record, List<BaseHolder> entries) {

        // Records are 128 bytes long; the type byte sits at offset 66
        int entryCount = record.length / 128;
        int position = 0;

        for (int i = 0; i < entryCount; i++) {
            byte type = record[position + 66];
            switch (type) {
                case 1:
                    // Each holder's index is entries.size(), so numbering continues after any
                    // entries already in the list.
                    entries.add(new StorageHolder(entries.size(), record, position));
                    break;
                case 2:
                    entries.add(new DocumentProperty(entries.size(), record, position));
                    break;
                case 5:
                    entries.add(new RootHolder(entries.size(), record, position));
                    break;
                default:
                    // An unknown type still adds null, so list positions stay aligned with record
                    // positions.
                    entries.add(null);
                    break;
            }

            position += 128;
        }
    }

}
