// Stand-in for PictureSelector's style value check, short-named form (library not served).
package yc;

public final class t_2 {
    /** A colour was set (non-zero). */
    public static boolean c(int color) {
        return color != 0;
    }
}
