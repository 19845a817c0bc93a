/*
 * Declares one method that returns a FetchResult, given a timeout and its unit.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

@Deprecated
public interface TimedFetcher
{
	FetchResult awaitResult(long timeout, TimeUnit tunit);
}
