/*
 * Gives an integer state for a key, either pending or default.
 */
package provider;

import android.content.Context;

public interface StateProvider {
    int getPendingState(Context context, String stateKey);

    int getDefaultState(Context context, String stateKey, boolean sensitive);
}
