/*
 * A fragment strict-mode violation for a user-visible hint change; the message names the requested
 * value and the fragment, and the value stays readable in userVisibleHint.
 */
package unnamed;

import androidx.fragment.app.strictmode.Violation;
import androidx.fragment.app.Fragment;

public final class FragmentUserVisibleHintException extends Violation
{

    public final boolean userVisibleHint;

    public FragmentUserVisibleHintException(Fragment fragment, boolean flag)
    {
        super(fragment, (new StringBuilder()).append("Attempting to set user visible hint to ").append(flag).append(" for fragment ").append(fragment).toString());
        userVisibleHint = flag;
    }
}
