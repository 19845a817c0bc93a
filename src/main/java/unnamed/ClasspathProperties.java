/*
 * Merges every classpath resource with the given name into one Properties object and serves it as
 * a property source of priority zero.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class ClasspathProperties extends PropertySource {

	public ClasspathProperties(String resourceFileName) {
		super(loadProperties(resourceFileName));
	}

	public static Properties loadProperties(String resourceFileName) {
		Properties properties = new Properties();
		// Each resource loads into the same map, so a key read later overwrites the same key read
		// earlier.
		for (URL url : ClasspathResources.findResources(resourceFileName)) {
			try (InputStream is = url.openStream()) {
				properties.load(is);
			} catch (IOException e) {
				LogUtils.warn("Unable to read " + url, e);
			}
		}
		return properties;
	}

	@Override
	public int getPriority() {
		return 0;
	}
}
