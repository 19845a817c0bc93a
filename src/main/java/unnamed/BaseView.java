package unnamed;

/**
 * Common supertype of view interfaces (UrlEntryView), each of which declares the setters its presenter calls.
 */
public interface BaseView {
}
