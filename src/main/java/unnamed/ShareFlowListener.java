package unnamed;

/**
 * Supertype of the share flow event interfaces (ShareFlowEvents). It declares no members: nothing calls any on it.
 */
public interface ShareFlowListener {
}
