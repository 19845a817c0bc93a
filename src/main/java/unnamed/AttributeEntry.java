package unnamed;

/**
 * One attribute of an AttributeHolder: a TypedValue2 whose name, namespace and value are written
 * on the element's start tag.
 */
public class AttributeEntry extends TypedValue2 {
}
