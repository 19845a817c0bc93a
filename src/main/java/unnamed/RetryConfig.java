/*
 * Holds one constant, a retry limit set to 2.
 */
package unnamed;

public class RetryConfig {

	public static final int RETRY_LIMIT = 2;
}
