/*
 * Base for a binder-side IUpdateService whose static asInterface turns an IBinder into that
 * interface: a null binder gives null, an object registered in this process under the descriptor
 * string is returned as is, and any other binder is wrapped in an AppUpdateServiceProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AppUpdateServiceStub extends BaseBinder implements IUpdateService {

    public static IUpdateService asInterface(IBinder binder) {
        if(binder == null) {
            return null;
        }
        IInterface iinterface = binder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
        if(iinterface instanceof IUpdateService) {
            return (IUpdateService)iinterface;
        } else {
            return new AppUpdateServiceProxy(binder);
        }
    }

    protected AppUpdateServiceStub() {
        super(null);
    }
}
