/*
 * Parses an input stream as a compound-file directory tree and looks up to four levels deep for a
 * DRM transform "Primary" stream. It then skips that stream's length-prefixed header sections and
 * returns the remaining data block with three marker bytes placed in front. isEncrypted runs the
 * same decryption and reports whether it completes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class OfficeDocumentDecryptor {
	public static final String TAG = "zS";

	public final DirectoryNode openFileSystem(InputStream inputStream) throws IOException {
		return new FileSystemParser(inputStream).parse();
	}

	/**
	 * Rounds up to the next multiple of 4. For example, 5 becomes 5 / 4 * 4 + 4 = 8, while 8 is
	 * returned unchanged.
	 */
	public final int align4(final int i) {
		if (i % 4 == 0) {
			return i;
		}

		return i / 4 * 4 + 4;
	}

	public final DocumentEntry findDrmEntry(final DirectoryNode dir, final String dirPath, final int depth) {
		// The search starts at depth 1 for the root, and each of the target paths needs four
		// levels (root, DataSpaces, TransformInfo, the transform folder), so a depth limit of 4 is
		// just deep enough.
		if (dir == null || !dir.getEntries().hasNext() || depth > 4) {
			return null;
		}

		final Iterator<FileSystemEntry> entries = dir.iterator();
		while (entries.hasNext()) {
			final FileSystemEntry file = entries.next();
			// Names are trimmed before the path is joined, so an entry name with surrounding
			// spaces still matches; from the root, dirPath "" gives paths such as "/DataSpaces".
			final String fullName = dirPath + "/" + file.getName().trim();
			Logger3.verbose(TAG,"Entry: ",fullName, ", isDirectoryEntry: " + file.isDirectory(),
					", isDocumentEntry" + file.isDocument());

			if ("/DataSpaces/TransformInfo/DRMTransform/Primary".equals(fullName) || "/DataSpaces/TransformInfo/DRMEncryptedTransform/Primary".equals(fullName)) {
				return (DocumentEntry) file;
			}

			if (!(file instanceof DirectoryNode)) {
				continue;
			}

			final DirectoryNode dirNode = (DirectoryNode) file;
			if (dirNode.getEntries().hasNext()) {
				final DocumentEntry drmEntry = findDrmEntry(dirNode, fullName, depth + 1);
				if (drmEntry != null) {
					return drmEntry;
				}
			}
		}

		return null;
	}

	/**
	 * Any exception, and also an OutOfMemoryError from allocating the data array, is rethrown as
	 * an IOException. The reader is closed in the finally block when it was opened.
	 */
	public byte[] decryptDocument(InputStream inputStream) throws IOException {
		DrmStreamReader reader = null;
		try {
			final DirectoryNode dirNode = openFileSystem(inputStream);
			final DocumentEntry documentEntry = findDrmEntry(dirNode, "", 1);
			reader = new DrmStreamReader(documentEntry);
			// Skip the headers that precede the payload length
			reader.skip(8);
			final int metadataLength = reader.readInt();
			// Sections are padded to 4-byte boundaries. For example, a metadata length of 10 skips
			// 12 bytes before the next length is read.
			final int paddedMetaDataLength = align4(metadataLength);
			reader.skip(paddedMetaDataLength);
			final int headerLength = reader.readInt();
			reader.skip(16 + align4(headerLength));
			final int dataSize = reader.readInt();
			// The array has three extra bytes so the data block is read in starting at index 3,
			// after the marker bytes written below.
			final byte[] data = new byte[dataSize + 3];
			reader.read(data, 3, dataSize);
			// UTF-8 byte order mark
			data[0] = (byte) 0xEF;
			data[1] = (byte) 0xBB;
			data[2] = (byte) 0xBF;
			reader.close();
			return data;
		} catch (Exception | OutOfMemoryError e) {
			throw new IOException(e);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * decryptDocument either returns an array or throws, so this is true exactly when decryption
	 * completes without an exception.
	 */
	public boolean isEncrypted(InputStream i) {
		try {
			return decryptDocument(i) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
