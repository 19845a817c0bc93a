/*
 * Single-method factory producing an HttpResponse for an endpoint, request and retry context.
 */
package unnamed;

public interface ConnectionFactory {
    HttpResponse create(Endpoint endpoint, ch.boye.httpclientandroidlib.HttpRequest request, RetryContext context);
}
