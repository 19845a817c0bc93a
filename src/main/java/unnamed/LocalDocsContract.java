/*
 * Defines the content URIs for local document files and directories. Each table adds a TEXT column
 * named source to the column map it inherits from its base table class. The tables are inner,
 * non-static classes, so each needs an enclosing LocalDocsContract instance.
 */
package unnamed;

import android.net.Uri;

public class LocalDocsContract extends LocalDocsProviderBase {

    public class FilesTable extends LocalDocsProviderBase.FilesTableBase {
        public final Uri contentUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsFiles");

        public FilesTable() {
            columns.put("source", "TEXT");
        }
    }

	public class DirsTable extends LocalDocsProviderBase.DirsTableBase {
        public final Uri contentUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsDirs");

        public DirsTable() {
            columns.put("source", "TEXT");
        }
    }
}
