package unnamed;

/**
 * The docs file helpers (extensions, icons, temporary names, download and sync source), as the
 * newer code names them: those of DocsUtils.
 */
public class FileUtils extends DocsUtils {

    /** The same flags as combineFlags. */
    public static int getDownloadFlags(Boolean hasAllowEdit, Boolean hasAllowDirectEdit) {
        return combineFlags(hasAllowEdit, hasAllowDirectEdit);
    }
}
