/*
 * Stand-in for protobuf-lite's array-backed output stream under its shrunk name (the shrunk build
 * is not served): it hands on to protobuf-java's CodedOutputStream over the buffer, and f counts
 * the bytes written so far.
 */
package com.google.protobuf;

import java.io.IOException;

public final class f_2 {
    private final CodedOutputStream out;
    public int f;

    public f_2(int size, byte[] buffer) {
        this.out = CodedOutputStream.newInstance(buffer, 0, size);
    }

    public void writeString(int fieldNumber, String value) throws IOException {
        out.writeString(fieldNumber, value);
        f = out.getTotalBytesWritten();
    }
}
