/*
 * Adds a map of named extra values to an OpenCMIS Holder; toString shows the held value and the
 * map, as in ExtendedHolder(doc, {size=3}).
 */
package unnamed;

import org.apache.chemistry.opencmis.commons.spi.Holder;
import java.util.HashMap;
import java.util.Map;

public class ExtendedHolder<T> extends Holder<T> {
	public Map<String, Object> extras = new HashMap<String, Object>();

	public Object getExtra(String key) {
		return extras.get(key);
	}

	public void putExtra(String key, Object value) {
		extras.put(key, value);
	}

	@Override
	public String toString() {
		return new StringBuilder("ExtendedHolder").append("(").append(getValue()).append(", ").append(extras.toString()).append(")").toString();
	}
}
