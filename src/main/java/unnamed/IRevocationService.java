/*
 * Binder interface with two callbacks, without arguments, that signal connection and
 * disconnection.
 */
package unnamed;

import android.os.IInterface;

public interface IRevocationService extends IInterface {
    void onConnected();

    void onDisconnected();
}
