// Stand-in for PictureSelector's mime selector, short-named form (library not served).
package hc;

public final class i_2 {
    /** Images only. */
    public static int c() {
        return 1;
    }
}
