/*
 * Marker interface joining ActionCallback and HttpResponseInterceptor, adding no members.
 */
package unnamed;

public interface UriRequest extends ActionCallback, HttpResponseInterceptor {
}
