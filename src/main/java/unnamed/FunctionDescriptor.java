package unnamed;

/**
 * A function (or a constructor) in Kotlin programming language.
 */
public interface FunctionDescriptor<R> extends kotlin.reflect.KCallable<R>, kotlin.Function<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    /**
     * Overrides a declaration inherited from a parent interface.
     */
    @Override
    boolean isSuspend();
}
