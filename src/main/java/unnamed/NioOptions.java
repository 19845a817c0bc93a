/*
 * Shared, reusable option arrays for java.nio file calls. The zero-length arrays let callers pass
 * "no options" without allocating a new array each time. CREATE_TRUNCATE_OPTIONS opens a file
 * empty whether or not it existed, while CREATE_APPEND_OPTIONS keeps its content and writes after
 * it.
 */
package unnamed;

import java.nio.file.CopyOption;
import java.nio.file.FileVisitOption;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.file.DeleteOption;

public final class NioOptions {

    public static final OpenOption[] CREATE_TRUNCATE_OPTIONS = { StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING };

    public static final OpenOption[] CREATE_APPEND_OPTIONS = { StandardOpenOption.CREATE, StandardOpenOption.APPEND };

    public static final CopyOption[] NO_COPY_OPTIONS = new CopyOption[0];

    public static final DeleteOption[] EMPTY_PATH_ELEMENTS = new DeleteOption[0];

    public static final FileAttribute<?>[] NO_FILE_ATTRIBUTES = new FileAttribute<?>[0];

    public static final FileVisitOption[] NO_VISIT_OPTIONS = new FileVisitOption[0];

    public static final LinkOption[] NO_LINK_OPTIONS = new LinkOption[0];

    @Deprecated
    public static final LinkOption[] NOFOLLOW_OPTIONS = { LinkOption.NOFOLLOW_LINKS };

    /**
     * Holds a single null LinkOption, not an array.
     */
    public static final LinkOption NULL_LINK_OPTION = null;

    public static final OpenOption[] NO_OPEN_OPTIONS = new OpenOption[0];

    public static final Path[] NO_PATHS = new Path[0];

}
