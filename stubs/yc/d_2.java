// Stand-in for PictureSelector's file name helper, short-named form (library not served).
package yc;

import java.util.UUID;

public final class d_2 {
    /** A new file name (no extension) beginning with the prefix. */
    public static String e(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }
}
