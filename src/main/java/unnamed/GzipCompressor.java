/*
 * Gzip-compresses streaming content into a caller's stream and leaves that stream open for the
 * caller to close.
 */
package unnamed;

import com.google.api.client.util.StreamingContent;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor implements StreamExporter {
    @Override
    public void writeTo(final StreamingContent payload, final OutputStream out) throws IOException {
        // Here close only flushes, and any IOException from the flush is ignored, so closing the
        // gzip stream writes its trailer without closing out.
        final OutputStream keepOpenOut = new FilterOutputStream(out) {
            @Override
            public void close() {
                try {
                    flush();
                }
                catch (IOException ex) {}
            }
        };
        final OutputStream gzipOut = new GZIPOutputStream(keepOpenOut);
        payload.writeTo(gzipOut);
        // Closing is needed to finish the compressed data and write the gzip trailer.
        gzipOut.close();
    }
    
    @Override
    public String getName() {
        return "gzip";
    }
}
