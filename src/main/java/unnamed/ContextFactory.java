/*
 * Each get() casts the wrapped provider to ContextHolder, which throws ClassCastException for any
 * other type, and wraps its Context in a new ContextBinder.
 */
package unnamed;

import android.content.Context;

public final class ContextFactory implements Provider {
    public final Provider provider;

    public ContextFactory(Provider provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        Context context = ((ContextHolder) this.provider).getContext();
        return new ContextBinder(context);
    }
}
