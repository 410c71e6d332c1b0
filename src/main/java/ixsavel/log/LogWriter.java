/*
 * Writer that buffers characters and sends each completed line to the debug log under a fixed tag.
 */
package ixsavel.log;

import android.util.Log;

import java.io.Writer;

public class LogWriter extends Writer {
	private final String tag;
	private StringBuilder buffer = new StringBuilder(128);

	public LogWriter(String aTag) {
		this.tag = aTag;
	}

	private void flushLine() {
		if (buffer.length() > 0) {
			Log.d(tag, buffer.toString());
			buffer.delete(0, buffer.length());
		}
	}

	@Override
	public void close() {
		flushLine();
	}

	@Override
	public void flush() {
		flushLine();
	}

	@Override
	public void write(char[] aBuffer, int aOffset, int aLength) {
		for (int i = 0; i < aLength; ++i) {
			char c = aBuffer[aOffset + i];

			// A newline ends the line and is not logged, and an empty line logs nothing. Text
			// without a trailing newline waits for flush or close.
			if (c == '\n') {
				flushLine();
			} else {
				buffer.append(c);
			}
		}
	}
}
