package unnamed;

/**
 * One entry of ToStringFormatter's linked list: an optional name, the value printed for it and the next entry.
 * The constructor's marker is not used (callers pass null).
 */
public class Node2 {

    public String name;

    public Object value;

    public Node2 next;

    public Node2(ConstructorMarker marker) {
    }
}
