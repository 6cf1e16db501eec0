// Stand-in for PictureSelector's density helper, short-named form (library not served).
package yc;

import android.content.Context;

public final class e_2 {
    /** dp to pixels, rounded. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
