/*
 * Encodes string fields as protobuf, keyed by field number.
 */
package proto;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A protobuf message whose fields are strings, by field number; written in field-number order.
 */
public final class PayloadMessage {
    public final Map<Integer, String> fields;

    public PayloadMessage(Map<Integer, String> fields) {
        // The fields are copied into a TreeMap, so later changes to the caller's map do not reach
        // them and iteration runs in ascending order.
        this.fields = new TreeMap<>(fields);
    }

    /**
     * The encoded size in bytes.
     */
    public int getSerializedSize(Object schema) {
        int size = 0;
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            // Each entry counts its tag, its length prefix and its UTF-8 bytes: field 1 holding
            // "ab" is 1 + 1 + 2 = 4.
            size += CodedOutputStream.computeStringSize(field.getKey(), field.getValue());
        }
        return size;
    }

    public void writeTo(CodedOutputStream out) throws IOException {
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            // Uses the same order as the size count, so the bytes written add up to the size
            // reported.
            out.writeString(field.getKey(), field.getValue());
        }
    }
}
