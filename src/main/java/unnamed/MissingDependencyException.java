package unnamed;

/**
 * Thrown when a required feature is missing.
 */
public final class MissingDependencyException extends UnsupportedOperationException {

    /**
     * The feature that was missing.
     */
    public final Feature dependency;

    public MissingDependencyException(Feature dependency) {
        this.dependency = dependency;
    }

    @Override
    public String getMessage() {
        return "Missing " + dependency;
    }
}
