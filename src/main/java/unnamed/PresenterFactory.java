package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * A factory which creates presenter instances.
 */
public final class PresenterFactory {

    /**
     * Returns an instance of {@link ActivityPresenter} implementation.
     *
     * @param activity for which the instance is created.
     * @return an instance of {@link ActivityPresenter} implementation.
     */
    public static ActivityPresenter createActivityPresenter(Activity activity) {
        // Each call builds a new presenter with a fresh view state. Nothing is cached or shared
        // between calls.
        ContextHolder contextHolder = ContextHolder.of(activity);
        return new ActivityPresenterImpl(contextHolder, new ActivityViewState());
    }

    /**
     * Returns an instance of {@link ContextPresenterImpl} implementation.
     *
     * @param context for which the instance is created.
     * @return an instance of {@link ContextPresenterImpl} implementation.
     */
    public static Presenter createPresenter(Context context) {
        ContextHolder contextHolder = ContextHolder.of(context);
        return new ContextPresenterImpl(contextHolder, new ContextViewState());
    }

    /**
     * Returns an instance of {@link ContextPresenterImpl} implementation.
     *
     * @param activity for which the instance is created.
     * @return an instance of {@link ContextPresenterImpl} implementation.
     */
    public static Presenter createPresenter(Activity activity) {
        // An argument whose static type is Activity binds to this overload at compile time. The
        // result is still a ContextPresenterImpl, not the activity presenter.
        ContextHolder contextHolder = ContextHolder.of(activity);
        return new ContextPresenterImpl(contextHolder, new ContextViewState());
    }
}
