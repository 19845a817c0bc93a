package unnamed;

import java.io.IOException;

/**
 * Something that can be aborted: it is closed at once, without finishing its work (a stream is
 * closed without reading its remaining content).
 */
public interface Abortable
{
    void abort() throws IOException;
}
