package unnamed;

public interface UploadPostProcessor {
    /**
     * Returns true when the given UploadState is accepted.
     */
    boolean accept(UploadState downloadState2);
}
