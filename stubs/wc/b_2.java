// Stand-in for PictureSelector's title bar style, short-named form (library not served): plain
// fields that the system picker does not use.
package wc;

public class b_2 {
    private int i, l, m, p;
    private boolean t;
    private String k, o;

    public void I(int v) { i = v; }
    public void L(int v) { l = v; }
    public void M(int v) { m = v; }
    public void P(int v) { p = v; }
    public void T(boolean v) { t = v; }
    public void K(String v) { k = v; }
    public void O(String v) { o = v; }
}
