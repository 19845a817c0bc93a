/*
 * Adapts a Jackson JsonParser to the ContentReader interface. Each accessor forwards to the parser
 * and turns a checked IOException into an UncheckedIOException, so callers need no throws clause,
 * and token types are mapped through JacksonCodec.toTokenType. The value getters read the parser's
 * current token, so callers advance with nextToken first and then read; close releases the parser.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Holds no state beyond the codec and the parser it was given.
 */
public final class JacksonTokenReader extends ContentReader {
    public final JacksonCodec context;
    public final JsonParser parser;

    public JacksonTokenReader(JacksonCodec jacksonCodec, JsonParser jsonParser) {
        this.context = jacksonCodec;
        this.parser = jsonParser;
    }

    @Override
    public JacksonCodec getContext() {
        return this.context;
    }

    @Override
    public void close() {
        try {
            this.parser.close();
        } catch (IOException e) {
            // The original IOException is kept as the cause.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public BigInteger getBigInteger() {
        try {
            return this.parser.getBigIntegerValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public byte getByte() {
        try {
            return this.parser.getByteValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getCurrentName() {
        try {
            return this.parser.getCurrentName();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public TokenType getCurrentToken() {
        // The only accessor with no try block, since reading the current token does not touch the
        // input.
        return JacksonCodec.toTokenType(this.parser.getCurrentToken());
    }

    @Override
    public BigDecimal getDecimal() {
        try {
            return this.parser.getDecimalValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public double getDouble() {
        try {
            return this.parser.getDoubleValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public float getFloat() {
        try {
            return this.parser.getFloatValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int getInt() {
        try {
            return this.parser.getIntValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long getLong() {
        try {
            return this.parser.getLongValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public short getShort() {
        try {
            return this.parser.getShortValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getText() {
        try {
            // Returns the text of the current token, which for a field-name token is the name
            // itself.
            return this.parser.getText();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public TokenType nextToken() {
        try {
            // At the end of input Jackson returns null here, so what comes back then depends on
            // JacksonCodec.toTokenType.
            return JacksonCodec.toTokenType(this.parser.nextToken());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public ContentReader skipChildren() {
        try {
            // When the current token starts an object or array, skips all of it and leaves the
            // parser on the matching end token. It returns this so calls can chain.
            this.parser.skipChildren();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }
}
