/*
 * Exposes a Status object held by the implementing type.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface StatusHolder {
  Status getStatus();
}
