/*
 * Passes every system property to a consumer, and names properties with a log4j2. prefix before
 * the joined name parts.
 */
package unnamed;

import java.util.Objects;
import java.util.Properties;

/**
 * Property provider backed by the system properties.
 *
 */
public class SystemPropertyReader implements PropertyProvider {

	/**
	 * Default priority is 100.
	 *
	 * @return 100
	 */
	@Override
	public int getPriority() {
		return 100;
	}

	@Override
	public CharSequence formatName(final Iterable<? extends CharSequence> name) {
		return "log4j2." + PropertyProvider.NameJoiner.join(name);
	}

	@Override
	public void forEachProperty(final PropertyConsumer<String, String> action) {
		final Properties sysProps;
		try {
			sysProps = System.getProperties();
		} catch (final SecurityException ignored) {
			// Without permission to read system properties, nothing is passed to the consumer.
			return;
		}
		final Object[] keys;
		// Keys are copied under the Properties lock. Values are read afterwards, so a key removed
		// in the meantime yields null.
		synchronized (sysProps) {
			keys = sysProps.keySet().toArray();
		}
		for (final Object o : keys) {
			final String key = Objects.toString(o, null);
			final String value = sysProps.getProperty(key);
			action.accept(key, value);
		}
	}
}
