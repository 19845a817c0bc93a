package unnamed;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {
	public final String tag;
	public StringBuilder buffer = new StringBuilder(128);

	public LogWriter(final String tag) {
		this.tag = tag;
	}

	public final void flushLine() {
		if (buffer.length() > 0) {
			Log.d(tag, buffer.toString());
			buffer.delete(0, buffer.length());
		}
	}

	@Override public void close() {
		flushLine();
	}

	@Override public void flush() {
		flushLine();
	}

	@Override public void write(final char[] buf, final int offset,
			final int count) {
		for (int i = 0; i < count; i++) {
			final char c = buf[offset + i];

			if (c == '\n')
				flushLine();
			else
				buffer.append(c);
		}
	}
}
