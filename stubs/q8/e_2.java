// Stand-in for the OAID SDK's id query (not served): a device-id service that is not supported
// here, so every query answers through b with an exception.
package q8;

import android.content.Context;

public final class e_2 {
    public static void l(Context context, g_2 callback) {
        callback.b(new UnsupportedOperationException("OAID not supported on this device"));
    }
}
