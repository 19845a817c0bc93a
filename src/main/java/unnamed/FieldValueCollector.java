/*
 * Gathers values into typed lists, one list per reflected field or per string key. apply then
 * writes each list onto the target as an array. Field values are set by reflection through
 * FieldInfo, and string-keyed values require the target to be a Map.
 */
package unnamed;

import com.google.api.client.util.ArrayMap;
import com.google.api.client.util.FieldInfo;
import com.google.api.client.util.Types;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public final class FieldValueCollector {
	public static class ValueList {
		public final Class<?> type;
		public final ArrayList<Object> values;

		public ValueList(Class<?> type) {
			this.values = new ArrayList<Object>();
			this.type = type;
		}

		public void add(Class<?> thatType, Object o) {
			// Each list accepts only values of the component type it was created with. Any other
			// type fails the argument check.
			Checks.checkArgument(thatType == type);
			values.add(o);
		}

		public Object build() {
			return Types.toArray(values, type);
		}
	}

	public final Object target;
	public final Map<String, ValueList> stringValues;
	public final Map<Field, ValueList> fieldValues;

	public FieldValueCollector(Object target) {
		this.stringValues = ArrayMap.create();
		this.fieldValues = ArrayMap.create();
		this.target = target;
	}

	public void addValue(Field field, Class<?> type, Object value) {
		ValueList list = fieldValues.get(field);
		if (list == null) {
			// The first value added for a field fixes the element type of that field's list.
			fieldValues.put(field, (list = new ValueList(type)));
		}
		list.add(type, value);
	}

	public void apply() {
		// noinspection unchecked
		Map<Object, Object> map = stringValues.isEmpty() ? null : (Map<Object, Object>) target;
		for (Map.Entry<String, ValueList> entry : stringValues.entrySet()) {
			map.put(entry.getKey(), entry.getValue().build());
		}
		for (Map.Entry<Field, ValueList> entry : fieldValues.entrySet()) {
			FieldInfo.setFieldValue(entry.getKey(), target, entry.getValue()
					.build());
		}
	}
}
