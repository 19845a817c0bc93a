package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamExporter
{
  String getName();

  /**
   * Write failures surface as IOException to the caller.
   */
  void writeTo(final Payload2 payload, final OutputStream outputStream) throws IOException;
}
