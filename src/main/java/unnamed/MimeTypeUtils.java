package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The mime types and extensions of documents, as the newer code names them; the lookups are those
 * of the docs store's MimeTypeUtils.
 */
public class MimeTypeUtils extends com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils {

    /** Every extension the app opens: video, presentation, pdf, document, spreadsheet, image, audio. */
    public static final Set<String> SUPPORTED_EXTENSIONS = new HashSet<String>();

    static {
        SUPPORTED_EXTENSIONS.addAll(VIDEO_EXTENSIONS);
        SUPPORTED_EXTENSIONS.addAll(PRESENTATION_EXTENSIONS);
        SUPPORTED_EXTENSIONS.addAll(PDF_EXTENSIONS);
        SUPPORTED_EXTENSIONS.addAll(DOCUMENT_EXTENSIONS);
        SUPPORTED_EXTENSIONS.addAll(SPREADSHEET_EXTENSIONS);
        SUPPORTED_EXTENSIONS.addAll(IMAGE_EXTENSIONS);
        SUPPORTED_EXTENSIONS.addAll(AUDIO_EXTENSIONS);
    }

    public static String getMimeType(String extension) {
        return getMimeTypeForExtension(extension);
    }

    /**
     * True when the mime type is that of an extension the app opens.
     */
    public static boolean isKnownMimeType(String mimeType) {
        return mimeType != null && SUPPORTED_EXTENSIONS.contains(getExtensionFromMimeType(mimeType));
    }
}
