/*
 * Computes a long score from an HTTP response and its retry context.
 */
package unnamed;

public interface ScoreFunction {

    long score(HttpResponse response, RetryContext context);
}
