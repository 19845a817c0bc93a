package unnamed;

/**
 * One attribute of an AttributeHolder: a PropertyInfo whose name, namespace and value are written
 * on the element's start tag.
 */
public class AttributeEntry extends PropertyInfo {
}
