/*
 * Pairs a ResourceHolder class with a function that builds an instance of it from a
 * ValueContainer, and rejects null arguments at construction. The constructor casts the
 * initializer's wildcard type to the exact Function1 type stored in the public final field.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerSpec<T extends ResourceHolder> {
    public final Class<T> getType() {
        return this.type;
    }

    public final Function1<ValueContainer, T> getInitializer() {
        return this.initializer;
    }

    public InitializerSpec(Class<T> clazz, Function1<? super ValueContainer, ? extends T> initializer) {

        super();
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.type = clazz;
        this.initializer = (Function1<ValueContainer, T>) (Function1) initializer;
    }

    public final Class<T> type;
    public final Function1<ValueContainer, T> initializer;
}
