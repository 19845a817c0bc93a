package unnamed;

/**
 * A service handle that also exposes its ContentSource session.
 */
public interface SessionHolder extends ServiceHandle {
    ContentSource getSession();
}
