/*
 * Pairs a non-null ConnectionResult with an int code; the constructor rejects a null payload
 * through Preconditions.checkNotNull before storing either field.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

public final class ValueResult {
  public final ConnectionResult value;
  public final int code;
  public ValueResult(ConnectionResult payload, int code) {
    Preconditions.checkNotNull(payload);
    this.value = payload;
    this.code = code;
  }
  public final int getCode() {
    return code;
  }
  public final ConnectionResult getValue() {
    return value;
  }
}
