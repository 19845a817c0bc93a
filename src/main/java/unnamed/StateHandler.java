package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Captures state from a coroutine context so it can later be put back into one (kotlinx ThreadContextElement-like).
 */
public interface StateHandler<S> extends CoroutineContext.Element {
	S createState(CoroutineContext context);

	void restoreState(CoroutineContext context, S state);
}
