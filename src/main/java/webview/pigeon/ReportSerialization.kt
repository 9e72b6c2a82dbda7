/*
 * Writes a report's fields to a stream.
 */
package webview.pigeon

import org.json.JSONObject
import report.ReportPayload
import java.io.OutputStream

/**
 * Serialises a ReportPayload as one JSON object of its fields, in UTF-8.
 */
object ReportSerialization {
    val encoder = Encoder()

    class Encoder {
        fun encode(report: ReportPayload, out: OutputStream) {
            // The stream is written to but never flushed or closed here, so the caller still owns
            // it.
            out.write(JSONObject(report.fields).toString().toByteArray(Charsets.UTF_8))
        }
    }
}
