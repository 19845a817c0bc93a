package unnamed;

/**
 * Monotonic clock with an arbitrary origin. Only differences between readings are meaningful.
 */
public final class NanoClock extends TimeSource {
  public static final NanoClock INSTANCE = new NanoClock();

  @Override
  public long read() {
    return System.nanoTime();
  }
}
