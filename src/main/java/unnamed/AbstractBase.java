package unnamed;

/**
 * Base of a handler that is called with a Throwable: invoke takes it as a plain object (the function form),
 * handleThrowable as a Throwable. Subclasses give both.
 */
public abstract class AbstractBase {

    public abstract Object invoke(Object o);

    public abstract void handleThrowable(Throwable throwable);
}
