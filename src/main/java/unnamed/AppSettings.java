/*
 * Holds the administrator's key-value settings for the app in one shared AgentSettings instance,
 * whose strings come from the map of its current app configuration. Typed getters parse those
 * strings, and the put methods write back into the same map. The static helpers on the interface
 * hand out that instance, wrap it in a new CustomerProperties, or build an MsalConfig from the
 * keys under a prefix. Each read calls settings() again, so a newly assigned appConfig takes
 * effect on the next call.
 */
package unnamed;

import com.zalrenex.maas360.android.ipc.model.v1.MaaS360AppConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Interface for reading and writing key-value settings.
 */
public interface AppSettings {

    long getLong(String key);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key);

    void putLong(String key, long value);

    String getString(String key);

    String getRawString(String key);

    void putString(String key, String value);

    boolean hasKey(String key);

    void putBoolean(String key, boolean value);

    void remove(String key);

    void putInt(String key, int value);

    /**
     * The administrator's settings for the app, as the agent handed them with activation.
     */
    static AgentSettings getInstance() {
        // Returns the same eagerly created instance on every call.
        return AgentSettings.INSTANCE;
    }

    /**
     * Which document sources the customer's account has, from the same settings.
     */
    static CustomerProperties getCustomerProperties() {
        // Builds a new CustomerProperties on each call, but every one reads the shared instance.
        return new CustomerProperties(AgentSettings.INSTANCE);
    }

    /**
     * The MSAL sign-in settings; null when the administrator set none.
     */
    static MsalConfig getMsalConfig() {
        // Keys are returned with the prefix stripped, so "msal.customButtonActionUrls.login"
        // becomes "login"; no matching key gives an empty map and so a null result.
        Map<String, String> urls = AgentSettings.INSTANCE.getMap("msal.customButtonActionUrls.");
        return urls.isEmpty() ? null : new MsalConfig(urls);
    }

    /**
     * The agent's settings for the app, read by name. A missing setting gives the default: the
     * feature allowed, the restriction off. Lists are comma separated; maps are the settings under
     * a name prefix.
     */
    final class AgentSettings implements AppSettings {

        /**
         * The one instance that the static helpers on AppSettings use.
         */
        static final AgentSettings INSTANCE = new AgentSettings();

        /** The app configuration the agent handed over; empty before activation. */
        public volatile MaaS360AppConfig appConfig = new MaaS360AppConfig();

        /** Set on this device only; the update reports by itself where Play services are missing. */
        public volatile boolean updateSecurityProvider = true;

        /**
         * Reads appConfig on every call rather than caching its map.
         */
        public Map<String, String> settings() {
            return appConfig.getSettings();
        }

        /**
         * Splits on commas, trims each item and drops blanks, so " pdf, ,docx ,pdf" gives {"pdf",
         * "docx"}; a missing key gives an empty, modifiable set.
         */
        public Set<String> getSet(String key) {
            Set<String> values = new HashSet<String>();
            String value = getString(key);
            if (value != null) {
                for (String item : value.split(",")) {
                    if (item.trim().length() > 0) {
                        values.add(item.trim());
                    }
                }
            }
            return values;
        }

        /**
         * Matching is case sensitive, and each key keeps the text after the prefix, so
         * "extraParams.a" under "extraParams." becomes "a". The result is an unmodifiable copy of
         * the matches, so later puts do not show up in it.
         */
        public Map<String, String> getMap(String prefix) {
            Map<String, String> values = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : settings().entrySet()) {
                if (entry.getKey().startsWith(prefix)) {
                    values.put(entry.getKey().substring(prefix.length()), entry.getValue());
                }
            }
            return Collections.unmodifiableMap(values);
        }

        public boolean shouldUpdateSecurityProvider() {
            return updateSecurityProvider;
        }

        /**
         * An absent key gives false here, and any text other than "true" in any case, such as
         * "yes" or "1", also reads as false.
         */
        public boolean isContainerEnabled() {
            return getBoolean("containerEnabled", false);
        }

        public boolean isContainerLocked() {
            return getBoolean("containerLocked", false);
        }

        public boolean isAuthLogEnabled() {
            return getBoolean("authLogEnabled", false);
        }

        public boolean isMsalEnabled() {
            return getBoolean("msalEnabled", false);
        }

        public boolean isMsalRedirectEnabled() {
            return getBoolean("msalRedirectEnabled", false);
        }

        public boolean isBrokerEnabled() {
            return getBoolean("brokerEnabled", false);
        }

        public boolean isStrongAuthEnabled() {
            return getBoolean("strongAuthEnabled", false);
        }

        public boolean shouldPrompt() {
            return getBoolean("prompt", false);
        }

        public String getAuthority() {
            return getString("authority");
        }

        public String getTenantId() {
            return getString("tenantId");
        }

        public Map<String, String> getExtraParams() {
            return getMap("extraParams.");
        }

        public Map<String, String> getAdditionalHeaders() {
            return getMap("additionalHeaders.");
        }

        /**
         * This one defaults to true when the key is absent, but a present value such as "yes"
         * still reads as false.
         */
        public boolean isUnrestrictedImport() {
            return getBoolean("unrestrictedImport", true);
        }

        public boolean isSdCardImportRestricted() {
            return getBoolean("sdCardImportRestricted", false);
        }

        public boolean isSupportedImportAllowed() {
            return getBoolean("supportedImportAllowed", true);
        }

        public boolean isSecureViewerEnabled() {
            return getBoolean("secureViewerEnabled", false);
        }

        /** Whether the app may post notifications of new and updated documents. */
        public boolean isNotificationAllowed() {
            return getBoolean("notificationAllowed", true);
        }

        public boolean isShareAllowed() {
            return getBoolean("shareAllowed", true);
        }

        public boolean isEditAllowed() {
            return getBoolean("editAllowed", true);
        }

        public boolean isNewFileEnabled() {
            return getBoolean("newFileEnabled", true);
        }

        public boolean isRestrictExport() {
            return getBoolean("restrictExport", false);
        }

        public boolean isRestrictedContentVisible() {
            return getBoolean("restrictedContentVisible", false);
        }

        public Set<String> getEmailAllowedFileTypes() {
            return getSet("emailAllowedFileTypes");
        }

        public Set<String> getAllowedExtensions() {
            return getSet("allowedExtensions");
        }

        public Set<String> getAllowedPackages() {
            return getSet("allowedPackages");
        }

        /**
         * Same key and same result as getAllowedPackages.
         */
        public Set<String> getAllowedPackageNames() {
            return getAllowedPackages();
        }

        @Override
        public long getLong(String key) {
            // An absent key and unparsable text both give 0, so "12.5" or "abc" reads as 0 and a
            // stored 0 can't be told apart from a missing key.
            String value = getString(key);
            try {
                return value == null ? 0L : Long.parseLong(value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            String value = getString(key);
            // Boolean.parseBoolean ignores case, so "TRUE" gives true; the default applies only
            // when the key is absent.
            return value == null ? defaultValue : Boolean.parseBoolean(value);
        }

        @Override
        public int getInt(String key) {
            // The narrowing cast keeps the low 32 bits, so a stored 4294967297 reads as 1.
            return (int) getLong(key);
        }

        @Override
        public void putLong(String key, long value) {
            // Stored as decimal text, which getLong parses back.
            putString(key, String.valueOf(value));
        }

        @Override
        public String getString(String key) {
            return settings().get(key);
        }

        @Override
        public String getRawString(String key) {
            // There is no separate raw form; this returns the same value as getString.
            return getString(key);
        }

        @Override
        public void putString(String key, String value) {
            // The value goes into the map returned by the current appConfig's getSettings(), which
            // is the one that every getter reads.
            settings().put(key, value);
        }

        @Override
        public boolean hasKey(String key) {
            return settings().containsKey(key);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            putString(key, String.valueOf(value));
        }

        @Override
        public void remove(String key) {
            // After removal, the getters fall back to their defaults, or to 0 for numbers.
            settings().remove(key);
        }

        @Override
        public void putInt(String key, int value) {
            putString(key, String.valueOf(value));
        }
    }
}
