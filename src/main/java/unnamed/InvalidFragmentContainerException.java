package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class InvalidFragmentContainerException extends FragmentException {

  public final ViewGroup container;

  public InvalidFragmentContainerException(Fragment fragment,
      ViewGroup container) {
    AB.e(fragment, "fragment");
    super(fragment, "Attempting to use <fragment> tag to add fragment " + fragment
        + " to container " + container);
    this.container = container;
  }
}
