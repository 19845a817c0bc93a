package unnamed;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.Credentials;
import org.apache.http.protocol.HttpContext;

/**
 * This interface defines a method to process a request.
 */
public interface RequestProcessor extends AuthScheme {

    /**
     * Processes a request.
     *
     * @param task                credentials instance
     * @param quotaTrackerWrapper session holder instance
     * @param pipelineState       request context
     *
     * @return result element
     * @throws AuthenticationException if the request cannot be processed
     */
    NamedValueElement process(Credentials task, SessionHolder quotaTrackerWrapper, HttpContext pipelineState) throws AuthenticationException;

}
