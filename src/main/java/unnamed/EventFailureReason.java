package unnamed;

/** Enumerated list of reasons why the event could not be processed. */
public enum EventFailureReason {

  UNKNOWN(0),

  EVENT_NAME_MISSING(1),

  EVENT_SIZE_LIMIT_EXCEEDED_WHEN_STORING_OFFLINE(2),

  EVENT_SIZE_LIMIT_EXCEEDED_WHEN_BATCHING(3),

  VALIDATION_FAIL(4),

  SERIALIZATION_FAIL(5);

  public final int code;

  EventFailureReason(int code) {
    this.code = code;
  }

}
