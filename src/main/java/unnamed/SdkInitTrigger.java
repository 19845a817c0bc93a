/*
 * Method whose event is always the SDK initialization event.
 */
package unnamed;

import com.zalrenex.maas360.android.ipc.model.Event;

public class SdkInitTrigger extends MaaSBaseMethod {

    @Override
    public Event f() {
        return Event.INIT_SDK;
    }
}
