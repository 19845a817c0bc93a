package unnamed;

/**
 * Captures state from a context so it can later be put back into one.
 */
public interface StateHandler<S> extends ExecutionContext.Element2 {
	S createState(ExecutionContext context);

	void restoreState(ExecutionContext context, S state);
}
