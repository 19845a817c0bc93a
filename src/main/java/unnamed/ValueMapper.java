/*
 * Maps a retry context to a result value.
 */
package unnamed;

public interface ValueMapper {

    Object map(RetryContext context);
}
