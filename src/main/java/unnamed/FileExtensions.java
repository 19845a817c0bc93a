package unnamed;

import android.os.Parcelable;

import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.utilities.Constant;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * File-type groups by extension and the MIME type look-ups the document lists use. Every entry is
 * lower case without a dot. The MIME mapping itself is MimeTypeUtils'.
 */
public final class FileExtensions {

    public static final Set<String> PPT_EXTENSIONS = set("ppt", "pptx", "pps", "ppsx");
    public static final Set<String> DOC_EXTENSIONS = set("doc", "docx", "rtf", "odt", "txt");
    public static final Set<String> XLS_EXTENSIONS = set("xls", "xlsx", "csv", "ods");
    public static final Set<String> IMAGE_EXTENSIONS = set("jpeg", "jpg", "gif", "bmp", "png", "webp");
    public static final Set<String> PDF_EXTENSIONS = set("pdf");
    public static final Set<String> AUDIO_EXTENSIONS = set("aac", "flac", "m4a", "mp3", "wav", "ogg");
    public static final Set<String> VIDEO_EXTENSIONS = set("mp4", "3gp", "3gpp", "mkv", "mov", "webm", "m4v", "flv");
    public static final Set<String> ZIP_EXTENSIONS = set("zip", "rar", "7z", "tar", "gz");

    /** The grouping used by the item grouper's labels. */
    public static final Set<String> DOCUMENT_EXTENSIONS = MimeTypeUtils.DOCUMENT_EXTENSIONS;
    public static final Set<String> SPREADSHEET_EXTENSIONS = MimeTypeUtils.SPREADSHEET_EXTENSIONS;
    public static final Set<String> PRESENTATION_EXTENSIONS = MimeTypeUtils.PRESENTATION_EXTENSIONS;
    public static final Set<String> MEDIA_EXTENSIONS = MimeTypeUtils.VIDEO_EXTENSIONS;
    public static final Set<String> OTHER_MEDIA_EXTENSIONS = MimeTypeUtils.AUDIO_EXTENSIONS;

    public static final Set<String> pptExtensions = PPT_EXTENSIONS;
    public static final Set<String> docExtensions = DOC_EXTENSIONS;
    public static final Set<String> xlsExtensions = XLS_EXTENSIONS;
    public static final Set<String> imageExtensions = IMAGE_EXTENSIONS;
    public static final Set<String> pdfExtensions = PDF_EXTENSIONS;
    public static final Set<String> audioExtensions = AUDIO_EXTENSIONS;
    public static final Set<String> videoExtensions = VIDEO_EXTENSIONS;
    public static final Set<String> zipExtensions = ZIP_EXTENSIONS;
    public static final Set<String> archiveExtensions = ZIP_EXTENSIONS;

    /** What the secure editor opens for editing. */
    public static final Set<String> editableExtensions = Constant.SECURE_EDITOR_SUPPORTED_EXT;

    /** What the secure viewer opens: office documents, text, PDF and images. */
    public static final Set<String> viewableExtensions = new HashSet<String>();
    public static final Set<String> SUPPORTED_TYPES = viewableExtensions;

    static {
        viewableExtensions.addAll(Constant.SECURE_EDITOR_SUPPORTED_EXT);
        viewableExtensions.addAll(PPT_EXTENSIONS);
        viewableExtensions.addAll(DOC_EXTENSIONS);
        viewableExtensions.addAll(XLS_EXTENSIONS);
        viewableExtensions.addAll(PDF_EXTENSIONS);
        viewableExtensions.addAll(IMAGE_EXTENSIONS);
    }

    private FileExtensions() {
    }

    private static Set<String> set(String... values) {
        Set<String> s = new HashSet<String>();
        for (String v : values) {
            s.add(v);
        }
        return s;
    }

    /**
     * What follows the last dot of the name, or null when there is none.
     */
    public static String getExtension(String fileName) {
        return MimeTypeUtils.getExtensionFromFileName(fileName);
    }

    /** Lower case, trimmed; null stays null. */
    public static String normalizeExtension(String extension) {
        return extension == null ? null : extension.toLowerCase().trim();
    }

    /**
     * Takes a bare extension ("pdf") or a file name ("a.pdf"). Null when unknown.
     */
    public static String getMimeType(String extensionOrName) {
        if (extensionOrName == null) {
            return null;
        }
        String ext = extensionOrName.indexOf('.') >= 0 ? getExtension(extensionOrName) : extensionOrName;
        return MimeTypeUtils.getMimeTypeForExtension(ext.trim());
    }

    public static String getMimeTypeForExtension(String extension) {
        return MimeTypeUtils.getMimeTypeForExtension(extension);
    }

    public static String getExtensionFromMimeType(String mimeType) {
        return mimeType == null ? null : MimeTypeUtils.getExtensionFromMimeType(mimeType);
    }

    public static String getExtensionForMimeType(String mimeType) {
        return MimeTypeUtils.getExtensionForMimeType(mimeType);
    }

    /** The document type kept for a file type the server reports. */
    public static String fromFileType(String fileType) {
        return MimeTypeUtils.getCustomFileTypes(fileType);
    }

    public static boolean isPdf(String fileName) {
        return PDF_EXTENSIONS.contains(normalizeExtension(getExtension(fileName)));
    }

    public static boolean isViewerFileType(String fileName) {
        return viewableExtensions.contains(normalizeExtension(getExtension(fileName)));
    }

    public static boolean isEditableType(String extension) {
        return editableExtensions.contains(normalizeExtension(extension));
    }

    /**
     * A type the secure viewer opens itself from the stored (encrypted) bytes.
     */
    public static boolean isRawMimeType(String mimeType) {
        return viewableExtensions.contains(normalizeExtension(getExtensionFromMimeType(mimeType)));
    }

    /**
     * A type whose content is handed on encrypted, with its encryption info, to the secure viewer.
     */
    public static boolean isEncryptedMimeType(String mimeType) {
        return isRawMimeType(mimeType);
    }

    /** Only files go by mail. */
    public static boolean canEmail(UiItem item) {
        return item.getItemType() == ItemType.FILE;
    }

    public static Parcelable[] toParcelableArray(Set<? extends Parcelable> items) {
        return items.toArray(new Parcelable[0]);
    }

    public static Parcelable[] mergeToParcelableArray(Set<? extends Parcelable> first, Set<? extends Parcelable> second) {
        Set<Parcelable> all = new LinkedHashSet<Parcelable>(first);
        all.addAll(second);
        return all.toArray(new Parcelable[0]);
    }
}
