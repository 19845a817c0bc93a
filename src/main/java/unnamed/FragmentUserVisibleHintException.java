package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentUserVisibleHintException extends FragmentException
{

    public final boolean userVisibleHint;

    public FragmentUserVisibleHintException(Fragment fragment, boolean flag)
    {
        super(fragment, (new StringBuilder()).append("Attempting to set user visible hint to ").append(flag).append(" for fragment ").append(fragment).toString());
        userVisibleHint = flag;
    }
}
