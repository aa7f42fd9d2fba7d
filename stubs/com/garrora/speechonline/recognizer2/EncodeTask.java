// Stand-in for EncodeTask: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

/** A block of PCM to encode; the last one of a session has eof set. */
public class EncodeTask {
    private final short[] data;
    private final int size;
    private final boolean eof;

    public EncodeTask(short[] data, int size, boolean eof) {
        this.data = data == null ? new short[0] : data.clone();
        this.size = Math.min(size, this.data.length);
        this.eof = eof;
    }

    public short[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public boolean isEof() {
        return eof;
    }
}
