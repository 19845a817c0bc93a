/*
 * Adapts Jackson's streaming API to the SerialFormat interface. One JsonFactory, configured once
 * in the constructor, creates generators wrapped as JacksonJsonWriter and parsers wrapped as
 * JacksonTokenReader. toTokenType translates Jackson tokens into the program's TokenType. Each
 * factory method turns an IOException into an unchecked RuntimeException.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class JacksonCodec extends SerialFormat {
    
    /**
     * Shared by every writer and reader this codec creates.
     */
    public final JsonFactory factory;
    
    public JacksonCodec() {
        this.factory = new JsonFactory();
        // With this off, closing a generator leaves any still-open arrays or objects unterminated
        // instead of writing their closing brackets.
        factory.configure(JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT, false);
    }
    
    /**
     * The charset argument is not read, so output is always UTF-8.
     */
    @Override
    public ContentWriter createWriter(OutputStream output, Charset charset) {
        try {
            JsonGenerator gen = factory.createJsonGenerator(output, JsonEncoding.UTF8);
            return new JacksonJsonWriter(this, gen);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ContentReader createReader(InputStream input) {
        Checks2.checkNotNull(input);
        try {
            JsonParser parser = factory.createJsonParser(input);
            return new JacksonTokenReader(this, parser);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Behaves exactly like createReader: the charset is not given to the parser, which detects the
     * byte encoding itself.
     */
    @Override
    public ContentReader createReaderWithCharset(InputStream input, Charset charset) {
        Checks2.checkNotNull(input);
        try {
            JsonParser parser = factory.createJsonParser(input);
            return new JacksonTokenReader(this, parser);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ContentReader createReaderFromString(String input) {
        Checks2.checkNotNull(input);
        try {
            JsonParser parser = factory.createJsonParser(input);
            return new JacksonTokenReader(this, parser);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Maps Jackson tokens one-to-one by name. Null stays null, and any token without a case, such
     * as VALUE_EMBEDDED_OBJECT, becomes NOT_AVAILABLE.
     */
    public static TokenType toTokenType(JsonToken token) {
        if (token == null) return null;
        
        switch (token) {
        case END_OBJECT:
            return TokenType.END_OBJECT;
        case START_OBJECT:
            return TokenType.START_OBJECT;
        case END_ARRAY:
            return TokenType.END_ARRAY;
        case START_ARRAY:
            return TokenType.START_ARRAY;
        case VALUE_TRUE:
            return TokenType.VALUE_TRUE;
        case VALUE_FALSE:
            return TokenType.VALUE_FALSE;
        case VALUE_NULL:
            return TokenType.VALUE_NULL;
        case VALUE_NUMBER_INT:
            return TokenType.VALUE_NUMBER_INT;
        case VALUE_NUMBER_FLOAT:
            return TokenType.VALUE_NUMBER_FLOAT;
        case VALUE_STRING:
            return TokenType.VALUE_STRING;
        case FIELD_NAME:
            return TokenType.FIELD_NAME;
        default:
            return TokenType.NOT_AVAILABLE;
        }
    }
}
