/*
 * Names an exporter and writes streaming content to an output stream, letting I/O errors propagate
 * as IOException.
 */
package unnamed;

import com.google.api.client.util.StreamingContent;
import java.io.IOException;
import java.io.OutputStream;

public interface StreamExporter
{
  String getName();

  void writeTo(final StreamingContent payload, final OutputStream outputStream) throws IOException;
}
