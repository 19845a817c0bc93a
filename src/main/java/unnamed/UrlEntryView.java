/*
 * Extends BaseView with setters for enabled state, title and an integer-array selection.
 */
package unnamed;

public interface UrlEntryView extends BaseView {
    void setEnabled(boolean enabled);

    void setTitle(String title);

    void setSelection(int[] selection);
}
