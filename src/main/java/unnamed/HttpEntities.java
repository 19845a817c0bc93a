package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Static helpers for dealing with {@link HttpEntity}s.
 */
public final class HttpEntities {

	/**
	 * Closes the content stream of a streaming entity, if it exists.
	 *
	 * @param entity  the entity to close, may be null
	 *
	 * @throws IOException      in case of an I/O error
	 */
	public static void closeEntity(final HttpEntity entity) throws IOException {
		if (entity == null) {
            return;
        }
		// Only streaming entities hold a stream to close; other entities are left untouched.
		if (entity.isStreaming()) {
            final InputStream instream = entity.getContent();
            if (instream != null) {
            	instream.close();
            }
        }
	}

	/**
	 * Reads the contents of an entity and returns it as a byte array.
	 *
	 * @param entity the entity to read from
	 * @return byte array containing the entity content, or <code>null</code> if the entity has no content stream
	 * @throws IOException if an error occurs reading the input stream
	 * @throws IllegalArgumentException if entity is <code>null</code> or if content length > {@link Integer#MAX_VALUE}
	 */
	public static byte[] toByteArray(final HttpEntity entity) throws IOException {
		if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        final InputStream instream = entity.getContent();
        if (instream == null) {
            return null;
        }
        try {
            // Oversized entities are rejected before any read; the finally block still closes the
            // stream.
            if (entity.getContentLength() > Integer.MAX_VALUE) {
            	 throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
             }
             
            int i = (int)entity.getContentLength();
            // A negative length means the length is unknown, so 4096 is used as the starting size.
            if (i < 0) {
                i = 4096;
            }
            ByteArrayBuffer baos = new ByteArrayBuffer(i);
            byte[] tmp = new byte[4096];
            int l;
            // Copies in chunks of up to 4096 bytes until read returns -1.
            while ((l = instream.read(tmp)) != -1) {
                baos.append(tmp, 0, l);
            }
            return baos.toByteArray();
        } finally {
			instream.close();
        }
	}
}
