package unnamed;

/**
 * A function (or a constructor) in Kotlin programming language.
 */
public interface FunctionDescriptor<R> extends CallableDescriptor<R>, BaseResult<R> {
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
