// Stand-in for PictureSelector's resource ids, short-named form (library not served): the ids
// the host names, pointed at framework resources (dark bars, light text).
package bc;

/**
 * Colour, drawable and string ids fixed to Android framework resources, unlike the library, whose
 * ids name resources it ships; d1 and f1 both give black.
 */
public final class g_2 {
    public static final class e_2 {
        public static final int d1 = android.R.color.black;
        public static final int f1 = android.R.color.black;
        public static final int l1 = android.R.color.white;
        public static final int J0 = android.R.color.white;
        public static final int D0 = android.R.color.darker_gray;
        public static final int Q0 = android.R.color.holo_blue_light;
    }

    public static final class g_3 {
        public static final int j1 = android.R.drawable.ic_menu_close_clear_cancel;
        public static final int V1 = android.R.drawable.arrow_down_float;
        public static final int b2 = android.R.drawable.arrow_up_float;
        public static final int W1 = android.R.drawable.checkbox_off_background;
        public static final int a2 = android.R.drawable.checkbox_on_background;
        public static final int V0 = android.R.drawable.ic_menu_crop;
        public static final int z1 = android.R.drawable.ic_menu_rotate;
        public static final int C1 = android.R.drawable.ic_menu_edit;
    }

    public static final class m_2 {
        public static final int O0 = android.R.string.ok;
        public static final int G0 = android.R.string.selectAll;
        public static final int P0 = android.R.string.copy;
        public static final int s0 = android.R.string.cancel;
        public static final int u0 = android.R.string.ok;
    }
}
