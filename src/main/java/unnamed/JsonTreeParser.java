/*
 * Turns JSON text from a String or Reader into a JsonElement tree. parseReader wraps the source in
 * a JsonReader, builds the tree through parseJsonReader and translates low-level failures into the
 * library's JSON exceptions. parseJsonReader relaxes a LEGACY_STRICT reader to LENIENT only while
 * it parses.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * This class contains static methods for parsing JSON into a tree of {@link JsonElement}s.
 */
public final class JsonTreeParser {
    /** Use the static methods instead. */
    @Deprecated
    public JsonTreeParser() {
    }
    public static JsonElement parseString(String json) {
        return parseReader(new StringReader(json));
    }

    public static JsonElement parseReader(Reader json) {
        try {
            JsonReader jsonReader = new JsonReader(json);
            JsonElement element = parseJsonReader(jsonReader);
            // Trailing content after a complete value is rejected, but this check is skipped when
            // the result is JSON null.
            if (!element.isJsonNull() && jsonReader.peek() != JsonTokenType.END_DOCUMENT) {
                throw new JsonSyntaxError("Did not consume the entire document.");
            }
            return element;
        } catch (PolicyException e) {
            throw new JsonSyntaxError(e);
        } catch (IOException e) {
            throw new JsonIoException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxError(e);
        }
    }

    public static JsonElement parseJsonReader(JsonReader reader) {
        Strictness lastStrictness = reader.getStrictness();
        if (lastStrictness == Strictness.LEGACY_STRICT) {
            reader.setStrictness(Strictness.LENIENT);
        }
        try {
            return JsonStreams.parse(reader);
        } catch (StackOverflowError e) {
            throw new JsonParseException2("Failed parsing JSON source: " + reader + " to Json", e);
        } catch (OutOfMemoryError e) {
            throw new JsonParseException2("Failed parsing JSON source: " + reader + " to Json", e);
        } finally {
            // Restores the caller's strictness even when parsing throws, so the reader is left as
            // it was handed in.
            reader.setStrictness(lastStrictness);
        }
    }
    /** @deprecated Use {@link #parseString(String)} */
    @Deprecated
    public JsonElement parse(String json) {
        return parseString(json);
    }
}
