package unnamed;

/**
 * One entry of ToStringFormatter's linked list: an optional name, the value printed for it and the next entry.
 * The constructor's marker is not used (callers pass null).
 */
public class ToStringEntry {

    public String name;

    public Object value;

    public ToStringEntry next;

    public ToStringEntry(ConstructorMarker marker) {
    }
}
