package unnamed;

public interface Predicate2 {
    /**
     * Returns true when the given UploadState is accepted.
     */
    boolean accept(UploadState downloadState2);
}
