package unnamed;

/**
 * Common supertype of callback interfaces (StreamCallback, AuthCallback). It declares no members: its users add none.
 */
public interface BaseCallback {
}
