package unnamed;

public interface Predicate2 {
    /**
     * Returns true when the given DownloadState2 is accepted.
     */
    boolean accept(DownloadState2 downloadState2);
}
