/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

/**
 * Decompresses gzip input made of several concatenated members as one stream.
 * {@link GZIPInputStream} alone stops after a member that ends exactly where its buffer
 * ends when the underlying stream reports nothing available; this one goes on as long
 * as bytes follow.
 */
public class CorrectedGZIPInputStream extends InputStream {

    private final PushbackInputStream _in;
    private final int _size;
    private GZIPInputStream _member;

    /**
     * @param in the compressed input
     * @param size the buffer size
     */
    public CorrectedGZIPInputStream(InputStream in, int size) throws IOException {
        _in = new PushbackInputStream(in, 1);
        _size = size;
        _member = new GZIPInputStream(_in, size);
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
    }

    /** Reads from the current member, going on with the next one at its end. */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        while (_member != null) {
            int n = _member.read(b, off, len);
            if (n >= 0 || len == 0)
                return n;
            int next = _in.read();
            if (next < 0) {
                _member = null;
            } else {
                _in.unread(next);
                _member = new GZIPInputStream(_in, _size);
            }
        }
        return -1;
    }

    @Override
    public int available() throws IOException {
        return _member == null ? 0 : _member.available();
    }

    @Override
    public void close() throws IOException {
        _in.close();
    }
}
