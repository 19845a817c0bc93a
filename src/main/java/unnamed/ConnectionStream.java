/*
 * Declares a connection stream that can set a timeout, connect, send headers, write output and a
 * request body, flush, and be cancelled or shut down, on top of the lifecycle, connection and
 * execution-context contracts it extends.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public interface ConnectionStream extends ConnectionLifecycle, HttpConnection, ExecutionContext {
    void setTimeout(long timeout, TimeUnit timeUnit);

    @Override
    ConnectionInfo getConnectionInfo();

    void cancel(Object obj);

    void connect(ConnectionInfo connectionInfo, RequestContext2 requestContext2, RequestContext requestContext);

    void flush();

    void sendHeaders(boolean flag, RequestContext requestContext) throws InterruptedIOException;

    void shutdown();

    void writeOutput(OutputBuffer outputBuffer, boolean flag, RequestContext requestContext) throws InterruptedIOException;

    void writeRequestBody(RequestContext2 requestContext2, RequestContext requestContext) throws IOException;
}
