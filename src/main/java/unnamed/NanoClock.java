/*
 * Guava Ticker whose reads return System.nanoTime; INSTANCE is the shared one.
 */
package unnamed;

import com.google.common.base.Ticker;

public final class NanoClock extends Ticker {
  public static final NanoClock INSTANCE = new NanoClock();

  @Override
  public long read() {
    return System.nanoTime();
  }
}
