/*
 * Adapts ContentWriter's output calls onto a Jackson JsonGenerator, passing each call straight
 * through with no buffering or checks of its own. The caller sets the token order: start and end
 * of an object or array, a field name before each value, and flush to push buffered output to the
 * target. The codec that made this writer is kept in parent.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

public final class JacksonJsonWriter extends ContentWriter {

	public final JacksonCodec parent;
	public final JsonGenerator generator;

	public JacksonJsonWriter(JacksonCodec parent, JsonGenerator generator) {
		this.parent = parent;
		this.generator = generator;
	}

	@Override
	public void prettyPrint() {
		// Switches the generator to Jackson's default pretty printer; call it before writing
		// tokens so the indentation covers the whole output.
		generator.useDefaultPrettyPrinter();
	}

	@Override
	public void flush() throws IOException {
		generator.flush();
	}

	@Override
	public void writeBoolean(boolean flag) throws IOException {
		generator.writeBoolean(flag);
	}

	@Override
	public void writeEndArray() throws IOException {
		generator.writeEndArray();
	}

	@Override
	public void writeEndObject() throws IOException {
		generator.writeEndObject();
	}

	@Override
	public void writeFieldName(String fieldName) throws IOException {
		generator.writeFieldName(fieldName);
	}

	@Override
	public void writeNull() throws IOException {
		generator.writeNull();
	}

	@Override
	public void writeDouble(double value) throws IOException {
		// Each numeric method calls the writeNumber overload of the same type, so a float is
		// written as a float and is not widened to double first.
		generator.writeNumber(value);
	}

	@Override
	public void writeFloat(float value) throws IOException {
		generator.writeNumber(value);
	}

	@Override
	public void writeInt(int value) throws IOException {
		generator.writeNumber(value);
	}

	@Override
	public void writeLong(long value) throws IOException {
		generator.writeNumber(value);
	}

	@Override
	public void writeBigDecimal(BigDecimal value) throws IOException {
		generator.writeNumber(value);
	}

	@Override
	public void writeBigInteger(BigInteger value) throws IOException {
		generator.writeNumber(value);
	}

	@Override
	public void writeStartArray() throws IOException {
		generator.writeStartArray();
	}

	@Override
	public void writeStartObject() throws IOException {
		generator.writeStartObject();
	}

	@Override
	public void writeString(String text) throws IOException {
		generator.writeString(text);
	}

}
