package unnamed;

/**
 * Immutable pair of a payload and an int code. The code has no range check.
 */
public final class ValueResult {
  public final Payload value;
  public final int code;
  public ValueResult(Payload payload, int i) {
    ClientHelper.checkNotNull(payload);
    this.value = payload;
    this.code = i;
  }
  public final int getCode() {
    return code;
  }
  public final Payload getValue() {
    return value;
  }
}
