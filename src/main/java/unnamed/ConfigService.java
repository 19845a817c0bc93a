/*
 * Binder-style interface that exposes a settings object and an integer status code.
 */
package unnamed;

import android.os.IInterface;

public interface ConfigService
  extends IInterface
{
  public abstract ConfigSettings getSettings();
  
  public abstract int getStatusCode();
}
