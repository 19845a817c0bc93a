package unnamed;

import com.google.api.client.util.StreamingContent;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor implements StreamExporter {
    @Override
    public void writeTo(final StreamingContent payload, final OutputStream out) throws IOException {
        // close() here only flushes and swallows IOException. Closing the gzip stream therefore
        // writes the trailer but leaves the caller's stream open.
        final OutputStream out2 = new FilterOutputStream(out) {
            @Override
            public void close() {
                try {
                    flush();
                }
                catch (IOException ex) {}
            }
        };
        final OutputStream out3 = new GZIPOutputStream(out2);
        payload.writeTo(out3);
        // Closing is required to finish the gzip data. Without it the trailer is never written.
        out3.close();
    }
    
    @Override
    public String getName() {
        return "gzip";
    }
}
