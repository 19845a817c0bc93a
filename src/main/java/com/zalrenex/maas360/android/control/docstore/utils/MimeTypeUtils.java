/*
 * Classifies files by extension and translates between extensions and MIME types. Static sets
 * filled once in the static initializer group lowercase extensions into categories, and
 * getResIdForFileExtension walks them in a fixed order to pick a drawable icon;
 * getResIdForFileName only splits off the extension and hands it to that method. The MIME helpers
 * first ask Android's MimeTypeMap and then overwrite its answer for a fixed list of formats, so an
 * override wins whenever it matches. A separate map pairs editable office formats and txt with
 * template file names.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.webkit.MimeTypeMap;

import com.zalrenex.maas360.android.control.docstore.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MimeTypeUtils {


    /**
     * Category sets hold lowercase extensions without a dot; getResIdForFileExtension lowercases
     * and trims its input before looking it up, so any entry added here must be lowercase to ever
     * match.
     */
    public static final Set<String> VIDEO_EXTENSIONS = new HashSet<String>();
    public static final Set<String> PRESENTATION_EXTENSIONS = new HashSet<String>();
    public static final Set<String> PDF_EXTENSIONS = new HashSet<String>();
    public static final Set<String> DOCUMENT_EXTENSIONS = new HashSet<String>();
    public static final Set<String> SPREADSHEET_EXTENSIONS = new HashSet<String>();
    public static final Set<String> IMAGE_EXTENSIONS = new HashSet<String>();
    public static final Set<String> AUDIO_EXTENSIONS = new HashSet<String>();
    /**
     * Maps an extension to the name of its template file for doc, docx, ppt, pptx, xls, xlsx and
     * txt; rtf, pdf and media types have no entry, so a get for them returns null.
     */
    public static final Map<String, String> assetFolderDocTypeFileName = new HashMap<String, String>();

    static {
        /* Add video file extensions */
        VIDEO_EXTENSIONS.add("mp4");
        VIDEO_EXTENSIONS.add("3gp");
        VIDEO_EXTENSIONS.add("mkv");
        VIDEO_EXTENSIONS.add("mov");
        VIDEO_EXTENSIONS.add("webm");
        VIDEO_EXTENSIONS.add("3gpp");
        VIDEO_EXTENSIONS.add("m4v");
        VIDEO_EXTENSIONS.add("flv");
        /* Add presentation file extensions */
        PRESENTATION_EXTENSIONS.add("ppt");
        PRESENTATION_EXTENSIONS.add("pptx");
        /* Add pdf file extension */
        PDF_EXTENSIONS.add("pdf");
        /* Add documents file extensions */
        DOCUMENT_EXTENSIONS.add("doc");
        DOCUMENT_EXTENSIONS.add("docx");
        DOCUMENT_EXTENSIONS.add("txt");
        DOCUMENT_EXTENSIONS.add("rtf");
        /* Add spread-sheet extensions */
        SPREADSHEET_EXTENSIONS.add("xls");
        SPREADSHEET_EXTENSIONS.add("xlsx");
        /* Add image file extensions */
        IMAGE_EXTENSIONS.add("jpeg");
        IMAGE_EXTENSIONS.add("jpg");
        IMAGE_EXTENSIONS.add("gif");
        IMAGE_EXTENSIONS.add("bmp");
        IMAGE_EXTENSIONS.add("png");
        /* Add audio file extensions */
        AUDIO_EXTENSIONS.add("aac");
        AUDIO_EXTENSIONS.add("flac");
        AUDIO_EXTENSIONS.add("m4a");
        AUDIO_EXTENSIONS.add("mp3");
        AUDIO_EXTENSIONS.add("wav");
        AUDIO_EXTENSIONS.add("ogg");

        /* HashMap to get string name of template file for each doc format*/
        assetFolderDocTypeFileName.put("doc", "doc_template.doc");
        assetFolderDocTypeFileName.put("docx", "docx_template.docx");
        assetFolderDocTypeFileName.put("ppt", "ppt_template.ppt");
        assetFolderDocTypeFileName.put("pptx", "pptx_template.pptx");
        assetFolderDocTypeFileName.put("xls", "xls_template.xls");
        assetFolderDocTypeFileName.put("xlsx", "xlsx_template.xlsx");
        assetFolderDocTypeFileName.put("txt", "txt_template.txt");
    }

    /**
     * Takes the text after the last dot, so "a.tar.gz" yields "gz" and "README" yields null, which
     * maps to the generic icon; a trailing dot gives an empty extension, which also falls through
     * to the generic icon. Unlike getExtensionFromFileName there is no null check, so filename
     * must not be null.
     */
    public static final int getResIdForFileName(String filename) {
        String ext = null;
        final int lastDotPos = filename.lastIndexOf('.');
        if (lastDotPos != -1) {
            ext = filename.substring(lastDotPos + 1);
        }
        return getResIdForFileExtension(ext);
    }

    /**
     * Same last-dot split as getResIdForFileName, but it accepts null and returns the extension
     * without changing its case, e.g. "Report.PDF" gives "PDF".
     */
    public static final String getExtensionFromFileName(String filename) {
        String ext = null;
        if (filename != null) {
            final int lastDotPos = filename.lastIndexOf('.');
            if (lastDotPos != -1) {
                ext = filename.substring(lastDotPos + 1);
            }
        }
        return ext;
    }

    public static final int getResIdForFileExtension(String fileExtension) {

        int resId;

        if (null == fileExtension) {
            resId = R.drawable.others;
        } else {
            // Normalising here lets " PPTX " match the presentation set. The branch order matters
            // because txt is also in DOCUMENT_EXTENSIONS, so the txt test must come before the
            // document test or text files would get the doc icon.
            String ext = fileExtension.toLowerCase().trim();
            if (PRESENTATION_EXTENSIONS.contains(ext)) {
                resId = R.drawable.ppt;
            } else if ("txt".equals(ext)) {
                resId = R.drawable.txt;
            } else if (DOCUMENT_EXTENSIONS.contains(ext)) {
                resId = R.drawable.doc;
            } else if (SPREADSHEET_EXTENSIONS.contains(ext)) {
                resId = R.drawable.xls;
            } else if (IMAGE_EXTENSIONS.contains(ext)) {
                resId = R.drawable.images;
            } else if (PDF_EXTENSIONS.contains(ext)) {
                resId = R.drawable.pdf;
            } else if (AUDIO_EXTENSIONS.contains(ext)) {
                resId = R.drawable.audio;
            } else if (VIDEO_EXTENSIONS.contains(ext)) {
                resId = R.drawable.video;
            } else {
                resId = R.drawable.others;
            }
        }

        return resId;
    }

    /**
     * Method to return mime type for a given extension.
     * @param extension will be the file extension like "txt"
     * @return String mime type required (example : "text/plain")
     */
    public static String getMimeTypeForExtension(final String extension) {
        // The platform lookup runs first and may return null for an unknown extension; the chain
        // below then replaces its answer for the listed formats whatever the platform returned.
        // extension must be non-null since toLowerCase is called on it.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if ("eml".equalsIgnoreCase(extension)) {
            mimeType = "message/rfc822";
        } else if ("mkv".equalsIgnoreCase(extension)) {
            mimeType = "video/x-matroska";
        } else if ("webm".equalsIgnoreCase(extension)) {
            mimeType = "video/webm";
        } else if ("flv".equalsIgnoreCase(extension)) {
            mimeType = "video/flv";
        } else if ("m4a".equalsIgnoreCase(extension)) {
            mimeType = "audio/mp4";
        } else if ("aac".equalsIgnoreCase(extension)) {
            mimeType = "audio/aac";
        } else if ("mp3".equalsIgnoreCase(extension)) {
            mimeType = "audio/mpeg";
        }
        return mimeType;
    }


    /**
     * Method to return extension for a given mimetype.
     * @param mimeType will be the mimeType
     * @return file extension like "txt" or "png" or "jpg"
     */
    public static String getExtensionFromMimeType(final String mimeType) {
        // The overrides here map both the video/ and application/ forms of webm and aac, and
        // audio/mpeg to mp3; any other type keeps the platform answer, which can be null.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase());
        if ("message/rfc822".equalsIgnoreCase(mimeType)) {
            extension = "eml";
        } else if ("video/x-matroska".equalsIgnoreCase(mimeType)) {
            extension = "mkv";
        } else if ("video/webm".equalsIgnoreCase(mimeType) || "application/webm".equalsIgnoreCase(mimeType)) {
            extension = "webm";
        } else if ("audio/mp4".equalsIgnoreCase(mimeType)) {
            extension = "m4a";
        } else if ("audio/aac".equalsIgnoreCase(mimeType) || "application/aac".equalsIgnoreCase(mimeType)) {
            extension = "aac";
        } else if ("audio/mpeg".equalsIgnoreCase(mimeType)) {
            extension = "mp3";
        }
        return extension;
    }

    /**
     * Returns the extension for File type received from server
     * @param mimeType : mime type received in doc metadata
     * @return : extension for respective mime type
     */
    public static String getExtensionForMimeType (final String mimeType) {
        // Differs from getExtensionFromMimeType in its override list: it adds video/flv to flv but
        // does not map audio/mpeg or the application/ variants, so those fall back to the platform
        // lookup.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase());
        if ("message/rfc822".equalsIgnoreCase(mimeType)) {
            extension = "eml";
        } else if ("video/x-matroska".equalsIgnoreCase(mimeType)) {
            extension = "mkv";
        } else if ("video/webm".equalsIgnoreCase(mimeType)) {
            extension = "webm";
        } else if ("video/flv".equalsIgnoreCase(mimeType)) {
            extension = "flv";
        } else if ("audio/mp4".equalsIgnoreCase(mimeType)) {
            extension = "m4a";
        } else if ("audio/aac".equalsIgnoreCase(mimeType)) {
            extension = "aac";
        }
        return extension;
    }

    /**
     * Method to update filetypes of a few lesser known video formats received from server.
     * @param fileName file type received from server
     * @return updated file type
     */
    public static String getCustomFileTypes(String fileName) {
        String updatedFilename = fileName;
        if (updatedFilename != null) {
            // The threegp test is case-sensitive and runs before lowercasing, so "video_threegp"
            // becomes "3gp" while "MP4" becomes "mp4"; null passes through unchanged.
            if (updatedFilename.contains("threegp")) {
                updatedFilename = "3gp";
            }
            else {
                updatedFilename = updatedFilename.toLowerCase();
            }
        }
        return updatedFilename;
    }

}
