package unnamed;

import java.util.Arrays;

/**
 * Builds "className{name=value, ...}" from entries appended to a linked list, printed in the order
 * they were added.
 */
public final class ToStringFormatter {
    public final String className;
    /**
     * Sentinel with no name or value; real entries start at head.next, so appending needs no
     * empty-list case.
     */
    public final ToStringEntry head = new ToStringEntry(null);
    public ToStringEntry tail = head;

    public ToStringFormatter(String str, ConstructorMarker constructorMarker) {
        // Fails fast on a null class name
        str.getClass();
        this.className = str;
    }

    public final ToStringFormatter addErrorCode(String str, int i) {
        String valueString = String.valueOf(i);
        DefaultWidgetBase errorCodeNode = new DefaultWidgetBase(null);
        this.tail.next = errorCodeNode;
        this.tail = errorCodeNode;
        errorCodeNode.value = valueString;
        errorCodeNode.name = "errorCode";
        return this;
    }

    public final ToStringFormatter addValue(String str, Object obj) {
        ToStringEntry node2 = new ToStringEntry(null);
        this.tail.next = node2;
        this.tail = node2;
        node2.value = obj;
        node2.name = str;
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(32);
        sb.append(this.className);
        sb.append('{');
        // The separator is empty before the first entry and ", " before every later one.
        String str = "";
        for (ToStringEntry node2 = this.head.next; node2 != null; node2 = node2.next) {
            Object[] obj;
            Object obj2 = node2.value;
            sb.append(str);
            String str2 = node2.name;
            // An entry without a name prints its value alone, with no "=".
            if (str2 != null) {
                sb.append(str2);
                sb.append('=');
            }
            if (obj2 == null || !obj2.getClass().isArray()) {
                sb.append(obj2);
            } else {
                // Wrapping the array lets deepToString format any array type, including primitive
                // and nested ones; the outer brackets are then cut off, e.g. int[]{1, 2} gives
                // "[[1, 2]]" and then "[1, 2]".
                obj = new Object[]{obj2};
                str2 = Arrays.deepToString(obj);
                sb.append(str2, 1, str2.length() - 1);
            }
            str = ", ";
        }
        sb.append('}');
        return sb.toString();
    }
}
