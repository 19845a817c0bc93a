/*
 * Loads an Animator from a resource id by delegating to AnimatorInflater.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;

public class AnimatorLoader {
    public static Animator loadAnimator(Context context, int id) {
        return AnimatorInflater.loadAnimator(context, id);
    }
}
