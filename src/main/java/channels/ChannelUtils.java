/*
 * Builds the error values sent back over a message channel, either as ChannelError objects or as
 * three-item lists.
 */
package channels;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

import errors.ChannelError;

public final class ChannelUtils {
    public static ChannelError connectionError(String channelName) {
        // The code is always channel-error and the details are always an empty string.
        return new ChannelError("channel-error", "Unable to establish connection on channel: '" + channelName + "'.", "");
    }

    /**
     * The error reply: code, message and details; for an error other than a ChannelError, its
     * class name, text and stack trace.
     */
    public static List<Object> wrapError(Throwable error) {
        if (error instanceof ChannelError) {
            ChannelError channelError = (ChannelError) error;
            return Arrays.asList(channelError.code, channelError.getMessage(), channelError.details);
        }
        // toString holds both the class name and the message. For example,
        // IllegalStateException("boom") gives IllegalStateException, then
        // java.lang.IllegalStateException: boom, then its stack trace.
        return Arrays.asList(error.getClass().getSimpleName(), error.toString(), Log.getStackTraceString(error));
    }
}
