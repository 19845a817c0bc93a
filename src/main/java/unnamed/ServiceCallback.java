/*
 * Binder callback through which a service reports a connection with data, post-init completion, or
 * a status with a bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface ServiceCallback extends IInterface {

    void onServiceConnectedWithData(
            int statusCode, IBinder service, ConnectionData resolution) ;

    void onPostInitComplete(
            int statusCode, IBinder service, Bundle params) ;

    void onStatusComplete(
            int statusCode, Bundle resolution) ;
}
