package unnamed;

/**
 * An object filled from a JSON reply: the parser reads the reply into a new instance of the same
 * class and hands it to copyGsonObject, which copies the reply's fields into this one.
 */
public interface GsonObject {
    <T> void copyGsonObject(T object);
}
