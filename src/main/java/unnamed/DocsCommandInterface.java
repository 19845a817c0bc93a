package unnamed;

import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.aidl.IDocsConfigurationService;

import java.util.Map;

/**
 * The binder interface of the docs configuration service: the agent sends a command with its
 * bundle and gets a result map. It is the docs account command of IDocsConfigurationService,
 * on the same wire.
 */
public interface DocsCommandInterface extends IDocsConfigurationService {

    Map<String, String> handleCommand(String command, Bundle bundle);

    abstract class Stub extends IDocsConfigurationService.Stub implements DocsCommandInterface {

        @Override
        public Map<String, String> sendDocsAccountCommand(String command, Bundle bundle) {
            return handleCommand(command, bundle);
        }
    }
}
