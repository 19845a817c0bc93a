/*
 * Handler whose reported event is the MaaS upgrade event.
 */
package unnamed;

import com.zalrenex.maas360.android.ipc.model.Event;

public class MaaSUpgradeMethod extends MaaSBaseMethod {

	@Override
	public Event getEvent() {
		return Event.MAAS_UPGRADE;
	}

}
