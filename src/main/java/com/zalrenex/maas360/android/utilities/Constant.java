/*
 * Holds the lowercase file extensions accepted by the secure editor, filled once in a static
 * initializer. Lookups are case-sensitive HashSet matches, so callers must lowercase an extension
 * and drop its dot before checking.
 */
package com.zalrenex.maas360.android.utilities;

import java.util.HashSet;
import java.util.Set;

public class Constant {
    public static final Set<String> SECURE_EDITOR_SUPPORTED_EXT;
    static {
        SECURE_EDITOR_SUPPORTED_EXT = new HashSet<String>();
        SECURE_EDITOR_SUPPORTED_EXT.add("xls");
        SECURE_EDITOR_SUPPORTED_EXT.add("xlsx");
        SECURE_EDITOR_SUPPORTED_EXT.add("doc");
        SECURE_EDITOR_SUPPORTED_EXT.add("docx");
        SECURE_EDITOR_SUPPORTED_EXT.add("ppt");
        SECURE_EDITOR_SUPPORTED_EXT.add("pptx");
        SECURE_EDITOR_SUPPORTED_EXT.add("txt");
        SECURE_EDITOR_SUPPORTED_EXT.add("pdf");
        SECURE_EDITOR_SUPPORTED_EXT.add("csv");
        SECURE_EDITOR_SUPPORTED_EXT.add("rtf");
        SECURE_EDITOR_SUPPORTED_EXT.add("hwp");
        SECURE_EDITOR_SUPPORTED_EXT.add("asc");
    }
}
