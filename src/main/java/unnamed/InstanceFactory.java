package unnamed;

import org.apache.http.auth.AuthScheme;
import org.apache.http.params.HttpParams;

public interface InstanceFactory {
    /**
     * Supplies an AuthScheme for the given HttpParams.
     */
    AuthScheme newInstance(HttpParams context);
}
