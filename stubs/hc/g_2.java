// Stand-in for PictureSelector's mime and path checks, short-named form (library not served).
package hc;

public final class g_2 {
    /** A content:// Uri. */
    public static boolean d(String path) {
        return path != null && path.startsWith("content://");
    }

    /** An http or https address. */
    public static boolean h(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** An image mime type. */
    public static boolean i(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    /** A video mime type. */
    public static boolean j(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
