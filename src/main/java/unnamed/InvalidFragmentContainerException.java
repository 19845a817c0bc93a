/*
 * Strict-mode violation raised when a fragment is added to a container through a <fragment> tag.
 * The message names both the fragment and the container, and the container is kept on the object.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

public final class InvalidFragmentContainerException extends Violation {

  public final ViewGroup container;

  public InvalidFragmentContainerException(Fragment fragment,
      ViewGroup container) {
    super(fragment, "Attempting to use <fragment> tag to add fragment " + fragment
        + " to container " + container);
    this.container = container;
  }
}
