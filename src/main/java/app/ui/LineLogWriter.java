/*
 * Splits written characters into lines by collecting them in a buffer until a newline arrives.
 * flushLine then takes the completed text and empties the buffer. flush and close also end any
 * pending partial line the same way.
 */
package app.ui;

import java.io.Writer;

public final class LineLogWriter extends Writer {

    public final StringBuilder buffer = new StringBuilder(128);

    public final void flushLine() {
        StringBuilder buf = this.buffer;
        if (buf.length() > 0) {
            // The completed line is built but not forwarded anywhere.
            buf.toString();
            buf.delete(0, buf.length());
        }
    }

    @Override
    public final void write(char[] cbuf, int off, int len) {
        for (int i = 0; i < len; i++) {
            char c = cbuf[off + i];
            // Only '\n' ends a line, so for CRLF input each line keeps its trailing '\r'.
            if (c == '\n') {
                flushLine();
            } else {
                buffer.append(c);
            }
        }
    }

    @Override
    public final void flush() {
        flushLine();
    }

    @Override
    public final void close() {
        flushLine();
    }
}
