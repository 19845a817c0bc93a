package unnamed;

import java.util.Map;

/**
 * The administrator's MSAL sign-in settings: the URLs behind the custom buttons of the sign-in
 * screen, by button.
 */
public class MsalConfig {

    public final Map<String, String> customButtonActionUrls;

    public MsalConfig(Map<String, String> customButtonActionUrls) {
        this.customButtonActionUrls = customButtonActionUrls;
    }

    public Map<String, String> getCustomButtonActionUrls() {
        return customButtonActionUrls;
    }
}
