package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gateway regional gateways table (megregionalgateways): the regional gateways of a share,
 * keyed by SHARE_ID.
 */
public class MegRegionalGatewaysContract {

    public class Gateways {
        public final Map<String, String> columns = new LinkedHashMap<String, String>();

        public Gateways() {
            columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            columns.put("SHARE_ID", "TEXT");
            columns.put("COUNTRY_CODE", "TEXT");
            columns.put("MEG_CLUSTER_GUID", "TEXT");
        }
    }
}
