// Stand-in for the OAID SDK's set-up (not served): there is nothing to set up.
package q8;

import android.app.Application;

public final class f_2 {
    public static void i(Application application) {
    }
}
