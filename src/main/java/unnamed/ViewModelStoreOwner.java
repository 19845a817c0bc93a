/*
 * Implementers expose their ViewModelStore through this single getter.
 */
package unnamed;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
