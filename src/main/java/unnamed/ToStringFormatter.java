/*
 * Builds strings of the form ClassName{name=value, ...}. Each add call appends an entry to a
 * singly linked list behind an empty sentinel head and returns this for chaining. toString walks
 * that list in insertion order.
 */
package unnamed;

import java.util.Arrays;

public final class ToStringFormatter {
    public final String className;
    public final ToStringEntry head = new ToStringEntry(null);
    /**
     * Starts at the sentinel, so the first append links directly after head.
     */
    public ToStringEntry tail = head;

    public ToStringFormatter(String className, ConstructorMarker constructorMarker) {
        // Fails fast on a null class name
        className.getClass();
        this.className = className;
    }

    public final ToStringFormatter addErrorCode(String str, int errorCode) {
        String valueString = String.valueOf(errorCode);
        // The node must be a ToStringEntry for the assignment below to compile. Its name is the
        // fixed text errorCode and its value the code in decimal, so 7 prints errorCode=7.
        DefaultWidgetBase errorCodeNode = new DefaultWidgetBase(null);
        this.tail.next = errorCodeNode;
        this.tail = errorCodeNode;
        errorCodeNode.value = valueString;
        errorCodeNode.name = "errorCode";
        return this;
    }

    public final ToStringFormatter addValue(String name, Object value) {
        ToStringEntry entry = new ToStringEntry(null);
        this.tail.next = entry;
        this.tail = entry;
        entry.value = value;
        entry.name = name;
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(32);
        sb.append(this.className);
        sb.append('{');
        String separator = "";
        // Skips the sentinel. Entries print in append order, for example Foo{a=1, errorCode=7}.
        for (ToStringEntry entry = this.head.next; entry != null; entry = entry.next) {
            Object[] wrapped;
            Object value = entry.value;
            sb.append(separator);
            String text = entry.name;
            // An entry without a name prints its value alone.
            if (text != null) {
                sb.append(text);
                sb.append('=');
            }
            if (value == null || !value.getClass().isArray()) {
                sb.append(value);
            } else {
                // Wrapping lets deepToString handle primitive and nested arrays alike. The outer
                // brackets are then cut off, so int[]{1, 2} prints [1, 2].
                wrapped = new Object[]{value};
                text = Arrays.deepToString(wrapped);
                sb.append(text, 1, text.length() - 1);
            }
            separator = ", ";
        }
        sb.append('}');
        return sb.toString();
    }
}
