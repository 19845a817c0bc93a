/*
 * Immutable holder set once in the constructor, which takes the session, then the integer code,
 * then the body.
 */
package unnamed;

public final class ResponseHolder {

    public final ResultCallback3 session;

    public final ApiClient body;

    public final int code;

    public ResponseHolder(ResultCallback3 ResultCallback3, int i, ApiClient apiClient) {
        this.session = ResultCallback3;
        this.code = i;
        this.body = apiClient;
    }
}
