/*
 * Holds fixed sets of module names and a lazily built cache of version maps keyed by module group.
 * getAppUpdateVersions is synchronized on the class; it fills the "app_update" entry on its first
 * call and returns that same map on every later call.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PlayCoreConfig {

    public static final Set<String> APP_UPDATE_MODULES = new HashSet<>(Arrays.asList("app_update", "review"));

    public static final Set<String> NATIVE_MODULES = new HashSet<>(Arrays.asList("native", "unity"));

    public static final Map<String, Map<String, Integer>> versionCache = new HashMap<>();

    public static final PlayLogger LOGGER = new PlayLogger("PlayCoreVersion");

    /**
     * The package name argument is not used. Every caller gets the same cached map object, so a
     * change made through the returned map is seen by all later callers.
     */
    public static synchronized Map<String, Integer> getAppUpdateVersions(String androidPackageName) {

        // Ensure cache is populated before retrieving versions
        if(!versionCache.containsKey("app_update")) {
            Map<String, Integer> appUpdateVersions = new HashMap<>();
            int javaVersion = 11004;
            appUpdateVersions.put("java", javaVersion);

            // Cache it for future use.
            versionCache.put("app_update", appUpdateVersions);
        }

        return versionCache.get("app_update");
    }
}
