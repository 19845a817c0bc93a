/*
 * Contract for an action that receives a SessionHolder and the HTTP context, and may fail with
 * HttpException.
 */
package unnamed;

import org.apache.http.HttpException;
import org.apache.http.protocol.HttpContext;

public interface ActionCallback
{
    public void handle(SessionHolder ch, HttpContext context)
        throws HttpException;
}
