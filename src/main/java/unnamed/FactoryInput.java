package unnamed;

import ch.boye.httpclientandroidlib.params.HttpParams;

/**
 * The parameters of an HTTP client (timeouts, redirect handling), by their "http.*" names, as the
 * relocated HTTP library reads them.
 */
public interface FactoryInput extends HttpParams {

    default FactoryInput setIntValue(String name, int value) {
        setIntParameter(name, value);
        return this;
    }
}
