package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Looks up views by id and instantiates fragments by class name.
 */
public abstract class FragmentProvider {

    public abstract View findView(int id);
    @Deprecated
    public Fragment instantiateFragment(Context context,
                                        String className, Bundle arguments) {
        // Fragment.instantiate needs a public no-argument constructor and throws
        // Fragment.InstantiationException otherwise.
        return Fragment.instantiate(context, className, arguments);
    }
    public abstract boolean isReady();
}
