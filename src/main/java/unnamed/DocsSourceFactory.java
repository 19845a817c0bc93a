/*
 * Picks the document store for a given docs source. Each source constant, or group of related
 * constants, maps to one store class, and several stores also receive the source so one class can
 * serve its variants. Unknown sources, including null, are logged and yield null, so callers must
 * check the result.
 */
package unnamed;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

public class DocsSourceFactory {

  /**
   * Log tag for the unknown-source message.
   */
  public static final String TAG = "om";

  public static BaseDocItemStore createSourceHandler(Context ctx, DocsSource docssource) {
    if (DocsSource.CORP_DOCS == docssource) {
      return new CorpDocsStore(ctx);
    } else if (DocsSource.SHARE_POINT == docssource || DocsSource.O365_SHARE_POINT == docssource || DocsSource.MEG_INTERNAL_SHARE_POINT == docssource || DocsSource.O365_AZURE_SHARE_POINT == docssource) {
      return new SharePointDocsStore(ctx, docssource);
    } else if (DocsSource.BOX == docssource) {
      return new BoxDocsProvider(ctx);
    } else if (DocsSource.DOCS_SOURCES == docssource) {
      return new DocsSourceProvider(ctx);
    } else if (DocsSource.USER_SYNC == docssource) {
      return new DocDatabase(ctx);
    } else if (DocsSource.LOCAL_DOCS == docssource) {
      return new LocalDocsRepository(ctx);
    } else if (DocsSource.GOOGLE_DRIVE.equals(docssource)) {
      return new DocumentDatabase(ctx);
    } else if (DocsSource.ONE_DRIVE.equals(docssource)) {
      return new OneDriveDocStore(ctx);
    } else if (DocsSource.IBM_CONNECTIONS.equals(docssource) || DocsSource.MEG_IBM_CONNECTIONS.equals(docssource)) {
      // IBM Connections and its MEG variant share one store, as do the two CMIS sources below.
      return new IbmConnDocsStore(ctx, docssource);
    } else if (DocsSource.CMIS.equals(docssource) || DocsSource.MEG_CMIS.equals(docssource)) {
      return new CmisDataSource(ctx, docssource);
    } else if (DocsSource.MEG_WFS.equals(docssource)) {
      return new MegWfsStore(ctx);
    } else if (DocsSource.FAVOURITES.equals(docssource)) {
      return new FavouriteFilesRepository(ctx);
    } else {
      Logger3.log(TAG, "Unknown source: " + docssource);
      return null;
    }
  }

}
