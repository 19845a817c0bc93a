package unnamed;

import org.apache.http.util.CharArrayBuffer;

public interface Combinator {
    CharArrayBuffer mergeFirst(CharArrayBuffer node, NamedValueElement from);

    CharArrayBuffer mergeSecond(CharArrayBuffer node, ContentSource from);
}
