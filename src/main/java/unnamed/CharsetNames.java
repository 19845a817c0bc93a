/*
 * Holds the canonical names of the standard charsets that every Java platform supports, as string
 * constants read from StandardCharsets, and picks UTF-8 as the default for text and form request
 * bodies.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public class CharsetNames
{
    public static final String LATIN1_NAME = StandardCharsets.ISO_8859_1.name();
    public static final String ASCII_NAME = StandardCharsets.US_ASCII.name();
    public static final String UTF16_NAME = StandardCharsets.UTF_16.name();
    public static final String UTF16BE_NAME = StandardCharsets.UTF_16BE.name();
    public static final String UTF16LE_NAME = StandardCharsets.UTF_16LE.name();
    public static final String UTF8_NAME = StandardCharsets.UTF_8.name();
    /** The charset of text and form request bodies. */
    public static final String DEFAULT_CHARSET = UTF8_NAME;

}
