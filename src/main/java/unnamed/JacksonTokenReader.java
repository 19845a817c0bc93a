package unnamed;

import com.fasterxml.jackson.core.JsonParser;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Adapts a Jackson parser to ContentReader. Every call reads or moves the one shared parser, so
 * callers must not advance the parser directly in between.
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
        this.parser.close();
    }

    @Override
    public BigInteger getBigInteger() {
        return this.parser.getBigIntegerValue();
    }

    @Override
    public byte getByte() {
        return this.parser.getByteValue();
    }

    @Override
    public String getCurrentName() {
        return this.parser.getCurrentName();
    }

    @Override
    public TokenType getCurrentToken() {
        // Reports the token the parser is on without advancing. nextToken advances first.
        return JacksonCodec.toTokenType(this.parser.getCurrentToken());
    }

    @Override
    public BigDecimal getDecimal() {
        return this.parser.getDecimalValue();
    }

    @Override
    public double getDouble() {
        return this.parser.getDoubleValue();
    }

    @Override
    public float getFloat() {
        return this.parser.getFloatValue();
    }

    @Override
    public int getInt() {
        return this.parser.getIntValue();
    }

    @Override
    public long getLong() {
        return this.parser.getLongValue();
    }

    @Override
    public short getShort() {
        return this.parser.getShortValue();
    }

    @Override
    public String getText() {
        return this.parser.getText();
    }

    @Override
    public TokenType nextToken() {
        return JacksonCodec.toTokenType(this.parser.nextToken());
    }

    @Override
    public ContentReader skipChildren() {
        // On a start-object or start-array token Jackson skips to the matching end token. On any
        // other token it does nothing.
        this.parser.skipChildren();
        return this;
    }
}
