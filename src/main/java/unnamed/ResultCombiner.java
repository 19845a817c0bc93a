package unnamed;

public interface ResultCombiner {
    /**
     * Each method takes a buffer and returns one, so a result can feed the next call.
     */
    TextBuffer combineWithNameValue(TextBuffer buffer, NameValueHolder nameValueHolder);

    TextBuffer combineWithRequestLine(TextBuffer buffer, QZ requestLine);
}
